package executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download engine's thread pool: up to maximumPoolSize threads, idle ones end after a minute;
 * the rest wait in a queue of queueCapacity.
 */
public class ThreadPool extends ThreadPoolExecutor {
    public ThreadPool(int queueCapacity, int maximumPoolSize) {
        super(maximumPoolSize, maximumPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(queueCapacity));
        allowCoreThreadTimeOut(true);
    }

    public static int getCoresNumbers() {
        return Runtime.getRuntime().availableProcessors();
    }
}
