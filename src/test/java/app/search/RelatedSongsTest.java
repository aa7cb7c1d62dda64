package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.net.OnlineTestSupport;

/**
 * Job: songs related to the one playing (MusicSearchTask.getRelatedItems, as the player's Related
 * tab runs it, through RelatedSongsUtil): the same artist's songs first. The server stand-in answers
 * YouTube Music's web API from the media catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedSongsTest {

    @Test
    public void listsSongsRelatedToThePlayingOne() throws Exception {
        OnlineTestSupport.start();
        MediatorLiveData<List<YTMusicDownloadInfo>> results = new MediatorLiveData<>();
        results.observeForever(list -> { });
        new MusicSearchTask(results, true).getRelatedItems("Morning Light Ana Reyes", 1, "kT3nq8sWpA1");

        long deadline = System.currentTimeMillis() + 15_000;
        while (results.getValue() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> related = new ArrayList<>();
        for (YTMusicDownloadInfo info : results.getValue()) {
            related.add(info.getTitle() + "|" + info.getFile_id());
        }
        assertEquals(List.of("Morning Light (Official Video)|Pq7dLm2ZxC4", "Blue Horizon|Ld8fGh3JkP6"), related.subList(0, 2));
        assertTrue(related.toString(), related.size() > 2 && !related.contains("Morning Light|kT3nq8sWpA1"));
    }
}
