package app.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralriren.MusiXApp;
import com.ralriren.api.param.PublicObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.core.ProcessUtils;
import app.prefs.PreferenceManager;
import app.util.StorageHelper;
import saver.SaverBinder;

/**
 * Job: a secondary process stores and reads values in the main process's settings through
 * OProSaverService, as MusiXApp.getOProSaverServerManager hands the manager out (only outside the
 * main process).
 */
@RunWith(RobolectricTestRunner.class)
public class OProSaverValuesTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdownNow();
        ProcessUtils.processName = RuntimeEnvironment.getApplication().getPackageName();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void valuesWrittenThroughTheServiceLandInTheMainSettings() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = startOnWifi();
        PreferenceManager.putLong("last_scan", 42L);

        MusiXApp musix = (MusiXApp) app;
        assertThrows(RuntimeException.class, musix::getOProSaverServerManager);
        // From here on the code runs as in a secondary process of the app (e.g. SolvoNexService's).
        ProcessUtils.processName = app.getPackageName() + ":parser";
        OProSaverServiceManager manager = onWorker(musix::getOProSaverServerManager);
        onWorker(() -> {
            manager.putString("x_country", "de");
            manager.putInt("x_count", 7);
            manager.putBoolean("x_flag", true);
            return null;
        });
        assertEquals("de", PreferenceManager.getString("x_country", null));
        assertEquals(7, PreferenceManager.getInt("x_count", 0));
        assertEquals(42L, (long) onWorker(() -> manager.getLong("last_scan", 0L)));
        assertEquals("fallback", onWorker(() -> manager.getString("missing", "fallback")));
        assertTrue(onWorker(() -> manager.getBoolean("x_flag", false)));
        assertEquals(app.getPackageName(), onWorker(manager::getPublicHeader).getP_appid());
    }

    @Test
    public void theBinderCarriesValuesAcrossParcels() throws Exception {
        startOnWifi();
        AudioDownloadTask remote = new AudioDownloadTask.AnalyticsLogger.Proxy(new SaverBinder());
        remote.putSharePLong("big", 5_000_000_000L);
        remote.putSharePBoolean("on", true);
        remote.putSharePString("name", "Émile");
        assertEquals(5_000_000_000L, remote.getSharePLong("big", 0L));
        assertTrue(remote.getSharePBoolean("on", false));
        assertEquals("Émile", remote.getSharePString("name", null));
        assertEquals(-1, remote.getSharePInt("absent", -1));
        PublicObj header = remote.getPublicHeader();
        assertEquals("android", header.getP_p());
    }

    private static Application startOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // As on a device, the network has a type name (the header reports it).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return app;
    }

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
