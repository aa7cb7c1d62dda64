package app.download;

import android.content.Context;

/**
 * The context and log switch of the batch-offer downloader, set by {@link DownloadConfig}.
 */
public final class AppContext {
    private static volatile Context context;
    private static volatile boolean logV;

    private AppContext() {
    }

    static void init(Context appContext, boolean log) {
        context = appContext;
        logV = log;
    }

    static void setLogV(boolean log) {
        logV = log;
    }

    public static Context getContext() {
        return context;
    }

    /** Whether the batch-offer downloader logs in detail. */
    public static boolean logV() {
        return logV;
    }
}
