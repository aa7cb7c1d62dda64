/*
 * Builds styled copies of a text in which the given substrings get a foreground color and, in one
 * variant, also an absolute text size. Both public builders search the plain text for each
 * argument and pass the match bounds to the span helpers. The helpers attach spans with
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span's edges later is not styled.
 */
package com.xx.videoplayer.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 给 String 富文本设置字符串属性
 */
public class SpanUtil {

    /**
     * Only static helpers are offered, so instances are never needed.
     */
    private SpanUtil() {
    }

    /**
     * @param content   需要设置属性的string
     * @param colorId   颜色值
     * @param arguments 需要设置颜色的字符串
     */
    public static CharSequence changeTextColor(CharSequence content, int colorId, String... arguments) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        int start = -1;
        int end = -1;
        int length;
        for (String color : arguments) {
            // Only the first occurrence of each argument is styled: for content "a b a" and
            // argument "a", only index 0 to 1 is colored. An argument that is not found gives -1
            // and is skipped.
            start = content.toString().indexOf(color);
            length = color.length();
            end = start + length;
            if (start >= 0) {
                setColorStyle(spannableStringBuilder, colorId, start, end);
            }
        }

        return spannableStringBuilder;
    }

    public static CharSequence changeTextColorAndBigger(CharSequence content, int colorId, int size, String... arguments) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        int start = -1;
        int end = -1;
        int length;
        for (String color : arguments) {
            // The same first-match search applies, and both spans share the same start and end.
            start = content.toString().indexOf(color);
            length = color.length();
            end = start + length;
            if (start >= 0) {
                setColorStyle(spannableStringBuilder, colorId, start, end);
                setTextBigger(spannableStringBuilder, start, end, size);
            }
        }

        return spannableStringBuilder;
    }

    private static void setColorStyle(SpannableStringBuilder spannableStringBuilder, int colorId, int start, int end) {
        // colorId is used directly as a color int and is not resolved as a resource id.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setTextBigger(SpannableStringBuilder spannableStringBuilder, int start, int end, int size) {
        // The true flag makes size a dp value rather than raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        spannableStringBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
