package app.util;

import android.graphics.Typeface;

public class FontUtils {

    private static Typeface typeface;

    /**
     * The medium-weight system font the dialogs use for their buttons.
     */
    public static synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return typeface;
    }
}
