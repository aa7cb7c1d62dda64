package common;

import com.pelnotra.mena.R;

/**
 * The placeholder pictures the discover lists show while a cover or an artist's photo loads, or
 * when it has none.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static int default_music = R.drawable.default_music;
    public static int default_artist = R.drawable.default_artist;
}
