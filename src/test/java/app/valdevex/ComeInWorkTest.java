/*
 * Runs WorkScheduler's come-in work end to end. doComeInWorker enqueues the unique work
 * "one_time_come_in". The test then moves the looper a second at a time with short real sleeps and
 * reads the work's state for up to 60 s of wall time. It expects SUCCEEDED and a
 * max_playlist_count preference of 50 afterwards.
 */
package app.valdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;

/** WorkScheduler's come-in work: with a network, OneTimeComeInWorker fetches the config and the server scripts and uploads events. */
@RunWith(RobolectricTestRunner.class)
public class ComeInWorkTest {

    @Test
    public void comeInWorkRunsOnceWithANetwork() throws Exception {
        OnlineTestSupport.start();

        WorkScheduler scheduler = WorkScheduler.getInstance();
        scheduler.doComeInWorker();
        WorkInfo.State state = null;
        long until = System.currentTimeMillis() + 60_000;
        while (state != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            List<WorkInfo> infos = scheduler.getWorkManager().getWorkInfosForUniqueWork("one_time_come_in").get();
            // Until WorkManager records the work the list is empty. The state stays null and the
            // loop goes on.
            state = infos.isEmpty() ? null : infos.get(0).getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
        // The default of 0 tells an unset preference apart from the expected 50.
        assertEquals(50, PreferenceManager.getIntNeedReturn("max_playlist_count", 0));
    }
}
