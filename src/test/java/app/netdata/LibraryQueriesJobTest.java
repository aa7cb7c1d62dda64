/*
 * Fills the library with three songs and two videos the way the scan does. It then checks the
 * paged song and video lists, the searches, folders, artists and favourites, and a recent list
 * built from a reported play. The static media() and insert() helpers are also used by the edit
 * test in this package.
 */
package app.netdata;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.dao2.PlaylistRepository;

@RunWith(RobolectricTestRunner.class)
public class LibraryQueriesJobTest {

    /**
     * Fills in a MediaEntity as the scan would: id 1, dir Music and name b song.mp3 give path
     * /sdcard/Music/b song.mp3, title b song, date 1000 and a uri ending in /1. The name must
     * contain a dot, since lastIndexOf returns -1 otherwise and substring throws.
     */
    static <T extends MediaEntity> T media(T entity, long id, String dir, String name, String artist) {
        entity.setSysId(id);
        entity.setFilePath("/sdcard/" + dir + "/" + name);
        entity.setDirPath("/sdcard/" + dir);
        entity.setDir(dir);
        entity.setDisplayName(name);
        entity.setTitle(name.substring(0, name.lastIndexOf('.')));
        entity.setArtist(artist);
        entity.setSize(4096);
        entity.setDate(id * 1000);
        entity.setUri("content://media/external/audio/media/" + id);
        return entity;
    }

    /**
     * Puts the media into the library the way the scan does.
     */
    static void insert(Application app, MediaEntity... entities) throws InterruptedException {
        // The insert reports completion through its callback, so the latch lets the caller wait up
        // to ten seconds for it.
        CountDownLatch done = new CountDownLatch(1);
        // The varargs are copied into an ArrayList, so the repository gets a modifiable list.
        MainDataRepository.getInstance(AppDatabase.getInstance(app)).insertNewMusicList(new ArrayList<>(List.of(entities)), done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void libraryListsSearchesAndRecents() throws Exception {
        Application app = DataTestSupport.start();
        MusicEntity song = media(new MusicEntity(), 1, "Music", "b song.mp3", "Ann");
        song.setFavorites(true);
        insert(app, song, media(new MusicEntity(), 2, "Music", "A song.mp3", "Ann"), media(new MusicEntity(), 3, "Download", "c.m4a", "Bo"),
                media(new VideoEntity(), 4, "MusiX", "clip.mvx", "Cy"), media(new VideoEntity(), 5, "Movies", "film.mp4", null));
        MainDataRepository repository = MainDataRepository.getInstance(AppDatabase.getInstance(app));

        // The page of three holds only the MusicEntity rows, and neither video appears.
        List<MusicEntity> songs = DataTestSupport.paged(repository.loadPlaylistPage(), 3);
        assertEquals(List.of("A song", "b song", "c"), songs.stream().map(MusicEntity::getTitle).collect(Collectors.toList()));
        // The add-songs screen wraps its search key for a LIKE substring match.
        assertEquals(List.of("A song", "b song"), DataTestSupport.paged(repository.loadPlaylistPage("%song%"), 2).stream().map(MusicEntity::getTitle).collect(Collectors.toList()));
        assertEquals(2, DataTestSupport.paged(repository.loadVideoListPage(), 2).size());
        // Of the two videos only clip, in MusiX with the .mvx extension, is listed, and film.mp4
        // in Movies is not.
        assertEquals(List.of("clip"), DataTestSupport.value(repository.getLocalOnlyMVList()).stream().map(VideoEntity::getTitle).collect(Collectors.toList()));
        assertEquals(List.of("clip"), DataTestSupport.off(() -> repository.searchMv("cli")).stream().map(VideoEntity::getTitle).collect(Collectors.toList()));

        List<FolderEntity> folders = DataTestSupport.value(repository.loadDirList());
        // Folder file counts cover only the songs, since Movies and MusiX are absent. Sorting
        // makes the check independent of the returned order.
        assertEquals(List.of("Download:1", "Music:2"), folders.stream().map(f -> f.getDirName() + ":" + f.getFileCount()).sorted().collect(Collectors.toList()));
        List<ArtistsEntity> artists = DataTestSupport.value(repository.getLocalArtists());
        // Ann has two songs and Bo has one, while Cy's video and the film without an artist are
        // not counted.
        assertEquals(List.of("Ann:2", "Bo:1"), artists.stream().map(a -> a.getArtistName() + ":" + a.getFileCount()).sorted().collect(Collectors.toList()));
        assertEquals(2, DataTestSupport.off(() -> repository.getSongsByArtists("Ann")).size());
        // Only the row built with favourites set, b song, is returned.
        assertEquals(List.of("b song"), DataTestSupport.off(() -> PlaylistRepository.getInstance(AppDatabase.getInstance(app)).getFavoriteList()).stream().map(MusicEntity::getTitle).collect(Collectors.toList()));

        // The player reports a played song; it becomes the first recently played one.
        Bundle extras = new Bundle();
        // This path and uri are the ones media() gave the c.m4a row with id 3.
        extras.putString("path", "/sdcard/Download/c.m4a");
        extras.putString("uri", "content://media/external/audio/media/3");
        repository.updateRecentPlayTime(new MediaItem.Builder().setMediaMetadata(new MediaMetadata.Builder().setExtras(extras).build()).build());
        // The recent write is asynchronous, so the list is polled until it has an entry.
        DataTestSupport.waitFor("recent", () -> !repository.getRecentList().isEmpty());
        assertEquals("c", DataTestSupport.off(repository::getRecentList).get(0).getMusicEntity().getTitle());
    }
}
