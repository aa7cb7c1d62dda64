/*
 * Supplies shared executors for the player through a lazily created singleton. The singleton
 * builds its main-thread executor in the constructor. It builds a four-thread work pool and a
 * single-thread disk executor on first request, unless setExecutor has already supplied
 * replacements. Main-thread tasks are posted to a Handler on the main Looper, optionally with a
 * delay, and pending ones can be removed by Runnable identity.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1. 主线程任务
 * 2. 简单常用线程池
 */
public class AppExecutors {
    public static AppExecutors instance;
    public final MainThreadExecutor mainThreadExecutor;

    public Executor workExecutor;
    public Executor diskExecutor;

    public static AppExecutors getInstance() {
        if (instance == null) {
            instance  = new AppExecutors();
        }
        return instance;
    }

    /**
     * A task the work pool rejects is only logged under the tag reject_exe and is never run.
     */
    private static RejectedExecutionHandler rejectHandler() {
        return (runnable, threadPoolExecutor)
                -> Log.d("reject_exe", "thread pool rejected");
    }

    private AppExecutors() {
        mainThreadExecutor  = new MainThreadExecutor();
    }

    public Executor diskIO() {
        if (null == diskExecutor) {
            // With a single thread, disk tasks run one at a time in submission order.
            diskExecutor = Executors.newSingleThreadExecutor();
        }
        return diskExecutor;
    }

    public Executor getExecutor() {
        if (workExecutor == null) {
            // Four fixed threads plus a queue of 1000: with all four busy and 1000 tasks waiting,
            // the next submission goes to rejectHandler.
            workExecutor = new ThreadPoolExecutor(4, 4, 0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(1000),
                    new ThreadFactory() {
                        public final AtomicInteger threadCounter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(@NonNull Runnable runnable) {
                            // The counter starts at 0 and increments before use, so the threads
                            // are named local-work-1 to local-work-4.
                            return new Thread(runnable, "local-work-" + threadCounter.incrementAndGet());
                        }
                    },
                    rejectHandler());
        }
        return workExecutor;
    }
    public Executor getMainThread() {
        return mainThreadExecutor;
    }

    /**
     * 添加延迟任务
     * @param command   命令
     * @param delay     延迟
     */
    public void mainThreadExecuteDelayed(Runnable command, long delay) {
        mainThreadExecutor.executeDelayed(command, delay);
    }

    /**
     * 设置执行器
     * @param cEx     后台执行器
     * @param dEx     磁盘执行器
     */
    public void setExecutor(Executor cEx, Executor dEx) {
        // Both fields are overwritten; a null here makes the matching getter build its default
        // again on the next call.
        this.workExecutor = cEx;
        this.diskExecutor = dEx;
    }

    public static class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable command) {
            // This always posts, even when called on the main thread, so the command runs on a
            // later loop pass, not inline.
            handler.post(command);
        }

        public void executeDelayed(@NonNull Runnable command, long delay) {
            handler.postDelayed(command, delay);
        }

        public Handler getMainThreadHandler() { return handler; }

        public void removeCallbacks(Runnable theTask) {
            handler.removeCallbacks(theTask);
        }

    }
}
