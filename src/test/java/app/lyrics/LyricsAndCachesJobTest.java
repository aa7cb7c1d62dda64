/*
 * One test covering two stores: lyrics kept per file path in the app database, and parsed stream
 * results cached per id in the network database. Lyrics are written through LyricsUtils, read back
 * through EditLyricsViewModel's live data, and removed when MainDataRepository deletes that path.
 * A parse result is inserted, rewritten by updateListByThId and read back, and a play URL is
 * stored and looked up by the same id.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.discover.dao.entity.PlayParsedEntity;
import com.ralriren.player.lyrics.EditLyricsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.netdata.MainDataRepository;

@RunWith(RobolectricTestRunner.class)
public class LyricsAndCachesJobTest {

    @Test
    public void lyricsKeptPerSongAndParseResultsCached() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        String path = app.getFilesDir() + "/Music/a.mp3";

        // Lyrics found for a song are kept (cut to 20480 characters) and read back by the lyrics editor.
        LyricsUtils.insertOrUpdateLyrics(path, "[00:01.00]la".repeat(2000), "lrclib", true, false);
        // The write happens in the background, so the test polls the DAO until the row exists.
        DataTestSupport.waitFor("lyrics", () -> db.lyricsDao().getLyricsByPath(path) != null);
        EditLyricsViewModel editor = new EditLyricsViewModel(app);
        editor.loadLyricByPath(path);
        // "[00:01.00]la" has 12 characters; 2000 copies make 24000, so a length of 20480 shows the
        // text was cut.
        assertEquals(20480, DataTestSupport.value(editor.getResultLiveData()).getLyrics().length());
        assertEquals("lrclib", DataTestSupport.value(editor.getResultLiveData()).getLyrics_from());
        // They go with the song's file.
        DataTestSupport.off(() -> {
            // Deleting the song's path through the repository must also remove its lyrics, checked
            // just below.
            MainDataRepository.getInstance(db).deleteDownloadAndPlayListByPath(List.of(path));
            return null;
        });
        assertNull(DataTestSupport.off(() -> db.lyricsDao().getLyricsByPath(path)));

        // A parse result is cached per id, then refreshed with new streams.
        NetApiDatabase net = NetApiDatabase.getInstance(app);
        ParsedEntity parsed = new ParsedEntity();
        parsed.setTh_id("yid_abc");
        parsed.setTitle("Song");
        ParsedItem item = new ParsedItem();
        item.setQuality("128k");
        item.setMimetype("audio/mp4");
        parsed.setAudio_list(List.of(item));
        DataTestSupport.off(() -> {
            net.parsedDao().insert(parsed);
            return null;
        });
        // The audio list is stored and read back as objects, so the first item's quality survives
        // the round trip.
        assertEquals("128k", DataTestSupport.off(() -> net.parsedDao().getAudioListById("yid_abc")).getAudio_list().get(0).getQuality());
        // The update matches exactly one row by id. It replaces the audio list from JSON, and 99
        // is read back as the expire time.
        assertEquals(1, (int) DataTestSupport.off(() -> net.parsedDao().updateListByThId("[{\"quality\":\"256k\"}]", "[]", 99, 5, "web", "yid_abc")));
        ParsedEntity refreshed = DataTestSupport.off(() -> net.parsedDao().getAudioListById("yid_abc"));
        assertEquals("256k", refreshed.getAudio_list().get(0).getQuality());
        assertEquals(99, refreshed.getExpire_time());

        PlayParsedEntity play = new PlayParsedEntity();
        play.setTh_id("yid_abc");
        play.setParsed_url("https://media.example/abc.m4a");
        DataTestSupport.off(() -> {
            net.playParsedDao().insert(play);
            return null;
        });
        // The play URL sits in its own table and is found by the same id.
        assertEquals("https://media.example/abc.m4a", DataTestSupport.off(() -> net.playParsedDao().getUrlById("yid_abc")));
    }
}
