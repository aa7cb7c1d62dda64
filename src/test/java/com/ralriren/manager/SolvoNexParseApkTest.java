package com.ralriren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.util.AppUtils;
import app.util.StorageHelper;

/**
 * Job: an APK is parsed and its icon drawn by SolvoNexService (its own process) over the BriraRio
 * binder, as AppUtils reaches it through MusiXApp.getSolvoNexManager. The app's own resource package (an APK
 * that the build makes) is the archive.
 */
@RunWith(RobolectricTestRunner.class)
public class SolvoNexParseApkTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdownNow();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void parsesAnApkAndLoadsItsIconThroughTheService() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application application = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(application, true);
        File apk = new File(application.getFilesDir(), "sample.apk");
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());
        File notApk = new File(application.getFilesDir(), "notes.apk");
        Files.write(notApk.toPath(), "plain text".getBytes());

        PackageInfo info = onWorker(() -> AppUtils.getUninstallApkPackageInfo(apk.getPath()));
        assertNotNull(info);
        assertEquals("com.pelnotra.mena", info.packageName);
        assertEquals(apk.getPath(), info.applicationInfo.sourceDir);
        Bitmap icon = onWorker(() -> AppUtils.loadApkIconCompat(apk.getPath(), 48, 48));
        assertNotNull(icon);
        assertEquals(48, icon.getWidth());
        // A file that is not a zip archive is refused before any parsing.
        assertNull(onWorker(() -> AppUtils.getUninstallApkPackageInfo(notApk.getPath())));
    }

    /** Runs a blocking manager call off the main thread while the main looper delivers the binding. */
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
