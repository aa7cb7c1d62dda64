/*
 * Calls ExternalMusicImporter's static methods with pasted links, and with a title and artist to
 * match. Each call hands its answer to a callback. The test waits by polling the main looper until
 * the callback has run.
 */
package app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.ThirdPlaylistEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.util.StorageHelper;

/**
 * Job: a pasted link is read into songs (ExternalMusicImporter, as the import screen calls it), and a
 * song known only by title and artist is found on YouTube Music. The server stand-in answers YouTube
 * Music's web API from the media catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkImportTest {

    /**
     * The wait ends on done, not on result, because a callback may deliver null, as it does for an
     * unknown id. The deadline is 15 seconds.
     */
    private static <T> T await(AtomicReference<T> result, AtomicReference<Boolean> done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (done.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static ThirdPlaylistEntity parse(String link) throws InterruptedException {
        AtomicReference<ThirdPlaylistEntity> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The callback sets result before done, so await() never returns before the value is in
        // place.
        ExternalMusicImporter.parseMusicInfo(link, playlist -> {
            result.set(playlist);
            done.set(true);
        });
        return await(result, done);
    }

    @Test
    public void importsPlaylistAndSongLinksAndMatchesSongs() throws Exception {
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
        // A playlist link on a host other than YouTube's is rejected before any parse starts.
        assertFalse(ExternalMusicImporter.checkLinkIsValid("https://example.org/playlist?list=PL1"));

        ThirdPlaylistEntity playlist = parse("https://music.youtube.com/playlist?list=PLAnaReyes");
        assertEquals("Ana Reyes Mix", playlist.getName());
        assertEquals(3, playlist.getMusicEntityList().size());
        ThirdMusicEntity first = playlist.getMusicEntityList().get(0);
        assertEquals("Morning Light", first.getTitle());
        assertEquals("Ana Reyes", first.getArtist());
        assertEquals("kT3nq8sWpA1", first.getTh_id());
        assertEquals(215_000, first.getDuration());

        ThirdPlaylistEntity song = parse("https://youtu.be/Ld8fGh3JkP6");
        assertEquals("song", song.getType());
        assertEquals("Blue Horizon", song.getMusicEntityList().get(0).getTitle());
        // getDurationStr gives minutes and seconds, so "3:19" is 3 minutes 19 seconds.
        assertEquals("3:19", song.getMusicEntityList().get(0).getDurationStr());
        // An id the catalogue does not hold gives no songs.
        assertNull(parse("https://music.youtube.com/watch?v=unknownId00"));

        ThirdMusicEntity wanted = new ThirdMusicEntity();
        wanted.setTitle("City of Rain");
        wanted.setArtist("The Lanterns");
        AtomicReference<ThirdMusicEntity> matched = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Matching by title and artist reports the found song through the callback. Its th_id
        // identifies the catalogue entry.
        ExternalMusicImporter.SearchMusicFromYM(wanted, music -> {
            matched.set(music);
            done.set(true);
        });
        assertEquals("Hb5tRw9YuE2", await(matched, done).getTh_id());
    }
}
