/*
 * Each case starts the player through video.PlayerSettings.playWithPath with a bound
 * VideoPlaybackService, drives playback by moving the main looper's clock, and reads the play
 * record PlayRecordManager keeps for the uri. Binding a fresh service afterwards shows where the
 * next play begins: at the saved position, or at zero once the video ended.
 */
package app.player2;

import static app.player2.VideoPlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.Player;

import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import playrecord.PlayRecord;

// Play a video file from the library; resume it from the position saved while it played.
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @After
    public void tearDown() throws Exception {
        // The player singletons, the service and the play database outlive a test, so each one is
        // cleared before the next test starts.
        reset();
    }

    @Test
    public void playsAFileFullScreenAndRemembersIt() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        // A 30-second silent WAV, so the duration check below expects exactly 30000 ms.
        File file = mediaFile(app.getCacheDir(), "clip.mp4", 30);
        String uri = Uri.fromFile(file).toString();

        video.PlayerSettings.playWithPath(app, file.getPath(), uri, "Clip", false);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // playWithPath must ask the full-screen activity to adapt its orientation.
        assertTrue(started.getBooleanExtra(ExoVideoPlayerActivity.EXTRA_AUTO_ADAPT_SCREEN_ORIENTATION, false));
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(uri, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Clip", String.valueOf(player.getMediaMetadata().title));
        assertEquals(30_000, player.getDuration());
        // the guide has not been shown yet: the player waits for it
        assertFalse(player.getPlayWhenReady());
        // A record for the uri is written even though playback has not started.
        waitFor(() -> record(uri) != null);
    }

    @Test
    public void resumesFromThePositionSavedWhilePlaying() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        File file = mediaFile(app.getCacheDir(), "long.mp4", 120);
        String uri = Uri.fromFile(file).toString();
        video.PlayerSettings.playWithPath(app, file.getPath(), uri, "Long", false);
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

        player.play();
        // Playback advances only as waitFor moves the main looper, 50 ms per step, until the
        // record holds at least 10 s.
        waitFor(() -> {
            PlayRecord record = record(uri);
            return record != null && record.getCurrentPosition() >= 10_000;
        });
        player.pause();
        // Playback is stopped and the service destroyed before the read, so the saved position no
        // longer changes.
        PlayerManager.getInstance().stopAllPlay();
        service.destroy();
        long saved = record(uri).getCurrentPosition();
        assertTrue(saved >= 10_000);

        Player next = bindPlaybackService(app);
        video.PlayerSettings.playWithPath(app, file.getPath(), uri, "Long", false);
        waitFor(() -> next.getPlaybackState() == Player.STATE_READY);
        // The fresh service must resume at exactly the saved position.
        assertEquals(saved, next.getCurrentPosition());
    }

    @Test
    public void startsAgainFromTheBeginningOnceTheVideoEnded() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        File file = mediaFile(app.getCacheDir(), "short.mp4", 15);
        String uri = Uri.fromFile(file).toString();
        video.PlayerSettings.playWithPath(app, file.getPath(), uri, "Short", false);
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

        player.play();
        waitFor(player::isPlaying);
        player.seekTo(8_000);
        player.pause();
        // Pausing after the seek must store exactly 8000, with playback not moving past it.
        waitFor(() -> record(uri) != null && record(uri).getCurrentPosition() == 8_000);
        // less than a second before the end counts as watched: the next play starts over
        player.seekTo(14_600);
        player.play();
        waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // Reaching the end resets the stored position to 0.
        waitFor(() -> record(uri).getCurrentPosition() == 0);
        service.destroy();

        Player next = bindPlaybackService(app);
        video.PlayerSettings.playWithPath(app, file.getPath(), uri, "Short", false);
        waitFor(() -> next.getPlaybackState() == Player.STATE_READY);
        assertEquals(0, next.getCurrentPosition());
    }
}
