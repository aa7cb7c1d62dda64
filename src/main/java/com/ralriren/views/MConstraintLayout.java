/*
 * Extends ConstraintLayout so that, when fitsSystemWindows is already true at construction, it
 * pads itself by the status-bar and navigation-bar insets and paints a colored strip over the top
 * inset. The insets listener set up in init passes each insets object to setChildInsets, which
 * stores it in the shared fields and creates the strip drawable. dispatchDraw then reads
 * lastInsets to size the strip. setChildInsets is public, so callers can also push insets in
 * directly.
 */
package com.ralriren.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.player2.ColorRes;

import app.util.LogUtils;

//具备沉浸式能力或者与沉浸式相关的的高级控件集合:
public class MConstraintLayout extends ConstraintLayout {
    /**
     * Last insets handed to setChildInsets; dispatchDraw takes the strip height from its
     * status-bar top, and null means no strip.
     */
    public WindowInsetsCompat lastInsets;
    public boolean hasTopInset;
    /**
     * Created lazily from colorPrimary on the first setChildInsets call if nothing was assigned
     * before, so a drawable set earlier is kept.
     */
    public Drawable statusBarBackground;

    public MConstraintLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The flag is read only here, inside the constructors, so turning fitsSystemWindows on
        // later never installs the listener.
        if (getFitsSystemWindows()) {
            ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    int statusBarsTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    int navigationBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    if (LogUtils.debugEnabled) {
                        Log.e("MConstraintLayout", "statusBarsTop: " + statusBarsTop + " and navigationBarsBottom: " + navigationBarsBottom);
                    }
                    // True only for a positive status-bar height, which is the flag that later
                    // enables the strip.
                    boolean hasInset = statusBarsTop > 0;
                    setChildInsets(insets, hasInset);
                    // Top padding becomes the status-bar height and bottom padding the
                    // navigation-bar height, while left and right are kept; for example, insets of
                    // 72 and 48 give padding (left, 72, right, 48). The insets are returned
                    // unconsumed.
                    v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.getPaddingRight(), navigationBarsBottom);
                    return insets;
                }
            });
        }

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The strip is drawn after super.dispatchDraw, so it covers anything a child painted
        // inside the top inset area.
        if (hasTopInset && this.statusBarBackground != null) {
            int insetTop = 0;
            if (lastInsets != null) {
                insetTop = lastInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            }
            if (insetTop > 0) {
                this.statusBarBackground.setBounds(0, 0, getWidth(), insetTop);
                this.statusBarBackground.draw(canvas);
            }
        }
    }

    /**
     * A null insets object with hasInset true still draws nothing, because dispatchDraw then
     * treats the height as 0.
     */
    public void setChildInsets(@Nullable WindowInsetsCompat insets, boolean hasInset) {
        this.lastInsets = insets;
        this.hasTopInset = hasInset;
        if (statusBarBackground == null) {
            statusBarBackground = new ColorDrawable(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
        }
        // Drawing is switched on when there is an inset or a background.
        setWillNotDraw(!hasInset && getBackground() == null);
        // Asks for a new layout so the padding and strip that come from the new insets take
        // effect.
        requestLayout();
    }
}
