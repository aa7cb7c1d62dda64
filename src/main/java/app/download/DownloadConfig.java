package app.download;

import android.content.Context;

import batch.BatchListener;

/**
 * Entry of the batch-offer downloader: SdkBootstrap configures it, BOWorker runs a batch through
 * it. The engine that would pick and fetch the offers (BatchOfferManager, BatchDownloader) is not
 * part of this program, so a batch ends as failed with {@link #NO_OFFER_ENGINE}.
 */
public final class DownloadConfig {
    /** The batch could not run: there is no offer engine. */
    public static final int NO_OFFER_ENGINE = 2;

    private static volatile DownloaderConfig config;

    private DownloadConfig() {
    }

    public static void init(Context context, DownloaderConfig downloaderConfig, boolean logV) {
        AppContext.init(context.getApplicationContext(), logV);
        config = downloaderConfig;
    }

    /** Engineering mode: detailed logs from now on. */
    public static void openLog() {
        AppContext.setLogV(true);
    }

    public static DownloaderConfig getConfig() {
        return config;
    }

    /** Whether a batch can start: the downloader has been configured. */
    public static boolean doPreSyncWorkInBackground() {
        return config != null;
    }

    public static void startBatch(BatchListener listener) {
        listener.onFailed(NO_OFFER_ENGINE);
    }
}
