package app.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.res2.Drawable2;

/**
 * The artwork used when a cover cannot be loaded: the player's disc image drawn at the size the
 * bitmap loader asks Glide for.
 */
public final class PlaceholderProvider {

    private static Bitmap placeholder;

    private PlaceholderProvider() {
    }

    public static synchronized Bitmap get(Context context) {
        if (placeholder == null) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
            Drawable drawable = ContextCompat.getDrawable(context, Drawable2.music_x_player_cd);
            if (drawable != null) {
                drawable.setBounds(0, 0, 300, 300);
                drawable.draw(new Canvas(bitmap));
            }
            placeholder = bitmap;
        }
        return placeholder;
    }
}
