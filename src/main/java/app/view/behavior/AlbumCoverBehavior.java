/*
 * Moves and resizes a view between the position and size it had at construction and a fixed 50dp
 * square near the left edge, placed below the given height. Callers pass a slide offset to
 * requestLayoutBySlideOffset, which interpolates position and size and applies them to the view.
 */
package app.view.behavior;

import android.view.View;
import android.view.ViewGroup;

import app.util.LogUtils;
import app.util.ScreenUtils;

public class AlbumCoverBehavior {
    public final View view;

    public float startX = 0.0f;
    public float startY = 0.0f;
    public int startWidth = 0;
    public int startHeight = 0;

    public float endX = 0.0f;
    public float endY = 0.0f;
    public int endWidth = 0;
    public int endHeight = 0;

    /**
     * Start values are read from the view here, so it must already be laid out; before layout
     * getLeft, getTop, getWidth and getHeight return 0.
     */
    public AlbumCoverBehavior(View view, int height) {
        this.view = view;

        if (startX == 0.0f) {
            startX = view.getLeft();
            startY = view.getTop();
            startWidth = view.getWidth();
            startHeight = view.getHeight() ;
            endWidth = ScreenUtils.dip2px(50);
            endHeight = ScreenUtils.dip2px(50);

            endX = ScreenUtils.dip2px(16);
            endY = ScreenUtils.dip2px(8) + height;
        }

    }

    /**
     * Linear interpolation: value 0 gives start and 1 gives end, e.g. lerp(300, 150, 0.5) = 225;
     * values outside 0..1 extrapolate past the ends.
     */
    private float lerp(float start, float end, float value) {
        return start + (end - start) * value;
    }

    public void requestLayoutBySlideOffset(final float slideOffset) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("MxPlayerAlbumCoverBehavior", "requestLayoutBySlideOffset: " + slideOffset);
        }
        final float x = lerp(startX, endX, slideOffset);
        final float y = lerp(startY, endY, slideOffset);

        final float width = lerp(startWidth, endWidth, slideOffset);
        final float height = lerp(startHeight, endHeight, slideOffset);

        view.setX(x);
        view.setY(y);

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sizes are truncated to whole pixels, e.g. 224.9 becomes 224, and requestLayout is needed
        // for the new params to take effect.
        layoutParams.width = (int)width;
        layoutParams.height = (int)height;
        view.requestLayout();
    }
}
