package playmode;

import app.prefs.PreferenceManager;

/**
 * The saved music play mode: 0 repeats the whole list, 1 repeats one song, 2 shuffles (with
 * repeat-all). PlaybackController applies it to every new queue.
 */
public class PlayModeManager {

    public static int getMode() {
        return PreferenceManager.getIntV2("music_play_mode", 0);
    }

    public static void setPlayMode(int playMode) {
        PreferenceManager.putIntV2("music_play_mode", playMode);
    }

    /**
     * The older player's repeat button: 1 (repeat one) when that mode is saved, else 0.
     */
    public static int getRepeatMode() {
        return getMode() == 1 ? 1 : 0;
    }

    /**
     * The older player's shuffle button: 2 when shuffle is saved, else 0.
     */
    public static int getShuffleMode() {
        return getMode() == 2 ? 2 : 0;
    }
}
