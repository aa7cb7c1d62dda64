package com.ralriren.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.google.android.gms.common.internal.zzah;
import com.google.android.gms.common.wrappers.Wrappers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.dao2.PlaylistRepository;
import app.push.PushMessageRepository;
import app.netdata.MainDataRepository;
import app.search2.DownloadRepository;
import app.util.StorageHelper;
import com.ralriren.utils.download.WebDownloadManager;
import storage.StorageAccess;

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
        PushMessageRepository.instance = null;
        // An earlier test's download queue (and its database) must not run on into this test.
        DownloadRepository.instance = null;
        WebDownloadManager.instance = null;
        // Play services' library keeps the first context it was handed (an earlier test's app, gone since) and
        // what it read of the manifest through it (no version then), and after that says the manifest lacks it.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Wrappers.class, "zza"), "zzb", null);
        ReflectionHelpers.setStaticField(zzah.class, "zzb", false);
        // The phone's primary storage (Robolectric has none), where the app saves its files.
        File phone = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
                "primary", phone, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        StorageAccess.getInstance().initSync();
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

    /**
     * The latest value of a LiveData the app's screens observe.
     */
    public static <T> T value(LiveData<T> live) throws InterruptedException {
        live.observeForever(v -> { });
        long deadline = System.currentTimeMillis() + 10_000;
        while (live.getValue() == null) {
            assertTrue("timed out waiting for a value", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return live.getValue();
    }

    /**
     * The items of a paged list as a list screen shows them (through AsyncPagingDataDiffer).
     */
    public static <T> List<T> paged(LiveData<PagingData<T>> live, int expected) throws InterruptedException {
        AsyncPagingDataDiffer<T> differ = new AsyncPagingDataDiffer<>(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T a, @NonNull T b) {
                return a == b;
            }

            @Override
            public boolean areContentsTheSame(@NonNull T a, @NonNull T b) {
                return a == b;
            }
        }, new ListUpdateCallback() {
            public void onInserted(int position, int count) { }
            public void onRemoved(int position, int count) { }
            public void onMoved(int from, int to) { }
            public void onChanged(int position, int count, Object payload) { }
        });
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        live.observe(owner, data -> differ.submitData(lifecycle[0], data));
        long deadline = System.currentTimeMillis() + 10_000;
        while (differ.getItemCount() != expected || differ.snapshot().getItems().size() != expected) {
            assertTrue("timed out waiting for " + expected + " items, have " + differ.getItemCount(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return differ.snapshot().getItems();
    }
}
