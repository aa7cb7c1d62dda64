/*
 * A SeekBar shown and used vertically. Width and height are swapped when measuring and on size
 * changes, and the canvas is rotated before the stock horizontal drawing. A touch starts a drag
 * only if the down event lands near the thumb. Later moves map the Y coordinate to progress, with
 * the top end at max. Parent interception is blocked while dragging. LanguageUtil.rtl chooses the
 * rotation direction, so the maximum can sit at either end on screen.
 */
package com.ralriren.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ralriren.utils.LanguageUtil;

public class VerticalSeekBar extends AppCompatSeekBar {

    public boolean draggingThumb = false;

    public boolean ismIsMovingThumb() {
        return draggingThumb;
    }

    public VerticalSeekBar(Context context) {
        super(context);
        // Value 0 is the left-to-right layout direction. It stops the stock bar from mirroring,
        // leaving right-to-left handling to the rotation in onDraw.
        setLayoutDirection(0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutDirection(0);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back. A bar that measures 300
        // wide and 40 high as a horizontal bar is reported as 40 wide and 300 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes so the superclass lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public void onDraw(Canvas c) {
        if (LanguageUtil.rtl) {
            c.rotate(90);
            c.translate(0, -getWidth());
        } else {
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        }
        super.onDraw(c);
    }

    private boolean isWithinThumb(MotionEvent ev) {
        float x         = ev.getY();
        // The hit window is 25 dp on either side of the touch, converted to pixels.
        float thumbSize = 25 * getResources().getDisplayMetrics().density;

        int p         = getProgress();
        int max       = getMax();
        int height    = getHeight();
        int thumbPosi = (int) ((x + thumbSize) * max / height);
        int thumbPosj = (int) ((x - thumbSize) * max / height);

        // Converts y plus and minus the window into progress values and flips them, because the
        // top is max. With max 100, height 500, density 2 and y 100, the window is 50 px. That
        // gives 30 and 10, so progress between 70 and 90 counts as a hit.
        return p >= max - thumbPosi && p <= max - thumbPosj;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isWithinThumb(event)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    draggingThumb = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingThumb) {
                    int max         = getMax();
                    int height      = getHeight();
                    // With max 100, height 500 and y 100, progress is 20, so newProgress is 80.
                    int progress    = (int) (max * event.getY() / height);
                    int newProgress = max - progress;
                    setProgress(newProgress);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel always end the drag and let the parent intercept again, even when
                // no drag was started.
                getParent().requestDisallowInterceptTouchEvent(false);
                draggingThumb = false;
                return true;
        }
        return false;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped size handling so the superclass places the thumb against the rotated
        // track after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
