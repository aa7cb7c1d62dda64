package com.ralriren.btimpl;

import static com.ralriren.db.DataTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.core.AppInitializer;
import app.net.OnlineTestSupport;
import app.util.ShareIntentUtil;
import app.valdevex.WorkScheduler;

/**
 * The background batch-offer download: the start's init task (AppInitializer, as
 * the splash starts it) enqueues BOWorker's work; 30 s later it runs and, the partner app being
 * installed, asks the downloader (set up by SdkBootstrap) for a batch; the work ends as done whatever
 * the batch gives (here the downloader has no offer engine). WorkManager times the delay with its own
 * clock, the wall clock, which the test's idling of the looper does not move: here it follows the
 * looper's time.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchOfferWorkTest {

    @After
    public void tearDown() {
        AppInitializer.initStarted.set(false);
    }

    @Test
    public void theStartEnqueuesTheBatchWorkWhichRunsAfterItsDelay() throws Exception {
        Application context = OnlineTestSupport.start();
        long wallAtBoot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Configuration clocked = new Configuration.Builder(((Configuration.Provider) context).getWorkManagerConfiguration())
                .setClock(() -> wallAtBoot + SystemClock.elapsedRealtime()).build();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(context, clocked);
        WorkManager workManager = WorkManager.getInstance(context);
        WorkScheduler.getInstance().workManager = workManager;
        PackageInfo partner = new PackageInfo();
        partner.packageName = ShareIntentUtil.encodedPkgFirst;
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(context.getPackageManager()).installPackage(partner);

        AppInitializer.initStarted.set(false);
        assertTrue(value(new AppInitializer().asLiveData()));
        assertEquals(WorkInfo.State.ENQUEUED, state(workManager));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(WorkInfo.State.ENQUEUED, state(workManager));
        long until = System.currentTimeMillis() + 10_000;
        while (state(workManager) != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state(workManager));
    }

    private static WorkInfo.State state(WorkManager workManager) throws Exception {
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork("mx_bo_wk").get();
        return infos.isEmpty() ? null : infos.get(0).getState();
    }
}
