/*
 * Keeps process-wide download retry settings in static fields, which are zero until set, and
 * decides which failures are worth retrying.
 */
package app.download;

import com.xx.downloader.fast.model.exceptions.InsufficientStorageException;

import java.io.IOException;

public class RetryPolicy {
    /**
     * The setters accept any value with no range check, and every caller reads and writes the same
     * shared fields.
     */
    public static int retryCount;
    public static long retryIntervalMill;
    public static int downloadCountOneTime;

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static void setRetryIntervalMill(long intervalMill) {
        retryIntervalMill = intervalMill;
    }

    public static void setDownloadCountOneTime(int count) {
        downloadCountOneTime = count;
    }


    public static int getRetryCount() {
        return retryCount;
    }

    public static long getRetryIntervalMill() {
        return retryIntervalMill;
    }

    public static int getDownloadCountOneTime() {
        return downloadCountOneTime;
    }


    public static boolean canRetryThrowable(Throwable t) {
        // A null message becomes the empty string so the ENOSPC check cannot throw, but t itself
        // must not be null. For example, an IOException whose message contains "ENOSPC" returns
        // false, while a plain IOException returns true.
        String message = t.getMessage() == null ? "" : t.getMessage();
        // Only I/O failures are retried, and never when the device is out of space
        return t instanceof IOException && !(t instanceof InsufficientStorageException) && !message.contains("ENOSPC");
    }


}
