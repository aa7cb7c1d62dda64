/*
 * Runs ExoVideoPlayerActivity against a player from a bound playback service, using the
 * VideoPlayerTestSupport helpers. Overlay permission is set through ShadowSettings, and the
 * floating window is found among the views held by the shadow window manager. The process
 * lifecycle is moved by hand, because background play depends on it. Every test ends with reset().
 */
package app.floating;

import static app.player2.VideoPlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.player2.IdRes2;
import app.player2.PlayerManager;

// The floating video window; background playback with its notification.
@RunWith(RobolectricTestRunner.class)
public class FloatingAndBackgroundPlayTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail.
        reset();
    }

    /**
     * Scans every view added to the window manager and returns the first one that contains the
     * floating player view. It returns null when there is none, which is how the test shows the
     * window was removed.
     */
    private static View floatingView(Application app) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view.findViewById(IdRes2.floating_player_view) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatingWindowTakesOverPlaybackAndGoesBackFullScreen() throws Exception {
        Application app = startApp();
        PlayerManager.getInstance().setGuideShowed();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "float.mp4", 120));
        waitFor(player::isPlaying);
        // Overlay permission is granted before the click, so onMorePipClick opens the window
        // instead of asking.
        ShadowSettings.setCanDrawOverlays(true);

        activity.onMorePipClick();

        // The full-screen activity finishes as the floating window takes over the same player.
        assertTrue(activity.isFinishing());
        assertTrue(PlayerManager.getInstance().floatingPlayerShowing());
        View window = floatingView(app);
        assertNotNull(window);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        View playPause = window.findViewById(IdRes2.floating_video_play_pause_btn);
        // Waits until the window's PlayerView has a player, so that the play/pause click acts on
        // the service's player.
        waitFor(() -> window.findViewById(IdRes2.floating_player_view) instanceof PlayerView
                && ((PlayerView) window.findViewById(IdRes2.floating_player_view)).getPlayer() != null);
        playPause.performClick();
        // playWhenReady turns false on the player taken from the service, which shows that the
        // window's button controls that player.
        waitFor(() -> !player.getPlayWhenReady());
        // Maximising closes the window, removes its view from the window manager, and starts
        // ExoVideoPlayerActivity again.
        window.findViewById(IdRes2.floating_max_window_btn).performClick();
        assertFalse(PlayerManager.getInstance().floatingPlayerShowing());
        assertNull(floatingView(app));
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), fullScreen.getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionThePlayerAsksForIt() throws Exception {
        Application app = startApp();
        PlayerManager.getInstance().setGuideShowed();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "ask.mp4", 120));
        waitFor(player::isPlaying);
        ShadowSettings.setCanDrawOverlays(false);

        activity.onMorePipClick();

        // When the permission is missing, playback is paused before the dialog asks for it.
        waitFor(() -> !player.getPlayWhenReady());
        assertTrue(activity.requestDialog.isShowing());
        activity.requestDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        ShadowActivity.IntentForResult request;
        // Activity.startActivity records a start with request code -1. Those entries are skipped
        // until a real start-for-result is found, and that one must be the overlay settings
        // screen.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && request.requestCode == -1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertFalse(PlayerManager.getInstance().floatingPlayerShowing());
    }

    @Test
    public void backgroundPlayKeepsPlayingWithANotificationOnlyWhenAllowed() throws Exception {
        Application app = startApp();
        PlayerManager.getInstance().setGuideShowed();
        Player player = bindPlaybackService(app);
        ActivityController<ExoVideoPlayerActivity> screen = Robolectric.buildActivity(ExoVideoPlayerActivity.class,
                new Intent(app, ExoVideoPlayerActivity.class));
        // The path is handed to PlayerSettings before setup() creates the screen.
        video.PlayerSettings.playWithPath(app, "", android.net.Uri.fromFile(mediaFile(app.getCacheDir(), "bg.mp4", 300)).toString(), "Bg", false);
        screen.setup();
        waitFor(player::isPlaying);

        // The service posts notification 10065 on the "videoPlayer" channel. Its tap intent
        // carries from_playback_service=true.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10065);
        assertNotNull(notification);
        assertEquals("videoPlayer", notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("from_playback_service", false));

        // Robolectric installs no provider of the manifest (androidx.startup does not run), so the process lifecycle is moved here as
        // Android moves it when the app's last screen stops
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The process is moved to started first, so that the later ON_STOP is a real change of
        // state.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        video.PlayerSettings.setPlayerContinuePlayWhenLockScreen(true);
        screen.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // With continue-play turned on, the player is still playing a second after both the screen
        // and the process stop.
        idle(1_000);
        assertTrue(player.isPlaying());

        screen.start().resume();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // With the setting turned off, the same stop sequence pauses playback.
        video.PlayerSettings.setPlayerContinuePlayWhenLockScreen(false);
        screen.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        waitFor(() -> !player.getPlayWhenReady());
    }
}
