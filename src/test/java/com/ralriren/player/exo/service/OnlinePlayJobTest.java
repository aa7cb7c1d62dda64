package com.ralriren.player.exo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.media.browser.MediaLibraryLoader;
import app.net.OnlineTestSupport;
import app.player.PlayerLiveDataHolder;

// Jobs: play an online song from the Discover feed (played again, it returns to the top of the recent
// list) and an internet radio station; PlayDataSource turns
// the watch link into the stream the server stand-in serves.
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayJobTest {
    /**
     * Set by the test so that tearDown can stop the service it started.
     */
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
    }

    /**
     * Builds a feed entry whose watch link and cover both carry the id; PlayDataSource resolves
     * the watch link into the stream.
     */
    private static NewEntity entry(String id, String title) {
        NewEntity song = new NewEntity();
        song.setTh_id(id);
        song.setTitle(title);
        song.setArtist("Ana Reyes");
        song.setUrl("https://www.youtube.com/watch?v=" + id);
        song.setCover("https://www.youtube.com/vi/" + id + "/hqdefault.jpg");
        return song;
    }

    /**
     * Polls until the browser exists, its current item has this media id and it is STATE_READY,
     * then returns that browser; all the checks are needed because the browser connects and the
     * stream resolves asynchronously.
     */
    private static MediaBrowser playing(String mediaId) throws Exception {
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem() != null
                && mediaId.equals(PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem().mediaId)
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        return PlaybackController.MediaBrowserHolder.getBrowser();
    }

    @Test
    public void discoverSongAndRadioPlayFromTheResolvedStream() throws Exception {
        Application app = OnlineTestSupport.start();
        service = MusicTestSupport.startService();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        List<NewEntity> feed = List.of(entry("kT3nq8sWpA1", "Morning Light"), entry("Ld8fGh3JkP6", "Blue Horizon"));
        // playAllSongsSongs picks the start song by id from this held feed, so the feed must be
        // set first.
        MediaLibraryLoader.setNewTempDiscoverPlaylist(feed);
        PlaybackController.playAllSongsSongs(activity, "Ld8fGh3JkP6", false);
        MediaBrowser browser = playing("Ld8fGh3JkP6");
        // The whole feed is queued, not just the chosen song.
        assertEquals(2, browser.getMediaItemCount());
        assertEquals("Blue Horizon", String.valueOf(browser.getMediaMetadata().title));
        // The resolved stream is cached by song id; DataTestSupport.off reads the database off the
        // main thread.
        String stream = DataTestSupport.off(() -> NetApiDatabase.getInstance(app).playParsedDao().getUrlById("Ld8fGh3JkP6"));
        assertTrue(stream, stream.contains("videoplayback?id=Ld8fGh3JkP6"));
        DataTestSupport.waitFor("recent", () -> AppDatabase.getInstance(app).recentPlayListDao().getPlayListItemByYbId("Ld8fGh3JkP6") > 0);
        MusicTestSupport.waitFor(() -> "Ld8fGh3JkP6".equals(PlayerLiveDataHolder.getPlayingItemLiveData().getValue()));
        // played again after another song, it moves back to the top of the recent list
        browser.seekToPreviousMediaItem();
        playing("kT3nq8sWpA1");
        DataTestSupport.waitFor("recent", () -> AppDatabase.getInstance(app).recentPlayListDao().getPlayListItemByYbId("kT3nq8sWpA1") > 0);
        browser.seekToNextMediaItem();
        playing("Ld8fGh3JkP6");
        // getRecentList(0).get(0) is the top row of the recent list, which must now be the
        // replayed song.
        DataTestSupport.waitFor("replayed on top", () -> "Ld8fGh3JkP6".equals(AppDatabase.getInstance(app).recentPlayListDao()
                .getRecentList(0).get(0).getMusicEntity().getYtFileId()));

        // A radio station goes through the same entry builder, but playback treats its URL as the
        // media id, as the next lines show.
        NewEntity station = entry("Hb5tRw9YuE2", "Radio mix");
        MediaLibraryLoader.setNewTempRadioPlaylist(List.of(station));
        PlaybackController.playAllSongsSongs(activity, station.getUrl(), false);
        browser = playing(station.getUrl());
        assertEquals(1, browser.getMediaItemCount());
        // The station must be set to play, not just be loaded.
        assertTrue(browser.getPlayWhenReady());
    }
}
