/*
 * Slides a tab indicator between two tabs with its two edges on different easing curves, so it
 * stretches out and then shrinks while moving.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import ui.animation.Interpolations;

public class AccelDecelTabIndicator extends com.google.android.material.tabs.TabIndicatorInterpolator {
    /**
     * Eases in: 0 at 0, about 0.29 at 0.5, and 1 at 1.
     */
    private static float accInterp(@FloatRange(from = 0.0, to = 1.0) float x) {
        return (float)(1D - Math.cos((x * Math.PI) / 2D));
    }

    /**
     * Eases out: 0 at 0, about 0.71 at 0.5, and 1 at 1.
     */
    private static float decInterp(@FloatRange(from = 0.0, to = 1.0) float x) {
        return (float)Math.sin((x * Math.PI) / 2D);
    }

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, @NonNull Drawable indicator) {
        final RectF startRect = calculateIndicatorWidthForTab(tabLayout, startTitle);
        final RectF endRect = calculateIndicatorWidthForTab(tabLayout, endTitle);

        final float progressLeft;
        final float progressRight;

        // The leading edge takes the ease-out curve. Moving right at offset 0.5, the right edge is
        // about 71% of the way across and the left edge about 29%, which widens the indicator
        // mid-move.
        if (startRect.left < endRect.left) {
            progressLeft = accInterp(offset);
            progressRight = decInterp(offset);
        } else {
            progressLeft = decInterp(offset);
            progressRight = accInterp(offset);
        }

        indicator.setBounds(Interpolations.lerp((int) startRect.left, (int) endRect.left, progressLeft), indicator.getBounds().top, Interpolations.lerp((int) startRect.right, (int) endRect.right, progressRight), indicator.getBounds().bottom);
    }
}
