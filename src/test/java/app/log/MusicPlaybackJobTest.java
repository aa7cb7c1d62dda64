/*
 * Robolectric tests that drive music playback end to end through the shared MediaBrowser held by
 * PlaybackController. playPage starts MusicPlayerService with its binder registered, loads three
 * generated WAV songs as the temporary offline playlist, plays them from a tapped id, and waits
 * until the browser reports ready. Each test then checks queue order and play modes,
 * notifications, media-button and noisy-audio handling, saved speed and pitch, the sleep timer,
 * library browsing, audio effects, the Stop action and a skipped unreadable song. The service
 * controller lives in a field so tearDown can reset the browser state and destroy the service
 * after every test.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.player.exo.LoopingForwardingPlayer;
import com.ralriren.player.exo.service.MusicPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.List;

import app.media.browser.MediaLibraryLoader;
import app.prefs.PreferenceManager;
import app.util.StorageHelper;
import app.player.PlayerLiveDataHolder;
import playmode.PlayModeManager;

// Job: play the current page of songs as a queue through PlaybackController and MusicPlayerService (its
// notification shows the song with artwork, a placeholder when the file has none).
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackJobTest {
    /**
     * Set by playPage, or directly by the last test, and read in tearDown. It stays null if a test
     * fails before the service starts, and stop allows for that.
     */
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        // Resets the static browser holder and its flags before destroying the service, so the
        // next test connects afresh rather than finding the old browser.
        MusicTestSupport.stop(service);
    }

    /**
     * playMode is saved before the play call. As the tests check, mode 1 plays with repeat-one and
     * mode 2 with shuffle and repeat-all. tappedId is the mediaId to start from, here the song's
     * number.
     */
    private MediaBrowser playPage(int playMode, String tappedId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = MusicTestSupport.startService();

        List<MusicEntity> page = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Songs 1 to 3 each get their own WAV file, so mediaIds "1" to "3" follow page order.
            page.add(MusicTestSupport.song(app, i));
        }
        PlayModeManager.setPlayMode(playMode);
        // The page is handed over before the play call so that call has the three songs to queue.
        MediaLibraryLoader.setNewTempOfflinePlaylist(page);
        // An activity taken through its full setup serves as the caller's context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlaybackController.playAllSongsSongs(activity, tappedId, false);

        // The browser connects and prepares asynchronously on the main looper. Waiting for
        // STATE_READY, not just a non-null browser, keeps the metadata and queue checks below
        // stable.
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        return PlaybackController.MediaBrowserHolder.getBrowser();
    }

    @Test
    public void playsThePageFromTheTappedSongAndStepsThroughTheQueue() throws Exception {
        MediaBrowser browser = playPage(1, "2");
        assertEquals(3, browser.getMediaItemCount());
        assertEquals("2", browser.getCurrentMediaItem().mediaId);
        assertEquals("Song 2", String.valueOf(browser.getMediaMetadata().title));
        // Mode 1 shows up on the player as repeat-one.
        assertEquals(Player.REPEAT_MODE_ONE, browser.getRepeatMode());
        assertTrue(browser.getPlayWhenReady());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posting the notification lags playback, so the test polls until one carries the title
        // and a large icon; since these WAV files have no artwork, that icon is the placeholder.
        MusicTestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "Song 2".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        && n.getLargeIcon() != null));

        // Next still moves on under repeat-one: 2 to 3, then 3 wraps to 1. Previous from 1 goes
        // back to 3, so the queue wraps both ways.
        browser.seekToNext();
        MusicTestSupport.waitFor(() -> "3".equals(browser.getCurrentMediaItem().mediaId));
        browser.seekToNext();
        MusicTestSupport.waitFor(() -> "1".equals(browser.getCurrentMediaItem().mediaId));
        browser.seekToPrevious();
        MusicTestSupport.waitFor(() -> "3".equals(browser.getCurrentMediaItem().mediaId));
        // A NEXT key-down is wrapped in a media-button intent and delivered straight to
        // onStartCommand; it must move from 3 to 1.
        service.get().onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(RuntimeEnvironment.getApplication(), MusicPlayerService.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)), 0, 1);
        MusicTestSupport.waitFor(() -> "1".equals(browser.getCurrentMediaItem().mediaId));
    }

    @Test
    public void playNextPutsALibrarySongRightAfterTheCurrentOne() throws Exception {
        MediaBrowser browser = playPage(0, "1");
        Application app = RuntimeEnvironment.getApplication();
        List<MusicEntity> library = Arrays.asList(MusicTestSupport.song(app, 3), MusicTestSupport.song(app, 4));
        // The insert runs on a separate thread, and get blocks until it finishes.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).musicDao().insert(library)).get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Song 4 is not queued yet, so it is added after the current song: the count goes from 3
        // to 4, giving 1, 4, 2, 3.
        PlaybackController.addToNextPlay(activity, library.get(1).getFilePath());
        MusicTestSupport.waitFor(() -> browser.getMediaItemCount() == 4);
        // Song 3 is already in the queue; the checks expect it right after the current song at
        // index 1, with 4 and 2 at indexes 2 and 3.
        PlaybackController.addToNextPlay(activity, library.get(0).getFilePath());
        MusicTestSupport.waitFor(() -> "3".equals(browser.getMediaItemAt(1).mediaId));
        assertEquals("1", browser.getCurrentMediaItem().mediaId);
        assertEquals("4", browser.getMediaItemAt(2).mediaId);
        assertEquals("2", browser.getMediaItemAt(3).mediaId);
    }

    @Test
    public void unpluggingTheHeadphonesPauses() throws Exception {
        MediaBrowser browser = playPage(0, "2");
        // Android sends this broadcast when audio output is about to fall back to the speaker, as
        // on unplugging headphones; the player must drop playWhenReady.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        MusicTestSupport.waitFor(() -> !browser.getPlayWhenReady());
    }

    @Test
    public void savedModeSpeedAndPitchApplyAndTheSleepTimerPausesPlayback() throws Exception {
        // The context and the saved speed and pitch are set before playPage, so they are in place
        // when the service builds its player.
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
        PreferenceManager.putFloat("speed_select_player", 1.25f);
        PreferenceManager.putFloat("pitch_select_player", 0.75f);
        MediaBrowser browser = playPage(2, "1");
        // A zero delta requires the saved 1.25 and 0.75 to reach the player exactly.
        assertEquals(1.25f, browser.getPlaybackParameters().speed, 0f);
        assertEquals(0.75f, browser.getPlaybackParameters().pitch, 0f);
        assertTrue(browser.getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_ALL, browser.getRepeatMode());
        assertTrue(browser.getPlayWhenReady());
        // The timer is set one second ahead, and playback must pause within waitFor's 30-second
        // limit.
        SleepTimer.setSleepMillisInFuture(1_000, 1);
        MusicTestSupport.waitFor(() -> !browser.getPlayWhenReady());
    }

    @Test
    public void browsingTheEqualizerSessionAndCloseStopTheService() throws Exception {
        MediaBrowser browser = playPage(0, "3");
        // The root's children are the top-level groups the service offers: three, with the recent
        // list first.
        ListenableFuture<LibraryResult<MediaItem>> root = browser.getLibraryRoot(null);
        MusicTestSupport.waitFor(root::isDone);
        ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> children = browser.getChildren(root.get().value.mediaId, 0, 10, null);
        MusicTestSupport.waitFor(children::isDone);
        assertEquals(3, children.get().value.size());
        assertEquals("####recent####", children.get().value.get(0).mediaId);

        // The custom command returns the audio session id in its extras. It must be nonzero and
        // equal to the wrapped ExoPlayer's own id.
        SessionResult result = browser.sendCustomCommand(new SessionCommand("et_audio_session_id", Bundle.EMPTY), Bundle.EMPTY).get();
        int sessionId = result.extras.getInt("x_audio_session_id");
        // The session holds a LoopingForwardingPlayer; unwrapping it reaches the ExoPlayer that
        // owns the audio session.
        Player player = ((LoopingForwardingPlayer) service.get().librarySession.getPlayer()).getWrappedPlayer();
        assertTrue(sessionId != 0);
        assertEquals(((ExoPlayer) player).getAudioSessionId(), sessionId);
        assertTrue(service.get().equalizer.getmEqualizer() != null);
        // Raising the volume-enhance value through the shared live data must turn on both the
        // enhancer and the equalizer.
        PlayerLiveDataHolder.setVolumeEnhanceLiveData(500);
        assertTrue(service.get().volumeEnhancer.isEnhanced());
        assertTrue(service.get().equalizer.getmEqualizer().getEnabled());
        // The notification's Stop button sends "musix.close" to the service.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        MusicTestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> n.actions != null
                && Arrays.stream(n.actions).anyMatch(a -> "Stop".contentEquals(a.title))));
        // Takes the first Stop action across all notifications and replays its saved intent into
        // onStartCommand.
        Notification.Action stop = shadowOf(notifications).getAllNotifications().stream().filter(n -> n.actions != null)
                .flatMap(n -> Arrays.stream(n.actions)).filter(a -> "Stop".contentEquals(a.title)).findFirst().get();
        service.get().onStartCommand(shadowOf(stop.actionIntent).getSavedIntent(), 0, 2);
        // Stopping disconnects the browser and clears the controller's init flag.
        MusicTestSupport.waitFor(() -> !browser.isConnected());
        assertEquals(false, PlaybackController.isIsMediaBrowserInit());
    }

    /**
     * Builds the page by hand instead of using playPage, because song 2's file is deleted first.
     * Starting from "2" must land on song 3, ready, with the toast shown.
     */
    @Test
    public void aSongThatCannotBeReadIsSkippedWithAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = MusicTestSupport.startService();
        List<MusicEntity> page = Arrays.asList(MusicTestSupport.song(app, 1), MusicTestSupport.song(app, 2), MusicTestSupport.song(app, 3));
        // The entity still points to the path, but the file is gone.
        assertTrue(new File(page.get(1).getFilePath()).delete());
        PlayModeManager.setPlayMode(0);
        MediaLibraryLoader.setNewTempOfflinePlaylist(page);
        PlaybackController.playAllSongsSongs(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "2", false);
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem() != null
                && "3".equals(PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem().mediaId)
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
    }
}
