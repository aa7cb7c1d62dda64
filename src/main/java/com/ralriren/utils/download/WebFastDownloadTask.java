/*
 * Downloads a file for a web-originated task through Downloader2 and moves the finished ".temp"
 * file into public audio storage, reporting each stage to the shared callback.
 * startDoWorkInBackground checks cancellation and network, builds a FastDownloadTask from the
 * download info, and either completes at once from a finished record in DownloadTaskStore or
 * starts the downloader. FastDownloadListener turns downloader events into state changes on info
 * and retries failed downloads with a fresh task. A 15-second CountDownTimer starts in onStart and
 * is stopped by the first progress, an error, a cancel or its own expiry; in each case except a
 * restart, a start-status analytics event is posted once.
 */
package com.ralriren.utils.download;

import app.download6.DownloadTask.DownloadCallback;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Pair;

import app.analytics.DownloadFileStatusEvent;
import app.analytics.EventPoster2;
import app.download6.DownloadTask;
import storage.DownloadTaskStore;
import model.FastDownloadTask;
import app.config.ConfigSaver;
import app.file.CommonFileUtil;
import app.metadata.AudioMetaHelper;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.search.MusicSearchTask;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.MediaUtils;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.ThreadUtils;
import com.ralriren.manager.AudioFileUtil;
import com.ralriren.utils.exception.MxNoInternetException;
import com.xx.downloader.fast.model.exceptions.UrlForbiddenException;
import storage.StorageAccess;

import app.download5.ChunkStrategy;
import app.download5.Downloader2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网页过来的下载任务：
 */
public class WebFastDownloadTask extends DownloadTask {

    public Context context;
    public Downloader2 downloader;
    /**
     * Set by cancelDownload and checked on every progress event, so a cancel also stops a download
     * started by a later retry.
     */
    public AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Never negative; zero turns retries off.
     */
    public int retryLimit;
    /**
     * Pause before each retry, clamped into 1000..5000 ms by the constructor.
     */
    public final long retryIntervalMs;
    /**
     * Number of retries already started; set to retryLimit to block further retries after a
     * non-retryable error.
     */
    public AtomicInteger retryCount;
    public DownloadTaskStore dbHelper;
    /**
     * Non-null only while the task waits for its first progress event; null means the start-status
     * event was already posted or no timer was started.
     */
    public CountDownTimer timeoutTimer;

    public WebFastDownloadTask(WebDownloadInfo downloadInfo,Context context,DownloadCallback downloadCallback) {
        super(downloadInfo,downloadCallback);
        this.context = context;
        Downloader2.init(context.getApplicationContext());
        dbHelper = new DownloadTaskStore();
        // A negative retry count from the info becomes 0.
        retryLimit = Math.max(0, downloadInfo.getRetryTimesWhenFailed());
        // Clamps the interval, e.g. 200 becomes 1000, 8000 becomes 5000 and 3000 stays 3000.
        this.retryIntervalMs = Math.min(5000, Math.max(1000, downloadInfo.getRetryInterval()));
        this.retryCount = new AtomicInteger(0);
    }

    /**
     * Receives events from one Downloader2 run; each call to startDownload creates a new instance,
     * but all of them write to the same outer info and timer.
     */
    public class FastDownloadListener implements Downloader2.Callback2 {
        @Override
        public void onStart(FastDownloadTask downloadTask) {
            if (LogUtils.debugEnabled) {
                Log.d("fast_downloader", "download start," + downloadTask.getFileName());
            }
            info.startDownload();
            // Arms the timer that posts a failed start event if no progress arrives within 15
            // seconds.
            startFileStartTimeout(WebFastDownloadTask.this);
            if (callback != null) {
                callback.onStart(info);
            }
        }

        @Override
        public void onDownloading(FastDownloadTask downloadTask) {
            // Only the first progress after a start finds the timer set; cancelling it posts a
            // successful start event and clears the field, so later progress events skip this.
            if (timeoutTimer != null) {
                cancelFileStartTimeout(WebFastDownloadTask.this,true,true);
            }
            if (LogUtils.debugEnabled) {
                Log.d("fast_downloader", "downloading fastDownloadTask"
                        + " isPause=" + info.isPause()
                        + ",isCancelTask=" + info.isCancelTask()
                        + ",canceled=" + canceled.get()
                        + ",fastDownloadTask=" + downloadTask);
            }
            // Pause is checked before cancel, so a task that is both paused and canceled only
            // pauses here and keeps its chunks.
            if (info.isPause()
                    || info.getDownload_state() == 13) {
                pauseDownload(downloadTask.getUniqueFileIdentifier());
            } else if (canceled.get() || info.isCancelTask()) {
                cancelDownload(downloadTask.getUniqueFileIdentifier());
            } else {
                if (LogUtils.debugEnabled) {
                    Log.d("fast_downloader", "downloading fastDownloadTask"
                            + ".getCurrentSize()="
                            + downloadTask.getCurrentSize() + ",getSize="
                            + downloadTask.getSize() + ",getTotalSize="
                            + info.getTotalSize());
                }
                // Total size is taken from the downloader only while unknown, so a size already in
                // info is kept.
                if (info.getTotalSize() <= 0) {
                    info.setTotalSize(downloadTask.getSize());
                    info.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(),info.getTotalSize()));
                }
                info.setDownloadSize(downloadTask.getCurrentSize());
                info.computeProgress();
                // The state is written only when it differs, so repeated progress does not rewrite
                // it.
                if (info.getDownload_state() != 11) {
                    info.setDownload_state(11);
                }
                if (LogUtils.debugEnabled) {
                    Log.e("fast_downloader", "downloading fastDownloadTask"
                            + ".getProgress()="
                            + info.getProgress()
                            + ",getDownload_state="
                            + info.getDownload_state()
                            + ",getId="
                            + info.getId()
                            + ",getUniqueKey="
                            + info.getUniqueKey()
                            + ",downloadCallback="
                            + callback);
                }
                if (callback != null) {
                    callback.onProgress(info);
                }
            }
        }

        @Override
        public void onError(FastDownloadTask downloadTask, Throwable th) {
            // Posts a failed start event if the error comes before any progress.
            cancelFileStartTimeout(WebFastDownloadTask.this,true,false);
            if (LogUtils.logEnabled) {
                Log.e("fast_downloader", "download err, retriedTimes:" + retryCount.get()
                        + ",retry_times_if_failed:" + retryLimit + ",th=", th);
            }
            // 如果是 UrlForbiddenException，则不需要重试；
            if (!(th instanceof UrlForbiddenException)
                    && retryLimit > 0 && retryCount.get() < retryLimit) {
                if (ConfigSaver.canRetryThrowable(th)) {
                    // Blocks the thread delivering this callback for the whole interval.
                    ThreadUtils.safeSleep(retryIntervalMs);
                    FastDownloadTask newTask = new FastDownloadTask(downloadTask);
                    // Cleared chunks make the retry download from the beginning rather than resume
                    // the failed ranges.
                    newTask.clearChunks();
                    if (LogUtils.logEnabled) {
                        Log.e("fast_downloader", "retryDownload newTask chunks:" + newTask.getChunks());
                    }
                    startDownload(newTask);
                    // The counter rises after the new download is started, so it counts retries
                    // begun, not retries that finished.
                    retryCount.getAndIncrement();
                    return;
                } else {
                    retryCount.set(retryLimit);
                }
            }
            // Reached when retries are off, used up or not allowed; the listener that started the
            // retry returns early and never gets here.
            info.downloadFailure();
            if (callback != null) {
                callback.onFailed(info,th);
            }
        }

        @Override
        public void onCompleted(FastDownloadTask downloadTask) {
            // On failure the move already calls onFailed, so only the info state is marked failed
            // here.
            Uri uri = moveTempFileToPublicPath(downloadTask.getFile());
            if (uri == null) {
                info.downloadFailure();
            } else {
                if (LogUtils.debugEnabled) {
                    Log.d("fast_downloader", "onCompleted path=" + info.getPath() + ",getUri=" + info.getUri());
                }
                info.downloadSuccess();
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        }
    }

    @Override
    public boolean cancelDownload(String uniqueFileIdentify) {
        canceled.set(true);
        // Posts a failed start event if the task is canceled before any progress.
        cancelCheckFileStartDownloadTimeOutHandler(true,false);
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // The downloader field is read when the lambda runs, so it stops whichever run is
            // current at that moment.
            if (downloader != null) {
                downloader.cancelDownload();
                // 取消的时候，删除关联的分片
                downloader.deleteChunksFocus();
            }
        });
        return true;
    }

    @Override
    public void pauseDownload(String uniqueFileIdentify) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            if (downloader != null) {
                downloader.cancelDownload();
            }
        });
    }

    @Override
    public void startDoWorkInBackground() throws Exception {
        if (canceled.get() || info.isCancelTask()) {
            throw new Exception("task canceled");
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            throw new MxNoInternetException();
        }
        FastDownloadTask downloadTask = generateFastDownloadTaskByDownloadInfo();
        // A true result means success was already reported from a finished earlier download, so no
        // new download starts.
        boolean downloadedBefore = checkDbDownloadHistoryAndDeleteIfExist(downloadTask);
        if (!downloadedBefore) {
            startDownload(downloadTask);
        }
    }

    public void startDownload(FastDownloadTask downloadTask) {
        // Replaces the previous downloader reference; pause and cancel act only on the newest one.
        downloader = Downloader2.start(downloadTask, 1.0F, new ChunkStrategy(1),
                context, new FastDownloadListener());
        StatisticsUtil.lastRequestTime = System.currentTimeMillis();
    }

    public FastDownloadTask generateFastDownloadTaskByDownloadInfo() {
        String downloadPath = CommonFileUtil.getDownloadLocation();
        if (LogUtils.debugEnabled) {
            Log.d("FastDownloadTask", "cachePath=" + downloadPath
                    + ",getSavePosition=" + PreferenceManager.getSavePosition()
                    + ",sdCardRootPath=" + CommonFileUtil.sdCardRootPath
                    + "" + ",getSystemSdRootDir=" + StorageAccess.getInstance().getSystemSdRootDir());
        }
        // Only non-empty Cookie and Referer values are sent; with neither set, the list is empty.
        List<Pair<String, String>> headers = new ArrayList<>();
        if (!TextUtils.isEmpty(info.getCookie())) {
            headers.add(new Pair<String, String>("Cookie", info.getCookie()));
        }
        if (!TextUtils.isEmpty(info.getReferer())) {
            headers.add(new Pair<String, String>("Referer", info.getReferer()));
        }

        // 临时文件后缀名需要跟 moveTempFileToPublicPath 中去掉的后缀一致
        FastDownloadTask downloadTask = new FastDownloadTask(info.getUrl(),headers,downloadPath,
                info.getName(),".temp",
                info.getUniqueKey(),true,4,false);
        // A key generated here is written back to info, so later lookups in the store use the same
        // identifier.
        if (TextUtils.isEmpty(info.getUniqueKey())) {
            info.setUniqueKey(downloadTask.getUniqueFileIdentifier());
        }
        return downloadTask;
    }

    /**
     * Returns true only when a stored record, the file on disk and a successful move all agree
     * that the download finished; any exception counts as false and leads to a fresh download.
     */
    public boolean checkDbDownloadHistoryAndDeleteIfExist(FastDownloadTask downloadTask) {
        try {
            String uniqueIdentifier = downloadTask.getUniqueFileIdentifier();
            FastDownloadTask fromDbTask = dbHelper.getFastDownloadTask(uniqueIdentifier, downloadTask.isFetcherUseHEADMethod());
            if (fromDbTask != null) {
                File file = downloadTask.getFile();
                if (LogUtils.debugEnabled) {
                    Log.d("fast_downloader", "file getAbsolutePath=" + file.getAbsolutePath() +
                            ",length=" + file.length() + ",fromDbTask=" + fromDbTask.getSize() +
                            ",db currentSize:" + fromDbTask.getCurrentSize());
                }
                // Complete means the file exists as a regular file, its length equals the stored
                // size and the stored progress equals that size too.
                if (file.exists() && file.isFile() && file.length() == fromDbTask.getSize()
                        && fromDbTask.getCurrentSize() == fromDbTask.getSize()) {
                    if (LogUtils.debugEnabled) {
                        Log.d("fast_downloader", "has downloaded");
                    }
                    Uri downloadUri = moveTempFileToPublicPath(file);
                    dbHelper.deleteFastDownloadTask(uniqueIdentifier);
                    if (downloadUri != null) {
                        info.downloadSuccess();
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        return true;
                    }
                    // A finished file that could not be moved falls through to false, and the
                    // caller downloads again.
                    dbHelper.deleteFastDownloadTask(uniqueIdentifier);
                } else if (file.length() == 0) {
                    dbHelper.deleteFastDownloadTask(uniqueIdentifier);
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Returns the saved content Uri, or null after calling onFailed, so callers need not report
     * the failure again.
     */
    public Uri moveTempFileToPublicPath(File sourceFile) {
        // Metadata is written only for files with a protocol id and at most 2147483648 bytes (2
        // GiB); the 2L makes the product a long so it does not overflow int.
        if (!TextUtils.isEmpty(info.getProtocolId()) && sourceFile.length() <= 1024 * 1024 * 1024 * 2L) {
            AudioMetaHelper.writeMetaInfoToFileWithCover(sourceFile, info.getDisplayName(), info.getArtist(),  info.getProtocolId(), true, info.getCoverUrl());
        }
        try {
            String fileName1 = sourceFile.getName();
            if (LogUtils.debugEnabled) {
                Log.d("fast_downloader", "getProtocolId=" + info.getProtocolId() + ",moveTempFileToPublicPath fileName="
                         + fileName1 + ",sourceFile=" + sourceFile.getAbsolutePath());
            }
            String modifiedFileSavePath;
            String fileName = fileName1;
            // With scoped storage the final name comes from the result path after its last '/';
            // otherwise the temp file's own name is used and the path is filled in from the Uri
            // below.
            if (AudioFileUtil.isNeedScopeStorage()) {
                modifiedFileSavePath = AudioFileUtil.getFileResultPath(fileName1);
                fileName = modifiedFileSavePath.substring(modifiedFileSavePath.lastIndexOf("/") + 1);
            } else {
                modifiedFileSavePath = "";
            }
            // replace removes every ".temp" in the name, e.g. "song.mp3.temp" is saved as
            // "song.mp3".
            Uri uri = AudioFileUtil.saveAudio(sourceFile, fileName.replace(".temp", ""));
            if (uri != null) {
                if (LogUtils.debugEnabled) {
                    Log.d("fast_downloader", "moveTempFileToPublicPath uri=" + uri + ",filePath=" + modifiedFileSavePath);
                }
                // The path is resolved from the Uri, then given to info and the media scanner.
                modifiedFileSavePath = AudioFileUtil.getFilePathFromUri(uri, modifiedFileSavePath);
                info.setPath(modifiedFileSavePath);
                MediaUtils.MediaScanner.scanning(modifiedFileSavePath);
                info.setUri(uri);
                return uri;
            } else {
                if (callback != null){
                    callback.onFailed(info,new Throwable("move file failure"));
                }
            }
        } catch (Throwable throwable) {
            if (callback != null){
                callback.onFailed(info,throwable);
            }
            if (LogUtils.debugEnabled) {
                Log.e("fast_downloader", "moveTempFileToPublicPath error=", throwable);
            }
        }
        return null;
    }

    /**
     * Type is 0 by default, 1 for a name ending in ".mvx" and 3 for category "app"; the category
     * check comes last, so an ".mvx" file with category "app" yields 3.
     */
    private int getPostDownloadType() {
        int type = 0;
        if (!TextUtils.isEmpty(info.getName()) && info.getName().endsWith(".mvx")) {
            type = 1;
        }
        if (TextUtils.equals(info.getCategory(), "app")){
            type = 3;
        }
        return type;
    }

    /**
     * Does nothing when no timer is running; clearing the field makes the event post at most once
     * per timer.
     */
    private void cancelCheckFileStartDownloadTimeOutHandler(boolean removePost, boolean downloadSuccess) {
        if(LogUtils.logEnabled){
            LogUtils.logError("fast_downloader","cancelCheckFileStartDownloadTimeOutHandler---"+timeoutTimer+",needPost="+removePost+",success="+downloadSuccess);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            if (removePost) {
                postFileStartDownloadStatus(downloadSuccess);
            }
        }
    }

    /**
     * Static entry points that the listener and the timer use to reach the private timer methods.
     */
    public static void cancelFileStartTimeout(WebFastDownloadTask timeOutTask, boolean b, boolean b1) {
        timeOutTask.cancelCheckFileStartDownloadTimeOutHandler(b,b1);
    }

    public static void startFileStartTimeout(WebFastDownloadTask timeOutTask) {
        timeOutTask.startCheckFileStartDownloadTimeOutHandler();
    }

    /**
     * 启动 15 秒超时计时，超时则上报文件开始下载失败
     */
    private void startCheckFileStartDownloadTimeOutHandler() {
        // A timer left from an earlier start is stopped without posting, so a retry does not
        // report the earlier attempt.
        cancelCheckFileStartDownloadTimeOutHandler(false,false);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("fast_downloader", "startCheckFileStartDownloadTimeOutHandler" +
                    " timeOut=" + MusicSearchTask.getDownloadSearchTimeOut());
        }
        // CountDownTimer posts through a Handler on the constructing thread, which needs a Looper
        // there.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Runs 15 seconds with a one-second tick; onTick only logs.
        timeoutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("fast_downloader", "startCheckFileStartDownloadTimeOutHandler" +
                            " millisUntilFinished=" + millisUntilFinished + ",ceil=" + millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("fast_downloader", "startCheckFileStartDownloadTimeOutHandler" +
                            " onFinish timeout");
                }
                // On expiry posts a failed start event and clears the timer field.
                cancelFileStartTimeout(WebFastDownloadTask.this,true,false);
            }
        };
        timeoutTimer.start();
    }

    private void postFileStartDownloadStatus(boolean downloadSuccess) {
        // The event carries the file id, url, source, start result and the type from
        // getPostDownloadType.
        DownloadFileStatusEvent startDownloadEvent = new DownloadFileStatusEvent(info.getFile_id(), info.getUrl(), info.getDownloadFrom(), downloadSuccess, "", getPostDownloadType());
        EventPoster2.AppEventPoster.sendEvent(startDownloadEvent);
    }

}
