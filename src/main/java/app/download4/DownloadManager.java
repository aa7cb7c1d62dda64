/*
 * Sends BatchDownloader's download requests to Downloader2. downloadFile finds or builds a
 * FastDownloadTask, startDownload launches it, and a DownloadListener2 passes the engine's events
 * to the caller's DownloadConfig. The Downloader2 returned by the most recent start is kept in a
 * field so cancelDownload can stop it, and each new download replaces it. Tasks are keyed by the
 * file name passed in, and a stored task is reused only while its file still exists on disk.
 */
package app.download4;

import android.util.Log;

import app.download.AppContext;
import app.download.BatchOfferManager;
import app.download.RetryPolicy;
import app.download5.ChunkStrategy;
import app.download5.Downloader2;
import app.downloaddb.DownloadTaskStore;
import app.downloadtask.FastDownloadTask;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager extends BatchDownloader {

    /**
     * Assigned on each startDownload and null until the first one, which is why cancelDownload
     * checks it before cancelling.
     */
    public Downloader2 downloader;
    public DownloadTaskStore taskStore;
    /**
     * 重试次数
     */
    public int retryCount;
    /**
     * 重试间隔时间
     */
    public long retryIntervalMillis;
    /**
     * 当前重试次数
     */
    public AtomicInteger retryCounter;

    public DownloadManager(BatchOfferManager batchOfferManager) {
        super(batchOfferManager);
        // Downloader2 is initialised with the application context before any task can be started
        // through it.
        Downloader2.init(AppContext.getContext());
        taskStore = new DownloadTaskStore();
        retryCount = RetryPolicy.getRetryCount();
        retryIntervalMillis = RetryPolicy.getRetryIntervalMill();
        retryCounter = new AtomicInteger(0);
    }

    /**
     * Splits targetFile into its parent directory and its name for the task, and uses fileName as
     * the task's file id, the same key downloadFile looks up in taskStore.
     */
    private FastDownloadTask generateFastDownloadTask(String url, String fileName, File targetFile) {
        String fileId = fileName;
        return new FastDownloadTask(url, null, targetFile.getParent(), targetFile.getName(), "", fileId, true, 4, false);
    }

    private void startDownload(FastDownloadTask downloadTask, DownloadConfig callback) {
        // Overwrites the previous downloader reference, so cancelDownload only reaches the
        // download started last.
        downloader = Downloader2.start(downloadTask, 1F, new ChunkStrategy(1), AppContext.getContext(), new DownloadListener2(callback));
    }

    @Override
    public void cancelDownload() {
        if (AppContext.logV()) {
            Log.d("batch_offer", "cancel");
        }
        if (downloader != null) {
            downloader.cancelDownload();
        }
    }

    @Override
    public void downloadFile(String url, String fileName, File targetFile, DownloadConfig callback) {
        //检查任务存在不
        String fileId = fileName;
        // The file name doubles as the stored task's id, so two requests with the same name
        // resolve to one task record.
        FastDownloadTask fastDownloadTask = taskStore.getFastDownloadTask(fileId, false);
        if (fastDownloadTask != null) {
            //检查本地文件在不在，若不在，则删除任务
            if (!fastDownloadTask.getFile().exists()) {
                taskStore.deleteFastDownloadTask(fastDownloadTask.getUniqueFileIdentifier());
                fastDownloadTask = null;
            }
        }
        if (fastDownloadTask == null) {
            fastDownloadTask = generateFastDownloadTask(url, fileName, targetFile);
        }
        startDownload(fastDownloadTask, callback);
    }

    /**
     * Forwards engine events to the DownloadConfig, skipping every forward when the callback is
     * null; onDownloading only logs.
     */
    public class DownloadListener2 implements Downloader2.Callback2 {

        public DownloadConfig callback;

        public DownloadListener2(DownloadConfig callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted(FastDownloadTask task) {
            if (AppContext.logV()) {
                Log.d("batch_offer", "onCompleted");
            }
            if (callback != null) {
                callback.onSuccess(task.getFile());
            }
        }

        @Override
        public void onDownloading(FastDownloadTask task) {
            if (AppContext.logV()) {
                Log.d("batch_offer", "downloading");
            }
        }

        @Override
        public void onError(FastDownloadTask task, Throwable errorMsg) {
            if (AppContext.logV()) {
                Log.e("batch_offer", "download err", errorMsg);
            }
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void onStart(FastDownloadTask task) {
            if (AppContext.logV()) {
                Log.d("batch_offer", "download start,saved size:" + task.getCurrentSize());
            }
            if (callback != null) {
                // Passes the task's current size, logged as the saved size, so the caller learns
                // how much a reused task already holds.
                callback.onDownloadStart(task.getCurrentSize());
            }
        }
    }
}
