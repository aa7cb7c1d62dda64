/*
 * Builds SpannableStringBuilders from a content string by styling target substrings. Each public
 * changeX or getX method looks up each target with indexOf and applies the matching setters for
 * underline, colour, size, bold or click. Only the first occurrence of each target is styled, and
 * targets that are not found are skipped. Click spans are wrapped once per range, so a single
 * ClickableSpan given by the caller can serve several ranges. listenGlobalLayoutListener is a
 * separate helper that defers a Runnable until layout has finished.
 */
package app.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;

public class SpanUtils2 {

    /**
     * Each found target becomes clickable. Any underline or link colour comes from the given
     * span's updateDrawState, which the wrapper forwards to.
     */
    public static CharSequence addTextUnderline(ClickableSpan clickableSpan, String content, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            int targetLength = str.length();
            if (start >= 0) {
                int targetEnd = targetLength + start;
                // A fresh wrapper is made for each range because a span object can occupy only one
                // range in a Spannable. Setting the same instance a second time would move it
                // rather than add a second range.
                setClickUnderLine(wrapClickableSpan(clickableSpan), spannableStringBuilder, start, targetEnd);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * colorResId goes straight into ForegroundColorSpan, so it must already be a colour value, not
     * a resource id to be resolved.
     */
    public static CharSequence changeTextColorAndClickUnderline(ClickableSpan clickableSpan, String content, int colorResId, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            int targetLength = str.length();
            if (start >= 0) {
                int targetEnd = targetLength + start;
                setClickUnderLine(wrapClickableSpan(clickableSpan), spannableStringBuilder, start, targetEnd);
                setColorStyle(spannableStringBuilder, colorResId, start, targetEnd);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Underline and colour without click handling; both spans cover the same first-occurrence
     * range.
     */
    public static CharSequence changeTextColorAndUnderline(String content, int color, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            if (start >= 0) {
                setUnderLine(spannableStringBuilder, start, start + str.length());
                setColorStyle(spannableStringBuilder, color, start, start + str.length());
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Each found target gets the colour and a size in dip (AbsoluteSizeSpan with dip = true).
     */
    public static CharSequence changeTextColorAndBigger(String content, int color, int sizeDimens, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            if (start >= 0) {
                setColorStyle(spannableStringBuilder, color, start, start + str.length());
                setTextBigger(spannableStringBuilder, start, start + str.length(), sizeDimens);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * The colour comes before the content here, unlike the sibling methods, so swapping the
     * arguments by habit will not compile.
     */
    public static CharSequence getTextColorAndBoldStyle(int color, String content, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            if (start >= 0) {
                int targetEnd = str.length() + start;
                setColorStyle(spannableStringBuilder, color, start, targetEnd);
                setBoldStyle(spannableStringBuilder, start, targetEnd);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Each found target gets three spans over one range: underline, an absolute size in dip, and
     * bold.
     */
    public static CharSequence changeTextSizeAndUnderline(String content, int sizeDimens, String... arr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String str : arr) {
            int start = content.indexOf(str);
            int targetLength = str.length();
            if (start >= 0) {
                int targetEnd = targetLength + start;
                setUnderLine(spannableStringBuilder, start, targetEnd);
                setTextBigger(spannableStringBuilder, start, targetEnd, sizeDimens);
                setBoldStyle(spannableStringBuilder, start, targetEnd);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * If the view has a pending layout, the runnable waits for the next global layout pass and
     * runs once. Otherwise it runs at once on the calling thread.
     */
    public static void listenGlobalLayoutListener(final View view, final Runnable runnable) {
        if (view.isLayoutRequested()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the runnable runs, so a layout that the
                    // runnable triggers does not call it again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    public static void setBoldStyle(SpannableStringBuilder spannableStringBuilder, int targetStart, int targetEnd) {
        // Every setter in this class passes the same flag value, 33, so all spans behave alike at
        // their edges.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), targetStart, targetEnd, 33);
    }

    public static void setClickUnderLine(ClickableSpan clickableSpan, SpannableStringBuilder spannableStringBuilder, int targetStart, int targetEnd) {
        spannableStringBuilder.setSpan(clickableSpan, targetStart, targetEnd, 33);
    }

    /**
     * Forwards both onClick and updateDrawState to the given span, so each range gets its own span
     * object while one caller span still does the work.
     */
    private static ClickableSpan wrapClickableSpan(final ClickableSpan clickableSpan) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickableSpan.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                clickableSpan.updateDrawState(ds);
            }
        };
    }

    private static void setColorStyle(SpannableStringBuilder spannableStringBuilder, int colorResId, int targetStart, int targetEnd) {
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorResId), targetStart, targetEnd, 33);
    }

    public static void setTextBigger(SpannableStringBuilder spannableStringBuilder, int targetStart, int targetEnd, int sizeDimens) {
        // The true argument makes the size a dip value: 18 gives 18dp text, scaled by screen
        // density.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(sizeDimens, true), targetStart, targetEnd, 33);
    }

    public static void setUnderLine(SpannableStringBuilder spannableStringBuilder, int targetStart, int targetEnd) {
        spannableStringBuilder.setSpan(new UnderlineSpan(), targetStart, targetEnd, 33);
    }
}
