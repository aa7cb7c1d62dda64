/*
 * Exercises the stored download and search-history data through MainDataRepository and
 * DownloadRepository over one AppDatabase. The first test takes a video task from insert to
 * removal. It then stores and deletes a finished audio download. Last, it writes two search
 * entries through the DAO and reads them back newest first before clearing them. The second test
 * replaces the playlist ids of a task that is still in progress. Each repository write is followed
 * by a waitFor poll rather than an immediate read. Direct DAO calls go through
 * DataTestSupport.off.
 */
package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.LocalSearchEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.netdata.MainDataRepository;

@RunWith(RobolectricTestRunner.class)
public class DownloadListsJobTest {

    @Test
    public void downloadsInProgressHistoryAndSearchHistory() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        // Clearing the singleton makes getInstance build it again around this test's database
        // rather than return one kept from an earlier test.
        DownloadRepository.instance = null;
        DownloadRepository downloads = DownloadRepository.getInstance(db);
        MainDataRepository repository = MainDataRepository.getInstance(db);

        // A video download in progress, then finished.
        DownloadingEntity task = new DownloadingEntity();
        task.setTaskId("t1");
        task.setTh_id("th1");
        task.setD_type(12);
        repository.insertDownloadingTasks(List.of(task));
        DataTestSupport.waitFor("task", repository::hasDownloadingTask);
        // value() reads the LiveData's current contents. The task inserted above must be the first
        // row the video query returns.
        assertEquals("th1", DataTestSupport.value(downloads.loadVideoDownloadingTask()).get(0).getTh_id());
        repository.removeDownloadingTask("t1");
        DataTestSupport.waitFor("task gone", () -> !repository.hasDownloadingTask());

        DownloadHistoryEntity done = new DownloadHistoryEntity();
        done.setName("song.mp3.mxx");
        done.setDisPlayName("song");
        done.setPath(app.getFilesDir() + "/song.mp3.mxx");
        done.setTh_id("th2");
        done.setTime(System.currentTimeMillis());
        done.setUri(Uri.parse("content://media/external/audio/media/9"));
        repository.insertDownloaded(done);
        // The history count is polled because insertDownloaded returns before the row can be read
        // back.
        DataTestSupport.waitFor("history", () -> repository.getDownloadedAudioList().size() == 1);
        // The single stored entry comes back first. Its Uri survives the round trip, compared as
        // its string form.
        DownloadHistoryEntity kept = DataTestSupport.value(downloads.getHistoryLimitRecent100()).get(0);
        assertEquals("song", kept.getDisPlayName());
        assertEquals("content://media/external/audio/media/9", kept.getUri().toString());
        // Deleting through DownloadRepository is checked through MainDataRepository, so both
        // repositories must see the same stored history.
        downloads.delete(kept);
        DataTestSupport.waitFor("history deleted", () -> repository.getDownloadedAudioList().isEmpty());

        // Search history: newest first, then cleared.
        LocalSearchEntity first = LocalSearchEntity.newInstance("rain");
        // "sun" gets save time 2 and "rain" gets 1. Newest first therefore means "sun" then
        // "rain".
        first.setSaveTime(1);
        LocalSearchEntity second = LocalSearchEntity.newInstance("sun");
        second.setSaveTime(2);
        // off takes a block that returns a value, hence the null returned after the two inserts.
        DataTestSupport.off(() -> {
            db.localHistoryDao().insert(first);
            db.localHistoryDao().insert(second);
            return null;
        });
        assertEquals(List.of("sun", "rain"), DataTestSupport.value(repository.getSearchHistory()).stream().map(LocalSearchEntity::getName).collect(Collectors.toList()));
        DataTestSupport.off(() -> {
            db.localHistoryDao().deleteAll();
            return null;
        });
        // After deleteAll the same query gives an empty list rather than a stale one.
        assertTrue(DataTestSupport.value(repository.getSearchHistory()).isEmpty());
    }

    @Test
    public void keepsTheTwoPlaylistsOfATaskInProgress() throws Exception {
        Application app = DataTestSupport.start();
        MainDataRepository repository = MainDataRepository.getInstance(AppDatabase.getInstance(app));
        DownloadingEntity task = new DownloadingEntity();
        task.setTaskId("t2");
        task.setTh_id("th3");
        // The task starts in playlist 3 only.
        task.setPlaylistIds(List.of(3L));
        repository.insertDownloadingTasks(List.of(task));
        DataTestSupport.waitFor("task", repository::hasDownloadingTask);
        // The song is chosen for a second playlist while it downloads.
        repository.updateDownloadingTaskListIds("t2", List.of(3L, 5L));
        // List.equals compares order too, so the stored ids must come back as 3 then 5.
        DataTestSupport.waitFor("both playlists", () -> List.of(3L, 5L).equals(repository.getDownloadingTask().get(0).getPlaylistIds()));
    }
}
