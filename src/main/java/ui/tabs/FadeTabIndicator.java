/*
 * Moves the indicator between tabs by fading it out over the first half of the offset and back in
 * over the second. Its position jumps from the start tab to the end tab at the halfway mark.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import ui.animation.Interpolations;

public class FadeTabIndicator extends com.google.android.material.tabs.TabIndicatorInterpolator {
    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, @NonNull Drawable indicator) {
        final RectF rect = calculateIndicatorWidthForTab(tabLayout, (offset < 0.5f ? startTitle : endTitle));

        final float alphaProgress;

        if (offset < 0.5f) {
            alphaProgress = Interpolations.lerp(1, 0, 0, 0.5f, offset);
        } else {
            alphaProgress = Interpolations.lerp(0, 1, 0.5f, 1, offset);
        }

        indicator.setBounds((int) rect.left, indicator.getBounds().top, (int) rect.right, indicator.getBounds().bottom);
        // The progress runs from 0 to 1 and is scaled to the drawable's 0 to 255 alpha range.
        indicator.setAlpha((int)(255 * alphaProgress));
    }
}
