package appres;

import com.pelnotra.mena.R;

// Drawables of the music player screen and the settings screen.
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static int bg_music_circle_play_white = R.drawable.bg_music_circle_play_white;

    public static int ic_download_np_nor = R.drawable.ic_download_np_nor;

    public static int ic_more_music = R.drawable.ic_more_music;

    public static int play_ad_bg = R.drawable.play_ad_bg;

    public static int svg_music_play = R.drawable.svg_music_play;

    public static int svg_music_stop = R.drawable.svg_music_stop;

    public static int svg_next_song = R.drawable.svg_next_song;

    public static int svg_previous = R.drawable.svg_previous;

    public static int svg_random_normal = R.drawable.svg_random_normal;

    public static int svg_random_one = R.drawable.svg_random_one;

    public static int svg_random_random = R.drawable.svg_random_random;

    public static int svg_share_right_24 = R.drawable.svg_share_right_24;

    public static int svg_three = R.drawable.svg_three;

    public static int x_ic_warning_network = R.drawable.x_ic_warning_network;
}
