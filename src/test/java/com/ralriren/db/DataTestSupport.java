package com.ralriren.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.dao2.PlaylistRepository;
import app.netdata.MainDataRepository;
import app.util.StorageHelper;

/**
 * Test helper: the app's context with a fresh database (the singletons from an earlier test are
 * dropped), and waiting for work the app runs on its own executors.
 */
public final class DataTestSupport {

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        AppDatabase.instance = null;
        NetApiDatabase.instance = null;
        MainDataRepository.instance = null;
        PlaylistRepository.instance = null;
        return app;
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Runs a database call the way the app does: off the main thread.
     */
    public static <T> T off(Callable<T> call) {
        try {
            return worker.submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!off(condition::getAsBoolean)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
