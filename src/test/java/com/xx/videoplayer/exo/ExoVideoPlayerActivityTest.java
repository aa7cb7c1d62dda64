/*
 * Plays generated videos in the full-screen player activity through support helpers that start the
 * app, bind the playback service and open the player on a file. The tests call the activity's
 * gesture and button callbacks directly rather than dispatching touches, then wait on the bound
 * Player's state. One test walks the six-step first-run guide and checks that playback starts only
 * after it. The other two mark the guide as shown first, so playback begins at once.
 */
package com.xx.videoplayer.exo;

import static app.player2.VideoPlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.common.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player2.IdRes2;
import app.player2.PlayerManager;

// The full-screen player's first-run guide, gestures, rotation, lock, mute, and
// pausing when the headphones are unplugged.
@RunWith(RobolectricTestRunner.class)
public class ExoVideoPlayerActivityTest {

    @After
    public void tearDown() throws Exception {
        // Each test starts the app and binds the service anew, so the helpers' shared state is
        // reset after every test.
        reset();
    }

    @Test
    public void firstRunGuideWalksSixStepsThenPlays() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "guide.mp4", 60));
        // While the guide is up, the player is not told to play.
        assertTrue(activity.guideShowing);
        assertFalse(player.getPlayWhenReady());

        int[] nextButtons = {IdRes2.vp_guide_step1_btn, IdRes2.vp_guide_step2_btn, IdRes2.vp_guide_step3_btn,
                IdRes2.vp_guide_step4_btn, IdRes2.vp_guide_step5_btn, IdRes2.vp_guide_step6_btn};
        // Each step's button reads Next and is clicked in order. The idle lets the next step's
        // view appear before its id is looked up.
        for (int id : nextButtons) {
            AppCompatTextView next = activity.findViewById(id);
            assertEquals("Next", next.getText().toString());
            next.performClick();
            idle(10);
        }
        assertFalse(activity.guideShowing);
        // The finished guide is recorded in PlayerManager, which is why the other tests call
        // setGuideShowed to skip it.
        assertTrue(PlayerManager.getInstance().isGuideShowed());
        waitFor(player::isPlaying);
        assertEquals(View.VISIBLE, activity.binding.videoBarLayout.getVisibility());
    }

    @Test
    public void gesturesSeekChangeSpeedBrightnessAndVolume() throws Exception {
        Application app = startApp();
        PlayerManager.getInstance().setGuideShowed();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "gestures.mp4", 120));
        assertFalse(activity.guideShowing);
        // Pausing and seeking to 30 s gives a fixed starting point for the 10-second seek steps.
        player.pause();
        player.seekTo(30_000);
        idle(100);

        // A right-third double tap seeks forward 10 s, from 30,000 to 40,000 ms. The two
        // left-third taps then go back 20 s, to 20,000 ms.
        activity.onScreenRightOneThirdsDoubleTap();
        waitFor(() -> player.getCurrentPosition() == 40_000);
        activity.onScreenLeftOneThirdsDoubleTap();
        activity.onScreenLeftOneThirdsDoubleTap();
        waitFor(() -> player.getCurrentPosition() == 20_000);
        // The overlay shows the size of one step, 10 seconds, not the 20-second total.
        assertEquals("10 seconds", activity.binding.fastWardCurrentTime.getText().toString());

        // The center double tap toggles play, so the paused player resumes.
        activity.onScreenCenterOneThirdsDoubleTap();
        waitFor(player::isPlaying);
        // The long press plays at 2x only while held; ending it restores 1x.
        activity.onLongPressStart();
        waitFor(() -> player.getPlaybackParameters().speed == 2f);
        activity.onLongPressEnd();
        waitFor(() -> player.getPlaybackParameters().speed == 1f);

        // Brightness starts at 128 of 255. An upward move of 0.3 adds 0.3 to that fraction: about
        // 0.502 + 0.3 = 0.802.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        activity.onLeftScreenEventUpDownStart();
        activity.onLeftScreenEventMovingUpDown(0.3f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals(128 / 255f + 0.3f, brightness, 0.001f);
        assertEquals(View.VISIBLE, activity.binding.brightnessChangingLayer.getVisibility());

        AudioManager audio = app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at zero, so a move of 0.5 must land on half the stream maximum, with
        // integer division.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.onRightScreenEventUpDownStart();
        activity.onRightScreenEventMovingUpDown(0.5f);
        waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max / 2);
        assertEquals(View.VISIBLE, activity.binding.volumeChangingLayer.getVisibility());

        long seekFrom = player.getCurrentPosition();
        activity.onMovingLeftRightStart();
        // The test expects a move of -500 to seek at least 5,000 ms forward of seekFrom.
        activity.onMovingLeftRight(-500, 0);
        activity.onMovingLeftRightEnd();
        waitFor(() -> player.getCurrentPosition() >= seekFrom + 5_000);
    }

    @Test
    public void lockIgnoresGesturesMuteSilencesAndUnplugPauses() throws Exception {
        Application app = startApp();
        PlayerManager.getInstance().setGuideShowed();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "lock.mp4", 60));
        waitFor(player::isPlaying);

        // Mute toggles the player's volume between 0 and 1.
        activity.onMoreMuteClick();
        waitFor(() -> player.getVolume() == 0f);
        activity.onMoreMuteClick();
        waitFor(() -> player.getVolume() == 1f);

        // Lock hides the more menu and makes the center double tap do nothing. The player is still
        // paused after 200 ms of idling, which shows this.
        activity.onMoreLockClick();
        assertFalse(activity.moreMenuItem.isVisible());
        player.pause();
        idle(100);
        activity.onScreenCenterOneThirdsDoubleTap();
        idle(200);
        assertFalse(player.getPlayWhenReady());
        // Unlocking restores gestures, so the same double tap now resumes play.
        activity.onBottomCtlUnLockClick(null);
        activity.onScreenCenterOneThirdsDoubleTap();
        waitFor(player::isPlaying);

        int before = activity.getRequestedOrientation();
        // The manual rotate button must change the requested orientation, whatever it was before.
        activity.onBottomCtlManulRotateClick(null);
        assertNotEquals(before, activity.getRequestedOrientation());

        // ACTION_AUDIO_BECOMING_NOISY is the system broadcast for headphones being unplugged, and
        // on it the player must stop wanting to play.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> !player.getPlayWhenReady());
    }
}
