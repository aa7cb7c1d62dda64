package support;

import app.prefs.PreferenceManager;

/**
 * The older video player's stored choices: whether the "playing in the background" tips (for a
 * video file and for a web page video) are skipped next time.
 */
public class PlayerPrefs {

    public static final String TIPS_BG_PLAY = "vp_tips_bg_play";
    public static final String TIPS_BG_WEB_PLAY = "vp_tips_bg_web_play";

    public static boolean isShowBgPlayTipsNextTime() {
        return PreferenceManager.getBoolean(TIPS_BG_PLAY, false);
    }

    public static void setBgPlayShowTipsNextTime(boolean value) {
        PreferenceManager.putBoolean(TIPS_BG_PLAY, value);
    }

    public static void setBgWebPlayShowTipsNextTime(boolean value) {
        PreferenceManager.putBoolean(TIPS_BG_WEB_PLAY, value);
    }
}
