package app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * The colour with its alpha channel set to alpha (0 to 255).
     */
    public static int changeAlphaOfOneColor(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * A tinted copy of the drawable resource, leaving other users of the resource untinted.
     */
    public static Drawable tintDrawable(int drawableId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(StorageHelper.getInstance(), drawableId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable tintDrawableWithMode(int drawableId, int color, PorterDuff.Mode mode) {
        Drawable drawable = tintDrawable(drawableId, color);
        DrawableCompat.setTintMode(drawable, mode);
        return drawable;
    }
}
