/*
 * Searches through the controller SearchTaskFactory returns and reads the results from a
 * MediatorLiveData kept active by an empty observer. await idles the main looper until the list
 * reaches a given size, and titles turns items into "title|file_id" strings for comparison. The
 * song search passes 1 as its second argument and the playlist search passes 3. loadMore appends
 * to the same list, and the list is set to null before the second search so await waits for fresh
 * results.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.net.OnlineTestSupport;
import app.util.StorageHelper;

/**
 * Job: songs, videos and playlists are searched online and more are loaded (SearchTaskFactory ->
 * MusicSearchTask, as the search screen runs it). The server stand-in answers the searches from
 * the media catalogue, three items a page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    private static List<String> await(MediatorLiveData<List<YTMusicDownloadInfo>> results, int size) throws InterruptedException {
        // Checks every 20 ms for up to 15 seconds, idling the main looper each round so posted
        // results reach the LiveData; on timeout it fails and reports the titles seen so far.
        long deadline = System.currentTimeMillis() + 15_000;
        // Waits for at least size items, so a list that has grown past the target also passes.
        while (results.getValue() == null || results.getValue().size() < size) {
            assertTrue("timed out at " + titles(results.getValue()), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return titles(results.getValue());
    }

    private static List<String> titles(List<YTMusicDownloadInfo> list) {
        List<String> titles = new ArrayList<>();
        // A null list yields an empty result, so the timeout message can be built before any
        // results arrive.
        for (YTMusicDownloadInfo info : list == null ? new ArrayList<YTMusicDownloadInfo>() : list) {
            titles.add(info.getTitle() + "|" + info.getFile_id());
        }
        return titles;
    }

    @Test
    public void searchesSongsLoadsMoreAndSearchesPlaylists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        OnlineTestSupport.start();
        MediatorLiveData<List<YTMusicDownloadInfo>> results = new MediatorLiveData<>();
        // The empty observer keeps the MediatorLiveData active, which it needs for its sources to
        // feed it.
        results.observeForever(list -> { });
        SearchController search = SearchTaskFactory.createSearchTask(results, false);
        assertTrue(search instanceof MusicSearchTask);

        search.startSearch("light rain", 1);
        // A page holds three items, so waiting for 3 returns the whole first page in its order.
        assertEquals(List.of("Morning Light|kT3nq8sWpA1", "City of Rain|Hb5tRw9YuE2", "Rain on the Harbour|Rt6yUi8OpA3"),
                await(results, 3));
        search.loadMore("light rain");
        // loadMore appends to the existing list, so index 3 is the first item of the next page.
        assertEquals("Light Years|Qw2eRt4YuI7", await(results, 4).get(3));

        // Clearing the list makes await wait for the playlist results instead of returning the
        // four songs already there.
        results.setValue(null);
        search.startSearch("lanterns", 3);
        List<String> playlists = await(results, 1);
        assertEquals(1, playlists.size());
        // The title is checked only by its prefix, because its file_id follows the bar.
        assertTrue(playlists.get(0), playlists.get(0).startsWith("The Lanterns Mix"));
    }
}
