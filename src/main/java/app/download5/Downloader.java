/*
 * Holds one process-wide thread pool, built when Holder's class is first initialized through with,
 * and runs submitted runnables on it.
 */
package app.download5;

import android.content.Context;

import executor.ThreadPool;

/**
 * Executor with pre-defined thread count
 *
 */

public class Downloader {

    public ThreadPool executor;

    private Downloader() {
        executor = new ThreadPool(100, ThreadPool.getCoresNumbers() * 32);
    }

    public static void init(Context context) {
        // Delegates to Downloader2 and does not create this class's pool.
        Downloader2.init(context);
    }

    public static Downloader with() {
        return Holder.getInstance();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }


    public static final class Holder {
        public final static Downloader instance = new Downloader();

        private Holder() {
        }

        public static Downloader getInstance() {
            return instance;
        }
    }
}
