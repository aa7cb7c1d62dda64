/*
 * Plays a video full screen and drives the sleep timer dialogs through
 * ExoVideoPlayerActivity.onMoreSleepTimerClick. In these tests it shows the preset list, tagged
 * vp_sleep_timer, when no timer runs, and the time-left dialog, tagged vp_sleep_timer_left, when
 * one does. Time moves forward with idle(ms) from VideoPlayerTestSupport, and player state is read
 * from the Player of the bound playback service. SleepTimerManager is a singleton, so reset() in
 * tearDown runs after each test.
 */
package timer;

import static app.player2.VideoPlayerTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.videoplayer.dialog.VPSleepTimerLeftFragment;
import com.xx.videoplayer.dialog.VPSleepTimerSetFragment;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player2.PlayerManager;

// The video sleep timer (preset times, time left, add five minutes, cancel, end of track).
@RunWith(RobolectricTestRunner.class)
public class VideoSleepTimerTest {

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * Rows exist only after the RecyclerView is measured and laid out, so each poll lays it out in
     * a 600x1200 box until the row's view holder is bound, and then clicks it.
     */
    private static void clickRow(RecyclerView list, int position) throws Exception {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 600, 1200);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ExoVideoPlayerActivity playing(Application app, Player player) throws Exception {
        PlayerManager.getInstance().setGuideShowed();
        ExoVideoPlayerActivity activity = playFullScreen(app, mediaFile(app.getCacheDir(), "night.mp4", 900));
        // Returns only once playback has started, so each timer starts from a playing player.
        waitFor(player::isPlaying);
        return activity;
    }

    @Test
    public void fiveMinutesPausesThePlayerAndCanBeExtendedOrCancelled() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playing(app, player);

        activity.onMoreSleepTimerClick();
        VPSleepTimerSetFragment presets = (VPSleepTimerSetFragment)
                activity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer");
        // Five rows: row 0 turns out to be five minutes, since 4:00 is left after one minute, and
        // row 4 sets end of track.
        assertEquals(5, presets.binding.videoList.getAdapter().getItemCount());
        clickRow(presets.binding.videoList, 0);
        assertTrue(SleepTimerManager.getInstance().timeSleepRunning());

        idle(60_000);
        activity.onMoreSleepTimerClick();
        VPSleepTimerLeftFragment left = (VPSleepTimerLeftFragment)
                activity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer_left");
        assertEquals("04:00", left.binding.leftTimeText.getText().toString());
        // Adding five minutes gives 4:00 + 5:00 = 9:00, and one more second of idle shows 08:59.
        left.binding.addTimeButton.performClick();
        idle(1_000);
        assertEquals("08:59", left.binding.leftTimeText.getText().toString());
        left.safeDismiss();

        // Eight minutes on, the player is still playing; the pause is then awaited with waitFor,
        // not asserted at a fixed moment.
        idle(8 * 60_000);
        assertTrue(player.getPlayWhenReady());
        idle(2_000);
        waitFor(() -> !player.getPlayWhenReady());
        // Once the timer has paused the player, it no longer counts as running.
        assertFalse(SleepTimerManager.getInstance().timeSleepRunning());

        // a cancelled timer pauses nothing
        player.play();
        // Starts a timer through the manager instead of the preset list, so the next click opens
        // the time-left dialog.
        SleepTimerManager.getInstance().start(0);
        activity.onMoreSleepTimerClick();
        left = (VPSleepTimerLeftFragment) activity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer_left");
        left.binding.cancelButton.performClick();
        idle(6 * 60_000);
        assertTrue(player.getPlayWhenReady());
        assertFalse(SleepTimerManager.getInstance().timeSleepRunning());
    }

    @Test
    public void endOfTrackWaitsForTheRestOfTheVideo() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        ExoVideoPlayerActivity activity = playing(app, player);

        activity.onMoreSleepTimerClick();
        VPSleepTimerSetFragment presets = (VPSleepTimerSetFragment)
                activity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer");
        // The row is clicked only after the preset fragment's media controller is connected.
        waitFor(() -> presets.mediaController != null && presets.mediaController.isConnected());
        clickRow(presets.binding.videoList, 4);
        assertTrue(SleepTimerManager.getInstance().isEndOfTrack());

        activity.onMoreSleepTimerClick();
        VPSleepTimerLeftFragment left = (VPSleepTimerLeftFragment)
                activity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer_left");
        // The end-of-track timer has no button for adding five minutes.
        assertEquals(View.GONE, left.binding.addTimeButton.getVisibility());
        // The time left is the rest of the video, so only the minute part is checked; the seconds
        // change as it plays.
        assertTrue(left.binding.leftTimeText.getText().toString().startsWith("14:"));
    }
}
