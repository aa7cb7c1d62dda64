package video;

import android.content.Context;

import app.player2.PlayerManager;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;

/**
 * The app's entry to the video player: it starts PlayerManager on first use, with the video
 * settings kept in PreferenceManager, and hands it the videos to play. The settings screen reads
 * and writes the same settings here.
 */
public class PlayerSettings implements app.player2.PlayerSettings {
    public static final PlayerSettings instance = new PlayerSettings();

    private static synchronized PlayerManager playerManager(Context context) {
        PlayerManager manager = PlayerManager.getInstance();
        if (!manager.isInited()) {
            PlayerManager.Builder builder = new PlayerManager.Builder()
                    .setLocalIo(AppExecutors.getInstance().localScanIo())
                    .setDiskIo(AppExecutors.getInstance().diskIo())
                    .setSPreferences(instance)
                    .setCanSwitchToFullScreenPlay(() -> true);
            manager.init(context.getApplicationContext(), builder);
        }
        return manager;
    }

    public static void playWithPath(Context context, String filePath, String uri, String title, boolean drawOverPermit) {
        playerManager(context).playWithPath(context, filePath, uri, title, drawOverPermit);
    }

    public static void resumeVideoPlayer(Context context) {
        playerManager(context).resumeVideoPlayer(context);
    }

    /** Whether a video keeps playing with the screen locked or the app in the background. */
    public static boolean isPlayerContinuePlayWhenLockScreen() {
        return PreferenceManager.getBoolean("video_bg_play", false);
    }

    public static void setPlayerContinuePlayWhenLockScreen(boolean enabled) {
        PreferenceManager.putBoolean("video_bg_play", enabled);
    }

    /** Whether the player turns the screen to suit the video's width and height. */
    public static boolean isAutoAdaptScreenOrientationFromVideoInfo() {
        return PreferenceManager.getBoolean("video_auto_screen", true);
    }

    public static void setAutoAdaptScreenOrientationFromVideoInfo(boolean enabled) {
        PreferenceManager.putBoolean("video_auto_screen", enabled);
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
    public void setAutoSwitchScreenOrientation(boolean enabled) {
        setAutoAdaptScreenOrientationFromVideoInfo(enabled);
    }

    @Override
    public boolean isGuideShowed() {
        return PreferenceManager.getBoolean("video_guide_showed", false);
    }

    @Override
    public void setGuideShowed() {
        PreferenceManager.putBoolean("video_guide_showed", true);
    }
}
