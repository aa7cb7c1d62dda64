package compat.canvas;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Compatibility class for methods of {@link Canvas}
 *
 * @see Canvas
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {

    private CanvasCompat() {
    }

    /**
     * Returns the save count to pass to restoreToCount. Above API 21 the overload without flags is
     * used. On 21 and below, ALL_SAVE_FLAG is passed explicitly so the whole state is saved.
     */
    public static int saveLayerAlpha(@NonNull Canvas canvas, @Nullable RectF bounds, int alpha) {
        if (Build.VERSION.SDK_INT > 21) {
            return canvas.saveLayerAlpha(bounds, alpha);
        }
        return canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Same version split as the RectF overload, with the bounds given as edges.
     */
    public static int saveLayerAlpha(@NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        if (Build.VERSION.SDK_INT > 21) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        }
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Defines a block of code that will draw to a {@link Canvas}.
     */
    public interface CanvasDrawer {
        /**
         * Draws into the specified {@link Canvas}.
         *
         * @param canvas The Canvas to draw into.
         */
        void run(@NonNull Canvas canvas);
    }

}
