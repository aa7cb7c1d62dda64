/*
 * The app starts with a fresh database and a FakeMediaStore holding two audio rows and one video
 * row. AudioManager2's scan copies them into the music and video tables. FileManager's MediaStore
 * observer is then started and a fourth row is added; the test waits for it to reach the library.
 * Last, one file and its store row are removed and a second scan drops that song. The order
 * matters: the observer must have cached the highest existing id before the new row is added.
 */
package com.ralriren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import app.localfile.FakeMediaStore;
import app.localfile.FileManager;

@RunWith(RobolectricTestRunner.class)
public class MediaScanJobTest {

    @Test
    public void scanFillsTheLibraryFollowsChangesAndDropsGoneFiles() throws Exception {
        Application app = DataTestSupport.start();
        FakeMediaStore store = FakeMediaStore.install();
        File dir = new File(app.getFilesDir(), "Music");
        dir.mkdirs();
        store.add(11, dir, "One.mp3", "audio/mpeg", "One", "Ann", 61_000);
        // No artist and zero duration, to check the defaults the scan stores.
        File two = store.add(12, dir, "Two.mp3", "audio/mpeg", "Two", null, 0);
        // The video mime type puts this row in the video table, not the music table.
        store.add(13, dir, "Clip.mp4", "video/mp4", "Clip", null, 5_000);
        AppDatabase db = AppDatabase.getInstance(app);

        // The scan the app starts: MediaStore rows become library rows, audio and video apart.
        AudioManager2.getInstance().startWork(false, false);
        // waitFor runs the DAO checks on a worker thread and idles the main looper between tries.
        DataTestSupport.waitFor("scan", () -> db.musicDao().getMusicPaths().size() == 2 && db.videoDao().getVideoPaths().size() == 1);
        MusicEntity one = DataTestSupport.off(() -> db.musicDao().getMusicByPath(new File(dir, "One.mp3").getAbsolutePath()));
        assertEquals("One", one.getTitle());
        assertEquals("Ann", one.getArtist());
        assertEquals(61_000, one.getDuration());
        // The stored uri is the external audio content uri followed by the MediaStore id 11.
        assertEquals("content://media/external/audio/media/11", one.getUri());
        // A null artist is stored as "<unknown>".
        assertEquals("<unknown>", DataTestSupport.off(() -> db.musicDao().getMusicByPath(two.getAbsolutePath())).getArtist());

        // A file added while the app runs comes in through the MediaStore observer.
        FileManager.getInstance().startListenDatabase();
        // Waits until the observer has read 13, the highest id so far, so that id 14 counts as
        // new.
        DataTestSupport.waitFor("observer", () -> FileManager.getInstance().observer.cachedMaxId.get() == 13);
        store.add(14, dir, "Three.m4a", "audio/mp4", "Three", "Bo", 1_000);
        // Runs main-looper tasks due within the next 3 seconds, so the observer's posted work
        // runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        DataTestSupport.waitFor("new file", () -> db.musicDao().getMusicPaths().size() == 3);

        // A song whose file is gone leaves the library at the next scan.
        assertTrue(two.delete());
        // Both the file and its store row go, so the rescan finds neither.
        store.remove(12);
        AudioManager2.getInstance().startWork(false, false);
        DataTestSupport.waitFor("cleanup", () -> db.musicDao().getMusicPaths().size() == 2);
        // No library path may still end in Two.mp3.
        assertEquals(Collections.emptyList(), DataTestSupport.off(() -> db.musicDao().getMusicPaths()).stream().filter(p -> p.endsWith("Two.mp3")).toList());
        // Stops the observer started above.
        FileManager.getInstance().stopListenDatabase();
    }
}
