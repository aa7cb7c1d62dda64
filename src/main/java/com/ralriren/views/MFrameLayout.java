/*
 * Gives a FrameLayout the same inset handling as MConstraintLayout. When fitsSystemWindows is true
 * at construction, an insets listener pads the view by the status-bar and navigation-bar heights
 * and passes the insets to setChildInsets. setChildInsets stores them and turns drawing on. onDraw
 * then paints a colorPrimary strip across the status-bar area. The strip is painted in onDraw
 * rather than dispatchDraw, so it sits under the children and is drawn only while willNotDraw is
 * false.
 */
package com.ralriren.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.player2.ColorRes;

import app.util.LogUtils;

public class MFrameLayout extends FrameLayout {
    /**
     * Read by onDraw for the strip height; stays null until setChildInsets runs.
     */
    public WindowInsetsCompat lastInsets;
    public boolean hasTopInset;
    public Drawable statusBarBackground;

    public MFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Checked once at construction, so a layout that sets fitsSystemWindows afterwards gets no
        // listener.
        if (getFitsSystemWindows()) {
            ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    int statusBarsTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    int navigationBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    if (LogUtils.debugEnabled) {
                        Log.e("MFrameLayout", "statusBarsTop: " + statusBarsTop + " and navigationBarsBottom: " + navigationBarsBottom);
                    }
                    boolean hasInset = statusBarsTop > 0;
                    setChildInsets(insets, hasInset);
                    // Keeps horizontal padding and replaces vertical padding with the bar heights;
                    // for example, a 63 px status bar and a 0 px navigation bar give padding
                    // (left, 63, right, 0).
                    v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.getPaddingRight(), navigationBarsBottom);
                    return insets;
                }
            });
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // A FrameLayout with no background normally skips onDraw, so this override runs only after
        // setChildInsets has cleared willNotDraw.
        super.onDraw(canvas);
        if (hasTopInset && this.statusBarBackground != null) {
            int insetTop = 0;
            if (lastInsets != null) {
                insetTop = lastInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            }
            // If the stored status-bar top is zero or no insets are stored, the strip is skipped
            // even when hasTopInset is true.
            if (insetTop > 0) {
                this.statusBarBackground.setBounds(0, 0, getWidth(), insetTop);
                this.statusBarBackground.draw(canvas);
            }
        }
    }

    public void setChildInsets(@Nullable WindowInsetsCompat insets, boolean hasInset) {
        this.lastInsets = insets;
        this.hasTopInset = hasInset;
        if (statusBarBackground == null) {
            // Built only once; later calls reuse the same drawable, and a drawable assigned before
            // the first call is kept.
            statusBarBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
        }
        // Clearing willNotDraw is what lets onDraw and the strip run; with no inset and no
        // background the view goes back to skipping onDraw.
        setWillNotDraw(!hasInset && getBackground() == null);
        requestLayout();
    }
}
