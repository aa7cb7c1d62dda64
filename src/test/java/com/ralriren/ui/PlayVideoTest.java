/*
 * Covers two video paths. The first test writes a clip, checks that a VIEW intent for it resolves
 * to the splash, and walks consent to the main screen. It then waits for the main screen to start
 * ExoVideoPlayerActivity, and for the bound playback service's player to reach STATE_READY. The
 * second test stores a value the player's settings cannot read, so MainActivity.playVideo falls
 * back to a system VIEW intent with a content URI. The player's static state is reset before each
 * test body and again in tearDown, because it would otherwise carry between tests in the same
 * process.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.media3.common.Player;

import com.ralriren.db.DataTestSupport;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.player2.VideoPlayerTestSupport;
import app.util.ViewOutsideMediaEvents;
import app.res2.ResourceIds;

/**
 * Jobs: a video that another app opens with this one goes through the splash to the app's video
 * player; a video the app's player cannot take is handed to the system's player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether or not it passed, so that a failed test still leaves the
        // player's singletons fresh.
        VideoPlayerTestSupport.reset();
    }

    @Test
    public void aVideoOpenedFromAnotherAppPlaysInTheAppsPlayer() throws Exception {
        DataTestSupport.start();
        VideoPlayerTestSupport.service = null; // another test's, gone with its run
        VideoPlayerTestSupport.reset(); // the player's singletons start afresh
        Application application = VideoPlayerTestSupport.startApp();
        // The service is bound before the player screen exists, so the test holds the Player whose
        // state it polls at the end.
        Player playback = VideoPlayerTestSupport.bindPlaybackService(application);
        // The bus of files opened from other apps is a singleton: an earlier test's main screen still listens to it.
        ViewOutsideMediaEvents.mediaBusEvents = null;
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        File clip = VideoPlayerTestSupport.mediaFile(Environment.getExternalStorageDirectory(), "clip.mp4", 30);
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
        List<ResolveInfo> handlers = application.getPackageManager().queryIntentActivities(open, 0);
        // The first match must be the splash; with no match, this throws an index error instead of
        // failing the assertion.
        assertEquals("the app offers itself for videos", SplashActivity.class.getName(), handlers.get(0).activityInfo.name);

        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, open).setup();
        SplashActivity splash = splashController.get();
        settle();
        splash.findViewById(ResourceIds.agree_and_continue_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.affirm_bt).performClick();
        Intent next = null;
        // Each getNextStartedActivity call takes one intent off the queue, so activities other
        // than MainActivity that the splash starts are passed over until MainActivity's intent
        // appears, within 20 rounds.
        for (int i = 0; i < 20 && (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())); i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true);
        Intent player = null;
        // The player is started through the application, so its intent is read from the
        // application's shadow.
        for (int i = 0; i < 20 && player == null; i++) {
            settle();
            player = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull("the main screen hands the file to the video player", player);
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player screen's controller is not kept, so this screen is never taken through pause,
        // stop and destroy.
        Robolectric.buildActivity(ExoVideoPlayerActivity.class, player).setup();
        // The test does not end until the service's player reaches STATE_READY.
        VideoPlayerTestSupport.waitFor(() -> playback.getPlaybackState() == Player.STATE_READY);
        mainController.pause().stop().destroy();
        splashController.pause().stop().destroy();
    }

    @Test
    public void whenTheAppsPlayerFailsTheSystemPlayerTakesTheVideo() throws Exception {
        DataTestSupport.start();
        VideoPlayerTestSupport.service = null; // another test's, gone with its run
        VideoPlayerTestSupport.reset(); // the player's singletons start afresh
        Application application = VideoPlayerTestSupport.startApp();
        // The video player's own settings hold a value it cannot read, so playing throws.
        application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("video_guide_showed", "yes").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        settle();
        // Only the path and the file URI of this clip are used; this test never writes the file.
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");

        main.playVideo(clip.getPath(), Uri.fromFile(clip).toString(), "clip");

        // The fallback must be the first activity the screen starts.
        Intent last = shadowOf(main).getNextStartedActivity();
        assertNotNull(last);
        assertEquals(Intent.ACTION_VIEW, last.getAction());
        assertEquals("video/*", last.getType());
        assertEquals("clip", last.getStringExtra("video_title"));
        // The file URI is turned into a content URI from the app's provider, since other apps are
        // handed content URIs rather than file URIs; the failure message shows the URI that was
        // found.
        assertTrue(last.getData().toString(), last.getData().toString().startsWith("content://com.pelnotra.mena.provider/"));
        controller.pause().stop().destroy();
    }

    /**
     * Each of five rounds sleeps 50 ms of real time, then runs 500 ms of looper time, so work on
     * other threads can post back before the next check.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
