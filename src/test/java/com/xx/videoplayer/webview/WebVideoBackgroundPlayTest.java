/*
 * Binds the in-app browser's web video service under Robolectric and drives XWebViewPlayObserver
 * with a hand-made lifecycle owner. When the owner drops from RESUMED to CREATED, the service
 * posts notification 1655 and activates a media session. Going back to RESUMED removes the
 * notification and leaves the session null. Play/pause and close arrive as broadcasts through
 * PlayerActions. Their effect is read from the player's playing flag and from the last JavaScript
 * evaluated in the web view.
 */
package com.xx.videoplayer.webview;

import static app.player2.VideoPlayerTestSupport.idle;
import static app.player2.VideoPlayerTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import player.notification.PlayerActions;

// A web video in the in-app browser keeps playing when the screen stops, with its notification
// and its play/pause and close broadcasts.
@RunWith(RobolectricTestRunner.class)
public class WebVideoBackgroundPlayTest {
    private ServiceController<WebViewVideoPlayerService> service;

    /** The browser screen (YFragment) that the observer follows. */
    private static final class Screen implements LifecycleOwner {
        /**
         * Moving this registry between RESUMED and CREATED is how the test shows and stops the
         * browser screen.
         */
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // VideoPlayerManager keeps a static instance. Clearing it by reflection stops this test's
        // player from carrying into the next test.
        Field instance = VideoPlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void webVideoPlaysOnInTheBackgroundUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WebViewVideoPlayerService.class).create();
        // Robolectric answers bindService for this component with the binder of the service built
        // above, so the observer talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebViewVideoPlayerService.class),
                service.get().onBind(new Intent(app, WebViewVideoPlayerService.class)));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        Screen screen = new Screen();
        // The one-element array gives the lambda a flag it can read. It stays true, so the
        // observer always sees the page as playing.
        boolean[] pagePlaying = {true};
        XWebViewPlayObserver observer = new XWebViewPlayObserver(app, BackgroundPlayWebView.class, true, () -> pagePlaying[0]);
        screen.lifecycle.addObserver(observer);
        screen.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        WebView[] shown = new WebView[1];
        // onViewCreated hands back the web view it creates, and the wait covers that arriving
        // asynchronously.
        observer.onViewCreated(webView -> shown[0] = webView);
        waitFor(() -> shown[0] != null);
        assertTrue(shown[0] instanceof BackgroundPlayWebView);
        WebViewPlayer player = service.get().getBackgroundPlayWebView();
        // The view shown on screen and the view the service plays are the same object.
        assertSame(shown[0], player.getWebView());
        observer.changeStatusOrTitle(true);

        // Dropping to CREATED moves play to the background. The notification goes on channel
        // videoPlayer, its tap intent carries from_video_player, and the media session becomes
        // active.
        screen.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        Notification notification = shadowOf(notifications).getNotification(1655);
        assertEquals("videoPlayer", notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("from_video_player", false));
        assertTrue(service.get().mediaSession.isActive());

        // The first toggle pauses by evaluating script that mentions videoPlay and pause. The
        // second toggle resumes with script that does not mention pause.
        PlayerActions.pauseOrPlayAction(app);
        idle(10);
        assertFalse(player.playing);
        String pause = shadowOf(shown[0]).getLastEvaluatedJavascript();
        assertTrue(pause, pause.contains("videoPlay") && pause.contains("pause"));
        PlayerActions.pauseOrPlayAction(app);
        idle(10);
        assertTrue(player.playing);
        assertFalse(shadowOf(shown[0]).getLastEvaluatedJavascript().contains("pause"));

        // back on screen: the page plays in the browser again, without the notification
        screen.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        assertNull(shadowOf(notifications).getNotification(1655));
        // Back on screen, the media session field is null, not just inactive.
        assertNull(service.get().mediaSession);

        screen.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertNotNull(shadowOf(notifications).getNotification(1655));
        // Close stops play and removes the notification. After that a toggle no longer starts
        // play.
        PlayerActions.closeAction(app);
        idle(10);
        assertFalse(player.playing);
        assertNull(shadowOf(notifications).getNotification(1655));
        PlayerActions.pauseOrPlayAction(app);
        idle(10);
        assertFalse(player.playing);
    }
}
