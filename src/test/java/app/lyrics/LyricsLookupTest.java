package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralriren.dao.entity.MaxLyricsEntity;
import com.ralriren.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.util.StorageHelper;

/**
 * Job: lyrics are looked up online (LyricsSearchTask, as the lyrics screens run it) and the chosen
 * ones kept for the song's file (LyricsUtils). The server stand-in answers lrclib.net and YouTube
 * Music from the media catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsLookupTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private MaxLyricsEntity lookup(String title, String artist, String path, String vid, long duration) throws Exception {
        AtomicReference<MaxLyricsEntity> found = new AtomicReference<>();
        worker.submit(new LyricsSearchTask(title, artist, path, vid, found::set, false, duration)).get();
        return found.get();
    }

    @Test
    public void findsLyricsBySourceAndKeepsThemForTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        AppDatabase.instance = null;

        // A YouTube Music song: lrclib first (synced lyrics for title, artist and duration).
        MaxLyricsEntity song = lookup("Morning Light", "Ana Reyes", "/music/morning.mp3", "kT3nq8sWpA1", 215_000);
        assertEquals("lrclib", song.getLyricsFrom());
        assertTrue(song.getLyrics(), song.getLyrics().startsWith("[00:01.00]Morning light on the window"));
        assertTrue(!song.isOnline());

        // A song lrclib does not know under this title: the lyrics tab of YouTube Music's watch page.
        MaxLyricsEntity tab = lookup("City of Rain (remastered)", "The Lanterns", "kT3", "Hb5tRw9YuE2", 0);
        assertEquals("ytb_music", tab.getLyricsFrom());
        assertTrue(tab.getLyrics(), tab.getLyrics().startsWith("City of rain, city of lights"));

        // A video: its caption track, turned into LRC lines.
        MaxLyricsEntity video = lookup("Night Drive", "Kito Band", "Mn4bVc6XzT9", "Mn4bVc6XzT9", 242_000);
        assertEquals("ytb_subtitle", video.getLyricsFrom());
        assertTrue(video.getLyrics(), video.getLyrics().startsWith("[00:02.00]Headlights on an empty road\n[00:06.40]Radio low"));
        assertTrue(video.isOnline());

        LyricsUtils.useSearchLyrics(song);
        long deadline = System.currentTimeMillis() + 10_000;
        String stored = null;
        while (stored == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stored = worker.submit(() -> AppDatabase.getInstance(app).lyricsDao().getLyricsByPath("/music/morning.mp3")).get();
        }
        assertEquals(song.getLyrics(), stored);
    }
}
