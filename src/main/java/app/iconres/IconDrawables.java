package app.iconres;

import com.pelnotra.mena.R;

// Icons handed to external media browsers as android.resource:// artwork.
public final class IconDrawables {

    private IconDrawables() {
    }

    public static int svg_tab_playlist = R.drawable.svg_tab_playlist;
}
