/*
 * One Robolectric test that plays each kind of song group in turn and checks the queue that
 * results. It seeds the database with three songs, a downloaded file and a two-song playlist, then
 * asks PlaybackController to play each group. After each request, plays waits for the shared
 * MediaBrowser to show the expected queue, current song and ready state. Between groups it checks
 * that played songs reach the recent list and the playing-item live data. At the end it searches
 * the library and replaces the queue with a bare media id.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.dao2.CreatePlaylistTask;
import app.dao2.InsertMusicTask;
import app.player.PlayerLiveDataHolder;
import playmode.PlayModeManager;

// Jobs: play a song, an artist, a folder, favourites, a playlist, downloaded or recent songs (each group the
// service loads in onGetChildren); played songs go to the recent list and are marked as playing; outside
// controllers search the library and queue songs by id.
@RunWith(RobolectricTestRunner.class)
public class PlayGroupsJobTest {
    /**
     * Kept for tearDown, which resets the browser state and destroys the service.
     */
    private ServiceController<MusicPlayerService> service;
    private MediaBrowser browser;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
    }

    /**
     * Adds artist, folder, favourite flag and the real file size to the generated song; the folder
     * paths are only values in the row and are not created on disk.
     */
    private static MusicEntity song(Application app, int id, String artist, String dir, boolean favourite) throws Exception {
        MusicEntity song = MusicTestSupport.song(app, id);
        song.setArtist(artist);
        song.setDirPath(dir);
        song.setFavorites(favourite);
        song.setSize(new File(song.getFilePath()).length());
        return song;
    }

    /**
     * mediaIds in queue order, read from the browser field.
     */
    private List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < browser.getMediaItemCount(); i++) {
            ids.add(browser.getMediaItemAt(i).mediaId);
        }
        return ids;
    }

    private void plays(List<String> ids, String current) throws Exception {
        // The assignment rereads the holder's browser on every round. Queue, current id and READY
        // must all hold at once, so the previous group's queue cannot pass.
        MusicTestSupport.waitFor(() -> (browser = PlaybackController.MediaBrowserHolder.getBrowser()) != null
                && queue().equals(ids) && current.equals(browser.getCurrentMediaItem().mediaId)
                && browser.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void eachGroupBecomesTheQueueAndPlayedSongsAreRecent() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        service = MusicTestSupport.startService();
        PlayModeManager.setPlayMode(0);
        MusicEntity a = song(app, 1, "Band", "/music/a", true);
        MusicEntity b = song(app, 2, "Band", "/music/a", false);
        MusicEntity c = song(app, 3, "Other", "/music/b", true);
        // Song 9 exists only as a file and a download-history entry, never in the music table, so
        // it can only be played as a download.
        File downloaded = new File(app.getFilesDir(), "song9.wav");
        new File(MusicTestSupport.song(app, 9).getFilePath()).renameTo(downloaded);
        DownloadHistoryEntity download = new DownloadHistoryEntity();
        download.setName("Fetched.mp3.mxx");
        download.setDisPlayName("Fetched");
        download.setPath(downloaded.getPath());
        download.setUri(Uri.fromFile(downloaded));
        download.setTime(System.currentTimeMillis());
        DataTestSupport.off(() -> {
            db.musicDao().insert(List.of(a, b, c));
            db.downloadHistoryDao().insert(List.of(download));
            return null;
        });
        // CreatePlaylistTask reports the new playlist id through its callback; the future carries
        // it back, waiting at most 10 seconds.
        CompletableFuture<Long> playlist = new CompletableFuture<>();
        DataTestSupport.off(() -> {
            new CreatePlaylistTask("Road", "", (ok, msg, id) -> playlist.complete(id)).run();
            return null;
        });
        long playlistId = playlist.get(10, TimeUnit.SECONDS);
        DataTestSupport.off(() -> {
            new InsertMusicTask(List.of(a, c), playlistId).run();
            return null;
        });
        // The songs are added away from the main thread, so the test polls until playlist "Road"
        // counts two.
        DataTestSupport.waitFor("playlist", () -> db.playListDao().getOnePlayListContainsCount("Road") == 2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Song b, id 2, played alone must then show up in the recent list and as the playing item.
        PlaybackController.playSingleSong(activity, b.getFilePath(), false);
        plays(List.of("2"), "2");
        DataTestSupport.waitFor("recent", () -> db.recentPlayListDao().getPlayListItemByPath(b.getFilePath()) > 0);
        MusicTestSupport.waitFor(() -> b.getFilePath().equals(PlayerLiveDataHolder.getPlayingItemLiveData().getValue()));

        // Artist "Band" queues songs 1 and 2. In each of these calls the number matches the song
        // expected to be current.
        PlaybackController.playArtistSongs(activity, "Band", 2, false);
        plays(List.of("1", "2"), "2");
        PlaybackController.playFolderSongs(activity, "/music/b", 3, false);
        plays(List.of("3"), "3");
        DataTestSupport.waitFor("recent", () -> db.recentPlayListDao().getPlayListItemByPath(c.getFilePath()) > 0);
        MusicTestSupport.waitFor(() -> c.getFilePath().equals(PlayerLiveDataHolder.getPlayingItemLiveData().getValue()));
        // Favourites are songs 1 and 3, the ones flagged true.
        PlaybackController.playFavoriteSongs(activity, 3, false);
        plays(List.of("1", "3"), "3");
        // The playlist queue comes back as 3 then 1, the reverse of the insertion order a, c.
        PlaybackController.playPlaylistSongs(activity, "Road", 1, false);
        plays(List.of("3", "1"), "1");
        // The download is named by its file uri; its title comes from the history entry's display
        // name, since no song row exists.
        PlaybackController.playDownloadSongs(activity, Uri.fromFile(downloaded).toString(), false);
        MusicTestSupport.waitFor(() -> queue().size() == 1 && "Fetched".equals(String.valueOf(browser.getMediaMetadata().title)));

        // Recent songs: the most recently played first.
        PlaybackController.playRecentSongs(activity, "Recent", false);
        // Songs 1, 3 and 2 were last played in that order, latest first; the downloaded file,
        // having no song row, is absent.
        plays(List.of("1", "3", "2"), "1");
        assertTrue(browser.getPlayWhenReady());

        // An outside controller (a car, a voice search) searches the library and queues a song by its id.
        ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> found = browser.getSearchResult("Song 3", 0, 10, null);
        MusicTestSupport.waitFor(found::isDone);
        assertEquals("3", found.get().value.get(0).mediaId);
        // A MediaItem carrying only a mediaId is enough: the service resolves "2" to the full
        // song, title included.
        browser.setMediaItem(new MediaItem.Builder().setMediaId("2").build());
        browser.prepare();
        plays(List.of("2"), "2");
        assertEquals("Song 2", String.valueOf(browser.getMediaMetadata().title));
    }
}
