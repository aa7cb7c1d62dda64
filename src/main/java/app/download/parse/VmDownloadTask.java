/*
 * Turns a page link into a real media link before downloading, then hands it to an m3u8 downloader
 * or to Downloader2. The background entry, and startDownload for links still starting with
 * VimeoUtils.webUrl, both go through getUrlAndStartTask. That method sets state 10, calls
 * callback.onStart and queues the info on the VmExtractorManager singleton. On success, unless
 * canceled or in state 11, it saves the parsed URL and length, then either creates m3u8Task or
 * runs startDownloadTask. startDownloadTask builds a FastDownloadTask, clears old DB history and
 * calls startDownload. Pause and cancel are forwarded to whichever inner task is set.
 */
package app.download.parse;

import android.content.Context;
import android.util.Log;

import com.ralriren.db.AppDatabase;
import com.ralriren.utils.download.WebDownloadClient;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebFastDownloadTask;

import app.download5.ChunkStrategy;
import app.download5.Downloader2;
import app.netdata.MainDataRepository;
import app.util.LogUtils;
import app.util.StorageHelper;

import download.M3u8DownloadTask;

import model.FastDownloadTask;

import app.download6.DownloadTask;

public class VmDownloadTask extends WebFastDownloadTask {
    public WebDownloadClient innerTask;
    /**
     * Set only when the extracted link contains .m3u8; once set, startDownload, pause and cancel
     * are routed to it instead of the chunked downloader.
     */
    public M3u8DownloadTask m3u8Task;
    public String tag = "VMDownloadTask";

    public VmDownloadTask(WebDownloadInfo info, Context context, DownloadTask.DownloadCallback callback) {
        super(info, context, callback);
    }

    @Override
    public void startDoWorkInBackground() throws Exception {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "startDoWorkInBackground---isRetryDownload=" + info.isRetryDownload());
        }
        // Checked before extraction is queued, so a task canceled while waiting ends here with an
        // exception instead of changing state or calling the callback.
        if (canceled.get() || info.isCancelTask()) {
            throw new Exception("task canceled");
        }
        getUrlAndStartTask();

    }

    @Override
    public void startDownload(FastDownloadTask task) {
        // A link still pointing at the page address has not been resolved, so it goes back through
        // extraction rather than straight to a downloader.
        if (info.getUrl().startsWith(VimeoUtils.webUrl)) {
            getUrlAndStartTask();
            return;
        }
        if (m3u8Task != null) {
            m3u8Task.startDoWorkInBackground();
            return;
        }
        // Plain resolved links go to Downloader2, reporting through a FastDownloadListener; the
        // handle is kept in the inherited downloader field.
        downloader = Downloader2.start(task, 1f, new ChunkStrategy(1),
                context, new FastDownloadListener());
    }

    private void getUrlAndStartTask() {
        // State 10 is set before queuing; the success branch below checks for 11 and the error
        // branch sets 13.
        info.setDownload_state(10);
        callback.onStart(info);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "start---" + info.getUrl());
        }
        VmExtractorManager.getInstance().addTask(info, new ExtractListener() {
            @Override
            public void onSuccess(WebDownloadInfo silentInfo) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onSuccess--silentInfo" +
                            " isCancelTask=" + silentInfo.isCancelTask() +
                            ",getDownload_state=" + silentInfo.getDownload_state() +
                            ",getName=" + silentInfo.getName() +
                            "\ngetUrl=" + silentInfo.getUrl());
                }
                // A task canceled here or on the info, or in state 11, is not started, so a late
                // extraction result cannot restart it.
                if (!canceled.get() && !silentInfo.isCancelTask() && silentInfo.getDownload_state() != 11) {
                    //update parsed url
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                            .updateDownloadingTask(info.getFile_id(), info.getParseType(), info.getUrl(), silentInfo.getParsedContentLength());
                    //根据不同的下载链接，选择不同的下载
                    if (silentInfo.getUrl().contains(".m3u8")) {
                        // The m3u8 task reports through the same callback as this task.
                        m3u8Task = new M3u8DownloadTask(silentInfo, callback);
                        m3u8Task.startDoWorkInBackground();
                    } else {
                        startTask(VmDownloadTask.this);
                    }
                }
            }

            @Override
            public void onError(WebDownloadInfo silentInfo, Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onExtractionError---" + e +
                            ",isRetryDownload=" + info.isRetryDownload() +
                            ",isRetryDownload=" + silentInfo.isRetryDownload());
                }
                // Any extraction error marks the info state 13 and reports failure; nothing here
                // retries.
                info.setDownload_state(13);
                callback.onFailed(info, e);
            }
        });
    }

    private void startDownloadTask() {
        // A failure while building the task, clearing history or starting the download is reported
        // as failed with state 13.
        try {
            FastDownloadTask downloadTask = super.generateFastDownloadTaskByDownloadInfo();
            checkDbDownloadHistoryAndDeleteIfExist(downloadTask);
            startDownload(downloadTask);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "VmDownloadTask FastDownloadTask---" + e);
            }
            info.setDownload_state(13);
            callback.onFailed(info, e);
        }
    }

    @Override
    public void pauseDownload(String th_id) {
        // The base pause runs first, then whichever inner download exists is paused as well.
        super.pauseDownload(th_id);
        if (innerTask != null) {
            innerTask.pauseDownload();
        }
        if (m3u8Task != null) {
            m3u8Task.pauseDownload(th_id);
        }
    }

    @Override
    public boolean cancelDownload(String th_id) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "cancelDownload--");
        }
        if (innerTask != null) {
            innerTask.cancelDownload();
        }
        // With an m3u8 download its result is returned and the base cancel is skipped; otherwise
        // the pending entry and listener are removed, so no extraction result arrives later.
        if (m3u8Task != null) {
            return m3u8Task.cancelDownload(th_id);
        } else {
            VmExtractorManager.getInstance().removeTask(info.getFile_id());
        }
        return super.cancelDownload(th_id);
    }

    /**
     * Entry used from the extraction listener to run startDownloadTask on the given task.
     */
    public static void startTask(VmDownloadTask task) {
        task.startDownloadTask();
    }
}
