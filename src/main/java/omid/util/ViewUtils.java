package omid.util;

import android.view.View;

/**
 * View checks used when walking the tracked views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Attached, visible up to the root, and not fully transparent.
     */
    public static boolean isShown(View view) {
        return view.isAttachedToWindow() && view.isShown() && view.getAlpha() > 0f;
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
