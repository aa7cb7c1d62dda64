/*
 * Checks WorkScheduler's two-hour repeating work in two parts. First, doNeedRepeatWork must
 * enqueue "mx_repeat_work_2_hour_p" tagged with Periodic2HourWorker, with a two-hour delay and
 * period and a connected-network constraint. Then one search_content event is queued into the
 * x_push table. The worker is built with hand-made WorkerParameters and its doWork runs through
 * off. Afterwards the queued event must be gone and the follow_list preference must hold three app
 * ids. searches reads the table directly so each step can be polled.
 */
package app.valdevex;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import com.ralriren.db.AppDatabase;
import com.ralriren.worker.Periodic2HourWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.analytics.EventPoster;
import app.analytics.EventPoster2;
import app.analytics.SearchContentEvent;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * WorkScheduler's repeating work: Periodic2HourWorker, every two hours with a network, uploads the
 * stored events and refreshes the followed apps. (WorkManager's clock is the real one, so the test
 * runs the worker as WorkManager does once it is due, on a worker thread.)
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatWorkTest {

    private static int searches(Application ctx) {
        // count(*) always yields one row, so moveToFirst then reading column 0 is enough. The try
        // block closes the cursor.
        try (Cursor c = AppDatabase.getInstance(ctx).query("SELECT count(*) FROM x_push WHERE event_id='search_content'", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void twoHourWorkUploadsEventsAndRefreshesTheFollowedApps() throws Exception {
        Application ctx = OnlineTestSupport.start();

        WorkScheduler.getInstance().doNeedRepeatWork();
        WorkInfo work = WorkScheduler.getInstance().getWorkManager().getWorkInfosForUniqueWork("mx_repeat_work_2_hour_p").get().get(0);
        assertTrue(work.getTags().contains(Periodic2HourWorker.class.getName()));
        assertEquals(TimeUnit.HOURS.toMillis(2), work.getInitialDelayMillis());
        assertEquals(TimeUnit.HOURS.toMillis(2), work.getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(NetworkType.CONNECTED, work.getConstraints().getRequiredNetworkType());

        EventPoster2.AppEventPoster.sendEvent(new SearchContentEvent("night drive"));
        waitFor("the event queued", () -> searches(ctx) == 1);
        // The worker below starts while EventPoster reports no upload of its own in progress.
        waitFor("no upload running", () -> !EventPoster.running.get());
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(),
                0, 0, Runnable::run, EmptyCoroutineContext.INSTANCE, null, null, null, null);
        // off runs doWork and returns its Result for the comparison.
        assertEquals(ListenableWorker.Result.success(), off(() -> new Periodic2HourWorker(ctx, params).doWork()));
        // the upload's delete was queued on the app's disk thread before the worker returned
        FutureTask<Integer> left = new FutureTask<>(() -> searches(ctx));
        // The disk executor keeps submission order, so this count runs only after the delete
        // queued earlier. A result of 0 then shows the delete finished.
        AppExecutors.getInstance().diskIo().execute(left);
        assertEquals(0, (int) left.get(10, TimeUnit.SECONDS));
        // The set is compared as a whole, so an extra or missing id fails.
        assertEquals(Set.of("com.example.radio", "com.example.podcasts", "com.example.tuner"), PreferenceManager.getStringSetV2("follow_list"));
    }
}
