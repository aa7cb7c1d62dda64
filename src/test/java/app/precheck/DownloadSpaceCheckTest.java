package app.precheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.atomic.AtomicReference;

import app.net.OnlineTestSupport;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;

/**
 * Job: the check before a download (DownloadPrecheck, as the format dialog runs it): more than 10 MB
 * free where downloads are saved lets it start, less refuses it; without a network that is said
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSpaceCheckTest {

    private static String check() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        DownloadPrecheck.exeCheck(new DownloadPrecheck.DownloadPrecheckListener() {
            public void onResultCanDownload() {
                result.set("download");
            }

            public void onResultNoInternet() {
                result.set("no internet");
            }

            public void onResultNoEnoughSpace() {
                result.set("no space");
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void startsOnlyWithEnoughFreeSpace() throws Exception {
        Application application = OnlineTestSupport.start();
        // No save position chosen yet: the space of the app's cache folder counts (blocks of 4 KB).
        PreferenceManager.setSavePosition("");
        String root = application.getCacheDir().getAbsolutePath();
        ShadowStatFs.registerStats(root, 10_000, 2_000, 2_000);
        assertEquals("no space", check());
        ShadowStatFs.registerStats(root, 10_000, 3_000, 3_000);
        assertEquals("download", check());

        // Offline, the network is reported first (the network observer refreshes the stored code).
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        ShadowStatFs.registerStats(root, 10_000, 2_000, 2_000);
        assertEquals("no internet", check());
    }
}
