/*
 * Checks the discover feed fetch tasks under Robolectric. Each task's run() is called on the test
 * thread, then the main looper is idled so the values it posts reach the LiveData under test.
 * Counts of stored rows are read through onDisk so they run after the task's database work. The
 * tests cover paging with hasMore, a section's albums, the callback URL of a played song, and a
 * page name that fails.
 */
package app.discover;

import static com.ralriren.db.DataTestSupport.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.data.DiscoverPageList;
import com.ralriren.discover.data.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.net.OnlineTestSupport;
import app.util.AppExecutors;
import app.util.OneShotHolder;
import stubserver.endpoints.DiscoverCallbackEndpoint;
import task.CallbackUrlRunnable;

/** The discover feed from the server stand-in: list pages cached page by page in NetApiDatabase, a section's albums, a played song's callback (the pages as screens show them: DiscoverTabTest). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {
    /**
     * The context returned by OnlineTestSupport.start(). The tests use it to open NetApiDatabase
     * and to get the package name expected in the callback record.
     */
    private Context app;

    @Before
    public void start() {
        // Runs before every test, so each test starts with a context from a fresh start() call.
        app = OnlineTestSupport.start();
    }

    /** Runs on the app's single disk thread, after the writes queued there. */
    private static <T> T onDisk(Callable<T> read) throws Exception {
        // A FutureTask is used so get() hands back the callable's value. If the callable throws,
        // get() rethrows it wrapped in ExecutionException. If the disk executor never reaches the
        // task, get() gives up after 20 seconds with a TimeoutException.
        FutureTask<T> task = new FutureTask<>(read);
        AppExecutors.getInstance().diskIo().execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void listPagesAreCachedPageByPage() throws Exception {
        MutableLiveData<OneShotHolder<Boolean>> failed = new MutableLiveData<>();
        MediatorLiveData<DiscoverPageList.Result> result = new MediatorLiveData<>();
        NetApiDatabase db = NetApiDatabase.getInstance(app);

        // run() executes on the calling thread. The results reach failed and result only after the
        // main looper is idled on the next line.
        new PageTabListFetchTask(failed, result, "New", 1, "list_down").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, failed.getValue().data);
        assertEquals(1, result.getValue().getHasMore());
        // Songs are stored under the hash of the tab name, so every read uses "New".hashCode() as
        // the album id.
        assertEquals(4, onDisk(() -> db.newDao().getAllDataByAlbumIdSync("New".hashCode())).size());

        new PageTabListFetchTask(failed, result, "New", 2, "list_down").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, result.getValue().getHasMore());
        // Page 2 adds two rows to page 1's four, for six in all, and hasMore drops from 1 to 0.
        assertEquals(6, onDisk(() -> db.newDao().getAllDataByAlbumIdSync("New".hashCode())).size());

        // page 1 again replaces the stored songs of the page
        new PageTabListFetchTask(failed, result, "New", 1, "list_down").run();
        // No looper idle is needed before this count, because onDisk queues the read behind the
        // disk work. The count falls from 6 back to 4, so the page-2 rows are not kept after page
        // 1 is fetched again.
        assertEquals(4, onDisk(() -> db.newDao().getAllDataByAlbumIdSync("New".hashCode())).size());
    }

    @Test
    public void aSectionsAlbumsAreFetched() {
        MutableLiveData<List<HomeAlbumItemEntity>> albums = new MutableLiveData<>();
        new PageListFetchTask(albums, 102, "Home").run();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> albumTitles = new ArrayList<>();
        for (HomeAlbumItemEntity album : albums.getValue()) {
            albumTitles.add(album.getTitle());
        }
        // List equality also checks the order in which the albums arrive.
        assertEquals(List.of("Morning playlist", "Rainy evening"), albumTitles);
    }

    @Test
    public void aPlayedSongIsReportedToItsCallbackUrl() throws Exception {
        MutableLiveData<Song.Result> songs = new MutableLiveData<>();
        new PageSongsFetchTask(songs, 201, "Home", 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        NewEntity song = songs.getValue().getSongs().get(1);

        // as BaseDiscoverFragment.playOnlineSongs runs it on the network executor
        off(() -> {
            new CallbackUrlRunnable(song.getCb_url()).run();
            return null;
        });
        List<String> clicks = Files.readAllLines(DiscoverCallbackEndpoint.clicks());
        // The callback record is the last line of the clicks file. It joins three values with
        // spaces: the song's id, the 201 passed to PageSongsFetchTask, and the app's package name.
        assertEquals(song.getId() + " 201 " + app.getPackageName(), clicks.get(clicks.size() - 1));
    }

    @Test
    public void anUnknownPageIsReportedAsFailed() {
        MutableLiveData<OneShotHolder<Boolean>> failed = new MutableLiveData<>();
        MediatorLiveData<DiscoverPageList.Result> result = new MediatorLiveData<>();
        new PageTabListFetchTask(failed, result, "Nowhere", 1, "list_down").run();
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown page sets the one-shot flag to true and never sets result, so result stays
        // null.
        assertTrue(failed.getValue().data);
        assertNull(result.getValue());
    }
}
