/*
 * Exercises OProSaverServiceManager, which a secondary process uses to read and write the main
 * process's preferences. It also tests the Proxy over SaverBinder that carries those values. The
 * first test switches ProcessUtils.processName to a ":parser" name so getOProSaverServerManager
 * hands out a manager. Every manager call runs on a worker thread while the test thread keeps
 * idling the main looper. The second test calls the proxy against a SaverBinder created in place.
 * tearDown restores the process name and clears the system property so later tests run as the main
 * process.
 */
package app.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralriren.MusiXApp;
import com.ralriren.api.param.PublicObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.core.ProcessUtils;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;
import saver.SaverBinder;

/**
 * Job: a secondary process stores and reads values in the main process's settings through
 * OProSaverService, as MusiXApp.getOProSaverServerManager hands the manager out (only outside the
 * main process).
 */
@RunWith(RobolectricTestRunner.class)
public class OProSaverValuesTest {
    /**
     * A single thread keeps the manager calls in submission order and leaves the test thread free
     * to pump the main looper.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // shutdownNow interrupts a call that is still stuck, so a timed-out test does not leave a
        // running thread behind.
        worker.shutdownNow();
        // processName is a static field, so without this reset the next test would still run as
        // the ":parser" process.
        ProcessUtils.processName = RuntimeEnvironment.getApplication().getPackageName();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void valuesWrittenThroughTheServiceLandInTheMainSettings() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application application = OnlineTestSupport.start();
        PreferenceManager.putLong("last_scan", 42L);

        MusiXApp musix = (MusiXApp) application;
        // While still in the main process, asking for the manager fails with a RuntimeException.
        assertThrows(RuntimeException.class, musix::getOProSaverServerManager);
        // From here on the code runs as in a secondary process of the app (e.g. SolvoNexService's).
        ProcessUtils.processName = application.getPackageName() + ":parser";
        // The manager is fetched on the worker, like every call made on it, so the test thread can
        // keep idling the main looper.
        OProSaverServiceManager manager = onWorker(musix::getOProSaverServerManager);
        onWorker(() -> {
            manager.putString("x_country", "de");
            manager.putInt("x_count", 7);
            manager.putBoolean("x_flag", true);
            return null;
        });
        // These reads go straight through PreferenceManager to show that the writes reached the
        // main process's settings.
        assertEquals("de", PreferenceManager.getString("x_country", null));
        assertEquals(7, PreferenceManager.getInt("x_count", 0));
        // last_scan was written through PreferenceManager before the process switch, so reading it
        // back through the manager gives 42.
        assertEquals(42L, (long) onWorker(() -> manager.getLong("last_scan", 0L)));
        // A key that was never written returns the default passed in.
        assertEquals("fallback", onWorker(() -> manager.getString("missing", "fallback")));
        assertTrue(onWorker(() -> manager.getBoolean("x_flag", false)));
        assertEquals(application.getPackageName(), onWorker(manager::getPublicHeader).getP_appid());
    }

    @Test
    public void theBinderCarriesValuesAcrossParcels() throws Exception {
        OnlineTestSupport.start();
        // The proxy is built over a SaverBinder created here, so no service binding is involved.
        AudioDownloadTask remote = new AudioDownloadTask.AnalyticsLogger.Proxy(new SaverBinder());
        // 5_000_000_000 is beyond the int range, so the long has to arrive whole; "Émile" checks
        // that non-ASCII text survives.
        remote.putSharePLong("big", 5_000_000_000L);
        remote.putSharePBoolean("on", true);
        remote.putSharePString("name", "Émile");
        assertEquals(5_000_000_000L, remote.getSharePLong("big", 0L));
        assertTrue(remote.getSharePBoolean("on", false));
        assertEquals("Émile", remote.getSharePString("name", null));
        // A missing int key yields the caller's default, -1.
        assertEquals(-1, remote.getSharePInt("absent", -1));
        PublicObj header = remote.getPublicHeader();
        assertEquals("android", header.getP_p());
    }

    /**
     * Submits the call to the worker and checks every 10 ms for up to 20 seconds, idling the main
     * looper each round. On timeout the assertion fails; otherwise future.get returns the value,
     * or rethrows the call's failure wrapped in ExecutionException.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        Future<T> future = worker.submit(call);
        long deadline = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", future.isDone());
        return future.get();
    }
}
