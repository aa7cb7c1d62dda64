/*
 * Holds the app's shared executors: one single-threaded disk queue, fixed-size pools for local
 * scanning, network and parsing, and a main-thread executor that posts to a Handler on the main
 * Looper. getInstance builds one shared set lazily, and the static helpers reach the pools through
 * it. Each pool waits on a queue of 1024 tasks. Once every thread is busy and that queue is full,
 * a new task is logged and dropped, and the caller gets no exception. The main-thread helpers act
 * only when the main executor is the built-in MainThreadExecutor.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {

    public final Executor diskIoExecutor;

    public final Executor localScanExecutor;

    public final Executor networkExecutor;

    public final Executor mainThreadExecutor;

    public final Executor parseExecutor;

    /**
     * Read once when the class loads. The pool-size methods size the fixed pools from this value,
     * so later changes in processor count are not picked up.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    public static volatile AppExecutors mInstance;

    public AppExecutors(ExecutorService diskIoExecutor, ExecutorService networkExecutor, Executor mainThreadExecutor, ExecutorService localScanExecutor,ExecutorService parseExecutor) {
        this.diskIoExecutor = diskIoExecutor;
        this.networkExecutor = networkExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
        this.localScanExecutor = localScanExecutor;
        this.parseExecutor = parseExecutor;
    }

    /**
     * Each call builds four new thread pools and a new Handler. An instance made here, outside
     * getInstance, therefore shares no threads with the singleton.
     */
    public AppExecutors() {this(diskIoExecutor(), networkExecutor(), new MainThreadExecutor(), localExecutor(),parseExecutor());
    }

    private static ExecutorService diskIoExecutor() {
        // Core and maximum size are both 1, so disk tasks run one at a time in submission order.
        // The zero keep-alive has no effect, because core threads do not time out by default.
        return new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1024),
                r -> new Thread(r, "disk_executor"), //ThreadFactory

                new RejectedExecutionHandler() {
                    // Runs when the single thread is busy and 1024 tasks already wait. The task is
                    // only logged and dropped.
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LogUtils.logError("AppExecutors", "rejectedExecution: disk io executor queue overflow");
                    }
                });
    }

    /**
     * 本地线程池
     */
    private static ExecutorService localExecutor() {
        // With 8 processors this is max(9, 5) = 9 threads; with 2 processors it is max(3, 5) = 5.
        int poolCount = localExecutorPoolCount();
        // Threads are started on demand up to poolCount, and after that tasks queue. Because core
        // equals maximum, the 1000 ms keep-alive never shrinks the pool.
        return new ThreadPoolExecutor(
                poolCount,
                poolCount,
                1000,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1024),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "local-io-" + mCount.incrementAndGet());
                    }
                }, //ThreadFactory

                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LogUtils.logError("AppExecutors", "rejectedExecution: disk io executor queue overflow");
                    }
                });
    }

    /**
     * 本地线程池数量
     */
    private static int localExecutorPoolCount() {
        return Math.max((cpuCount + 1), 5);
    }


    private static int netExecutorPoolCount() {
        // With 8 processors this gives max(16, 5) = 16 threads; with 2 it gives max(4, 5) = 5.
        return Math.max((cpuCount * 2), 5);
    }

    private static ExecutorService networkExecutor() {
        int poolCount = netExecutorPoolCount();
        return new ThreadPoolExecutor(
                poolCount,
                poolCount,
                1000,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "network-io-" + mCount.incrementAndGet());
                    }
                }, //ThreadFactory

                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LogUtils.logError("AppExecutors", "rejectedExecution: network executor queue overflow");
                    }
                });
    }

    private static ExecutorService parseExecutor() {
        // Sized like the network pool but with its own threads and queue, so parse work never
        // waits behind network tasks.
        int poolCount = netExecutorPoolCount();
        return new ThreadPoolExecutor(
                poolCount,
                poolCount,
                1000,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "parse-io-" + mCount.incrementAndGet());
                    }
                }, //ThreadFactory

                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LogUtils.logError("AppExecutors", "rejectedExecution: parse executor queue overflow");
                    }
                });
    }

    /**
     * 内部包含主线程、磁盘IO、网络IO、本地扫描和解析五种线程池；
     *
     * @return AppExecutors实例
     */
    public static AppExecutors getInstance() {
        // The unlocked first check skips the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each building a set of pools.
        if (mInstance == null) {
            synchronized (AppExecutors.class) {
                if (mInstance == null) {
                    mInstance = new AppExecutors();
                }
            }
        }
        return mInstance;
    }

    public static Executor getMainThreadExecutor() {
        return getInstance().mainThread();
    }

    public static Executor getExecutor() {
        return getInstance().networkIo();
    }

    public Executor diskIo() {
        return diskIoExecutor;
    }


    public Executor localScanIo() {
        return localScanExecutor;
    }

    public Executor mainThread() {
        return mainThreadExecutor;
    }


    /**
     * Does nothing when a different Executor was passed to the public constructor. The delay is in
     * milliseconds.
     */
    public void mainThreadExecuteDelayed(@NonNull Runnable r, long delay) {
        if (mainThreadExecutor instanceof MainThreadExecutor) {
            ((MainThreadExecutor) mainThreadExecutor).executeDelayed(r, delay);
        }
    }

    /**
     * The fallback makes a new main-looper Handler on every call. Callbacks posted through that
     * Handler cannot be removed with mainThreadRemoveCallbacks.
     */
    public Handler mainThreadHandler() {
        if (mainThreadExecutor instanceof MainThreadExecutor) {
            return ((MainThreadExecutor) mainThreadExecutor).getMainThreadHandler();
        } else {
            return new Handler(Looper.getMainLooper());
        }
    }

    public void mainThreadPostDelay(Runnable r, long delay) {
        if (mainThreadExecutor instanceof MainThreadExecutor) {
            ((MainThreadExecutor) mainThreadExecutor).postDelay(r, delay);
        }
    }

    /**
     * Removes only pending posts of this exact Runnable instance that went through the shared
     * handler.
     */
    public void mainThreadRemoveCallbacks(@NonNull Runnable r) {
        if (mainThreadExecutor instanceof MainThreadExecutor) {
            ((MainThreadExecutor) mainThreadExecutor).removeCallbacks(r);
        }
    }

    public Executor networkIo() {
        return networkExecutor;
    }

    public Executor parseYtIO() {
        return parseExecutor;
    }


    /**
     * Only AppExecutors can call the private constructor, so the instanceof checks above match
     * only the default wiring.
     */
    public static class MainThreadExecutor implements Executor {

        public final Handler mainHandler;

        private MainThreadExecutor() {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Always queues the command on the main looper, even when called from the main thread,
            // so it never runs inline.
            mainHandler.post(command);
        }

        public void executeDelayed(@NonNull Runnable command, long delay) {
            mainHandler.postDelayed(command, delay);
        }

        public Handler getMainThreadHandler() {
            return mainHandler;
        }

        public void postDelay(@NonNull Runnable r, long delay) {
            mainHandler.postDelayed(r, delay);
        }

        public void removeCallbacks(Runnable r) {
            mainHandler.removeCallbacks(r);
        }
    }
}
