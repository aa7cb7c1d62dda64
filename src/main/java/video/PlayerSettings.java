package video;

import android.content.Context;

import app.player2.PlayerManager;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;

/**
 * The app's way into video playback (app.player2.PlayerManager) and the video player's settings,
 * kept in the app's preferences: background play (also when the screen locks, for web videos),
 * fitting the screen orientation to the video, and whether the gesture guide was shown.
 */
public class PlayerSettings implements app.player2.PlayerSettings {
    private static final String KEY_CONTINUE_PLAY = "video_continue_play_when_lock_screen";
    private static final String KEY_AUTO_ORIENTATION = "video_auto_adapt_screen_orientation";
    private static final String KEY_GUIDE_SHOWED = "video_guide_showed";

    /**
     * Called once by the Application: the player's executors, database, notification channel and
     * these settings.
     */
    public static void init(Context context) {
        PlayerManager.getInstance().init(context, new PlayerManager.Builder()
                .setLocalIo(AppExecutors.getInstance().localScanIo())
                .setDiskIo(AppExecutors.getInstance().diskIo())
                .setSPreferences(new PlayerSettings()));
    }

    public static void playWithPath(Context context, String filePath, String uri, String title, boolean drawOverPermit) {
        PlayerManager.getInstance().playWithPath(context, filePath, uri, title, drawOverPermit);
    }

    public static void resumeVideoPlayer(Context context) {
        PlayerManager.getInstance().resumeVideoPlayer(context);
    }

    public static boolean isPlayerContinuePlayWhenLockScreen() {
        return PreferenceManager.getBoolean(KEY_CONTINUE_PLAY, false);
    }

    public static void setPlayerContinuePlayWhenLockScreen(boolean enabled) {
        PreferenceManager.putBoolean(KEY_CONTINUE_PLAY, enabled);
    }

    public static boolean isAutoAdaptScreenOrientationFromVideoInfo() {
        return PreferenceManager.getBoolean(KEY_AUTO_ORIENTATION, true);
    }

    public static void setAutoAdaptScreenOrientationFromVideoInfo(boolean enabled) {
        PreferenceManager.putBoolean(KEY_AUTO_ORIENTATION, enabled);
    }

    @Override
    public boolean canPlayOnBackground() {
        return isPlayerContinuePlayWhenLockScreen();
    }

    @Override
    public boolean isAutoSwitchScreenOrientation() {
        return isAutoAdaptScreenOrientationFromVideoInfo();
    }

    @Override
    public boolean isGuideShowed() {
        return PreferenceManager.getBoolean(KEY_GUIDE_SHOWED, false);
    }

    @Override
    public void setAutoSwitchScreenOrientation(boolean enabled) {
        setAutoAdaptScreenOrientationFromVideoInfo(enabled);
    }

    @Override
    public void setGuideShowed() {
        PreferenceManager.putBoolean(KEY_GUIDE_SHOWED, true);
    }
}
