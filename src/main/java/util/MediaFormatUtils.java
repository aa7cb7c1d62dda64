package util;

import android.view.View;
import android.widget.TextView;

import app.util.TextHelper;

/**
 * The binding adapters the list-row layouts use: a file size or a duration written as text, and a
 * view shown or gone.
 */
public class MediaFormatUtils {
    public static void sizeToText(TextView view, long size) {
        view.setText(TextHelper.fileSizeToStr(size));
    }

    public static void durationMillisToStr(TextView view, long millis) {
        view.setText(TextHelper.durationMillisToStr(millis));
    }

    public static void visible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
