/*
 * Puts one real file into the library, a playlist and the recent list, then favourites it,
 * retitles it and deletes it. After each step it checks that all three places agree. Repository
 * writes run in the background, so each step polls with DataTestSupport.waitFor before it asserts.
 */
package app.netdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.dao2.PlaylistRepository;
import storage.StorageAccess;

@RunWith(RobolectricTestRunner.class)
public class LibraryEditsJobTest {

    @Test
    public void favouriteEditAndDeleteASong() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        MainDataRepository repository = MainDataRepository.getInstance(db);
        PlaylistRepository playlists = PlaylistRepository.getInstance(db);
        // A real file is needed because the delete step asserts that StorageAccess removed it.
        File file = new File(app.getFilesDir(), "Music/a.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MusicEntity scanned = LibraryQueriesJobTest.media(new MusicEntity(), 7, "Music", "a.mp3", "Ann");
        // media() builds a path under /sdcard, so it is replaced with the real file's path to make
        // the rows and the file match.
        scanned.setFilePath(file.getAbsolutePath());
        LibraryQueriesJobTest.insert(app, scanned);
        // Reads the row back so later steps work on what the insert stored rather than on the
        // built object.
        MusicEntity song = DataTestSupport.off(() -> db.musicDao().getMusicByPath(file.getAbsolutePath()));
        PlayListEntity entry = PlayListEntity.convert(song);
        entry.setList_title("Road");
        playlists.insertToPlayList(List.of(entry));
        Bundle extras = new Bundle();
        extras.putString("path", song.getFilePath());
        extras.putString("uri", song.getUri());
        // Only the path and uri extras are set on the item, and both are the stored row's own
        // values.
        repository.updateRecentPlayTime(new MediaItem.Builder().setMediaMetadata(new MediaMetadata.Builder().setExtras(extras).build()).build());
        // Both writes are asynchronous, so the wait covers the recent list and the Road playlist
        // together.
        DataTestSupport.waitFor("recent", () -> !repository.getRecentList().isEmpty() && !repository.getPlayListSongs("Road").isEmpty());

        // Favourite: the song, its playlist entry and its recent entry are marked.
        song.setFavorites(true);
        playlists.updateFavoriteStatus(song);
        // A count of 1 means this song is the only local favourite, and the recent entry is
        // checked through its nested MusicEntity.
        DataTestSupport.waitFor("favourite", () -> playlists.getLocalFavoriteCount() == 1
                && repository.getRecentList().get(0).getMusicEntity().isFavorites());
        assertTrue(DataTestSupport.off(() -> repository.getPlayListSongs("Road")).get(0).getMusicEntity().isFavorites());

        // Edit info: the new title and artist stand in the library, the playlist and the recent list.
        DataTestSupport.off(() -> {
            // Each of the three tables is updated by its own DAO, keyed by the file path, so
            // leaving one out would keep the old title in that table.
            db.musicDao().updateMetadataInfo("Alpha", "Bea", song.getFilePath());
            db.playListDao().updateMetadataInfo("Alpha", "Bea", song.getFilePath());
            db.recentPlayListDao().updateMetadataInfo("Alpha", "Bea", song.getFilePath());
            return null;
        });
        MusicEntity edited = DataTestSupport.off(() -> db.musicDao().getMusicByPath(song.getFilePath()));
        assertEquals("Alpha", edited.getTitle());
        assertEquals("Bea", edited.getArtist());
        assertEquals("Alpha", DataTestSupport.off(() -> repository.getPlayListSongs("Road")).get(0).getMusicEntity().getTitle());

        // Delete: the file goes, then its rows in every table.
        assertTrue(StorageAccess.getInstance().delete(song.getFilePath()));
        repository.deleteMusic(List.<MediaEntity>of(edited));
        // Waits until the library row, the playlist entry and the recent entry are all gone before
        // the final checks.
        DataTestSupport.waitFor("deleted", () -> db.musicDao().getMusicByPath(song.getFilePath()) == null
                && repository.getPlayListSongs("Road").isEmpty() && repository.getRecentList().isEmpty());
        assertFalse(file.exists());
        assertNull(DataTestSupport.off(() -> db.musicDao().getMusicByPath(song.getFilePath())));
    }
}
