/*
 * Downloads one web task over HTTP into a ".temp" file in the external cache directory, then hands
 * the finished file to AudioFileUtil for saving and reports the outcome. startDownload marks the
 * task started and fires onStart on the calling thread, then runs downloadFile on the network IO
 * executor. downloadFile first tries a resumable Range request from the temp file's current
 * length; if the server does not honour ranges, it deletes the temp file and fetches the whole
 * body. The shared WebDownloadInfo carries the pause and cancel flags, which the worker re-checks
 * between reads, plus the size, progress and state values the rest of the app reads.
 */
package com.ralriren.utils.download;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.file.CommonFileUtil;
import app.metadata.AudioMetaHelper;
import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

import com.ralriren.manager.AudioFileUtil;
import com.ralriren.service.WebDownloadService;

import storage.StorageAccess;

import app.download6.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class WebDownloadClient {

    /**
     * Shared with whoever created this client; the worker thread reads its pause/cancel flags
     * while other threads may set them.
     */
    public WebDownloadInfo downloadInfo;
    /**
     * May be null; every callback call below is guarded.
     */
    public DownloadTask.DownloadCallback downloadCallback;

    public WebDownloadClient(DownloadTask.DownloadCallback downloadCallback, WebDownloadInfo downloadInfo) {
        this.downloadCallback = downloadCallback;
        this.downloadInfo = downloadInfo;
    }

    /**
     * Only sets the flag; the worker stops at its next check before the connection opens or after
     * the next read.
     */
    public void cancelDownload() {
        downloadInfo.setCancelTask();
    }

    public void pauseDownload() {
        // 14: paused
        downloadInfo.setDownload_state(14);
    }

    /**
     * Must be called once per client; the temp name depends only on the task name, so a later
     * client for the same name resumes from the bytes already saved.
     */
    public void startDownload() {
        long time_start = System.currentTimeMillis();
        String path = downloadInfo.getName() + ".temp";
        File saveFile = new File(CommonFileUtil.getExternalCacheDir(), path);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("WebDownloadClient"
                    , "path=" + path + ",exists=" + saveFile.exists()
                            + ",isCancelTask=" + downloadInfo.isCancelTask()
                            + ",isPause=" + downloadInfo.isPause());
        }
        // Done on the caller's thread before scheduling, so the task counts as started even before
        // the network thread picks it up.
        downloadInfo.startDownload();
        if (downloadCallback != null) {
            downloadCallback.onStart(downloadInfo);
        }
        Executor networkIO = AppExecutors.getInstance().networkIo();
        networkIO.execute(() -> downloadFile(downloadInfo, saveFile));
    }

    private void downloadFile(WebDownloadInfo downloadInfo, File saveFile) {
        OutputStream outputStream = null;
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadClient", "start download ," +
                        "url:" + downloadInfo.getUrl());
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadClient", "start download ," +
                        "file:" + saveFile.getAbsolutePath());
            }
            // The existing temp file length is the resume offset for the Range request; 0 means a
            // fresh download.
            long downloadedLength = 0;
            if (saveFile.exists()) {
                downloadedLength = saveFile.length();
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadClient", "saved file size:" + downloadedLength);
            }

            // A task paused or cancelled before the worker ran does nothing here, leaving the temp
            // file and state as they were.
            if (!downloadInfo.isPause() && !downloadInfo.isCancelTask()) {
                outputStream = StorageAccess.getInstance().createOrOpenFile(saveFile.getAbsolutePath(), true)
                        .getOutputStream();
                try {
                    rangeDownload(downloadInfo, outputStream, downloadedLength);
                } catch (DownloadUtil.RangeRequestNotSupportedException exception) {
                    if (LogUtils.logEnabled) {
                        LogUtils.logErrorWithThrowable("WebDownloadClient"
                                , "not support range", exception);
                    }
                    // The partial file is discarded because the full download below writes from
                    // byte 0.
                    IoUtils.closeQuietly(outputStream);
                    StorageAccess.getInstance().delete(saveFile.getAbsolutePath());
                    outputStream = StorageAccess.getInstance().createOrOpenFile(saveFile.getAbsolutePath(), true)
                            .getOutputStream();
                    whoreDownload(downloadInfo, outputStream);
                } catch (DownloadUtil.HttpResponseNotSuccessException exception) {
                    if (LogUtils.logEnabled) {
                        LogUtils.logError("WebDownloadClient"
                                , "HttpResponseNotSuccessException=" + exception.getMessage()
                                        + ",downloadCallback=" + downloadCallback);
                    }
                    if (downloadCallback != null) {
                        downloadCallback.onFailed(downloadInfo, exception);
                    }
                    // 13: download failed
                    downloadInfo.setDownload_state(13);
                    reportDownloadVideoError(downloadInfo, exception.getMessage());
                }
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("WebDownloadClient",
                            "download finished getDownload_state=" + downloadInfo.getDownload_state());
                }
                // Reached after rangeDownload or whoreDownload returns, including when they
                // returned early on pause or cancel, so these flags decide whether the file is
                // finished.
                if (!downloadInfo.isPause()) {
                    if (!downloadInfo.isCancelTask()
                            && !(downloadInfo.getDownload_state() == 13)) {
                        String fileName = downloadInfo.getName();
                        if (!TextUtils.isEmpty(downloadInfo.getProtocolId())) {
                            // Metadata and cover are written only for tasks with a protocol id and
                            // files of at most 2147483648 bytes.
                            if (saveFile.length() <= 2147483648L) {
                                AudioMetaHelper.writeMetaInfoToFileWithCover(saveFile
                                        , downloadInfo.getDisplayName()
                                        , downloadInfo.getArtist()
                                        , downloadInfo.getProtocolId()
                                        , true
                                        , downloadInfo.getCoverUrl());
                            }
                        }
                        String path = "";
                        // Under scoped storage the target name comes from the resolved result
                        // path: for example "dir/sub/song.mp3" gives fileName "song.mp3";
                        // otherwise path stays "" and the task name is used.
                        if (AudioFileUtil.isNeedScopeStorage()) {
                            path = AudioFileUtil.getFileResultPath(fileName);
                            fileName = path.substring(path.lastIndexOf("/") + 1);
                        }
                        Uri uri = AudioFileUtil.saveAudio(saveFile, fileName);
                        if (LogUtils.logEnabled) {
                            LogUtils.logDebug("WebDownloadClient"
                                    , "File getAbsolutePath=" + saveFile.getAbsolutePath()
                                            + ",uri=" + uri + ",length=" + saveFile.length());
                        }
                        // A null Uri from saveAudio is treated as a failed download even though
                        // every byte arrived.
                        if (uri != null) {
                            if (LogUtils.logEnabled) {
                                LogUtils.logDebug("WebDownloadClient", "move file-result=" + uri);
                            }
                            downloadInfo.setUri(uri);
                            downloadInfo.setPath(AudioFileUtil.getFilePathFromUri(uri, path));
                            // 12: download succeeded
                            downloadInfo.setDownload_state(12);
                            if (downloadCallback != null) {
                                downloadCallback.onSuccess(downloadInfo);
                            }
                        } else {
                            downloadInfo.setDownload_state(13);
                            if (downloadCallback != null) {
                                downloadCallback.onFailed(downloadInfo, new Throwable("movie file failure"));
                            }
                            reportDownloadVideoError(downloadInfo, "movie file failure");
                        }
                    }
                }
            }
        } catch (Throwable exception) {
            if (LogUtils.logEnabled) {
                LogUtils.logErrorWithThrowable("WebDownloadClient", "failed", exception);
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadClient", "saved file getUrl:"
                        + downloadInfo.getUrl() + ",getAbsolutePath=" + saveFile.getAbsolutePath());
            }
            reportDownloadVideoError(downloadInfo, exception.getMessage());
            downloadInfo.setDownload_state(13);
            if (downloadCallback != null) {
                downloadCallback.onFailed(downloadInfo, exception);
            }
        } finally {
            // Always runs, so the output stream is closed on success, failure, pause and cancel
            // alike.
            IoUtils.closeQuietly(outputStream);
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("WebDownloadClient", "finally disconnect");
            }
        }
    }

    /**
     * Resumes from downloadedLength with an HTTP Range request and appends what arrives to
     * outputStream. It returns normally on completion or on pause/cancel, and throws
     * RangeRequestNotSupportedException when the response cannot be appended to the saved bytes.
     */
    private void rangeDownload(WebDownloadInfo downloadInfo, OutputStream outputStream
            , long downloadedLength)
            throws DownloadUtil.HttpResponseNotSuccessException
            , DownloadUtil.RangeRequestNotSupportedException, IOException {
        InputStream is = null;
        HttpURLConnection connection = null;
        InputStream bufferedInputStream = null;
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("WebDownloadClient", "continue downloading");
            }
            URL url = new URL(downloadInfo.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // For example 5000 saved bytes give "bytes=5000-", asking for everything from offset
            // 5000 on.
            String rangeValue = "bytes=" + downloadedLength + "-";
            connection.setRequestProperty("Range", rangeValue);
            // Progress starts from the saved bytes, so a resumed task does not drop back to zero.
            downloadInfo.setDownloadSize(downloadedLength);
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("WebDownloadClient", "Range : " + rangeValue);
            }
            // Checked before getResponseCode, which is what actually sends the request, so a pause
            // or cancel here costs no network traffic.
            if (downloadInfo.isPause() || downloadInfo.isCancelTask()) {
                connection.disconnect();
                return;
            }

            if ((connection.getResponseCode() == HttpURLConnection.HTTP_OK ||
                    connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {
                // check if support range
                if (("bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges")) && downloadedLength == 0)
                        || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("WebDownloadClient", "Sever support range");
                    }
                } else {
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("WebDownloadClient", "Server doesn't support range ");
                    }
                    throw new DownloadUtil.RangeRequestNotSupportedException();
                }

                byte[] buffer = new byte[2048];
                int n = 0;
                // The content length of a 206 covers only the remaining bytes, so the saved length
                // is added: 5000 saved plus 3000 sent gives 8000.
                long totalSize = downloadedLength + connection.getContentLength();
                downloadInfo.setTotalSize(totalSize);
                downloadInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), totalSize));
                is = connection.getInputStream();
                bufferedInputStream = new BufferedInputStream(is);
                long startSize = System.currentTimeMillis();
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("WebDownloadClient",
                            ",getContentLength=" + totalSize
                                    + ",saveFileSize=" + downloadedLength
                                    + ",isPause=" + downloadInfo.isPause());
                }
                downloadInfo.setDownloadSize(downloadedLength);
                while (-1 != (n = bufferedInputStream.read(buffer))) {
                    // Tested after each read but before the write, so the bytes of that last read
                    // are dropped and the file ends at a clean chunk boundary for the next resume.
                    if (downloadInfo.isCancelTask() || downloadInfo.isPause()) {
                        connection.disconnect();
                        return;
                    }
                    outputStream.write(buffer, 0, n);
                    downloadInfo.increaseDownloadedSize(n);
                    long endSize = System.currentTimeMillis();
                    // Progress is pushed at most once per 800 ms instead of on every 2048-byte
                    // chunk.
                    if ((endSize - startSize) >= 800L) {
                        startSize = endSize;
                        downloadInfo.computeProgress();
                        // 11: downloading
                        if (!(downloadInfo.getDownload_state() == 11)) {
                            downloadInfo.setDownload_state(11);
                        }
                        WebDownloadService.progressChange(downloadInfo.getId(), downloadInfo.getUniqueKey()
                                , downloadInfo.getProgress());
                    }
                }

                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("WebDownloadClient", "download finished");
                }
            } else {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("WebDownloadClient", "Server return error. code "
                            + connection.getResponseCode());
                }
                throw new DownloadUtil.HttpResponseNotSuccessException("Server return error. code="
                        + connection.getResponseCode());
            }
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bufferedInputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches the whole body without a Range header; downloadFile calls it only after deleting and
     * reopening the temp file. Unlike rangeDownload, it also flushes and closes outputStream when
     * it ends.
     */
    private void whoreDownload(WebDownloadInfo downloadInfo, OutputStream outputStream)
            throws DownloadUtil.HttpResponseNotSuccessException, IOException {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("WebDownloadClient", "downlaodWhoreFile");
        }
        URL url = new URL(downloadInfo.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        byte[] buffer = new byte[2048];
        int n = 0;
        InputStream is = null;
        InputStream bufferedInputStream = null;
        try {
            is = conn.getInputStream();
            if (!downloadInfo.isCancelTask() && !downloadInfo.isPause()) {
                if ((conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                    bufferedInputStream = new BufferedInputStream(is);
                    // Here the content length is the whole file, with no saved offset added.
                    long totalSize = conn.getContentLength();
                    long startSize = System.currentTimeMillis();
                    downloadInfo.setTotalSize(totalSize);
                    downloadInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance()
                            , totalSize));
                    while (-1 != (n = bufferedInputStream.read(buffer))) {
                        // break rather than return, so the finally block still flushes what was
                        // written before the pause or cancel.
                        if (downloadInfo.isCancelTask() || downloadInfo.isPause()) {
                            conn.disconnect();
                            break;
                        }
                        outputStream.write(buffer, 0, n);
                        downloadInfo.increaseDownloadedSize(n);
                        long endSize = System.currentTimeMillis();
                        if ((endSize - startSize) >= 800L) {
                            startSize = endSize;
                            downloadInfo.computeProgress();
                            if (!(downloadInfo.getDownload_state() == 11)) {
                                downloadInfo.setDownload_state(11);
                            }
                            WebDownloadService.progressChange(downloadInfo.getId(), downloadInfo.getUniqueKey()
                                    , downloadInfo.getProgress());
                        }
                    }
                } else {
                    throw new DownloadUtil.HttpResponseNotSuccessException("Server return error. code="
                            + conn.getResponseCode());
                }
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bufferedInputStream);
            if (conn != null) {
                conn.disconnect();
            }
            // The stream is closed here and again by downloadFile's finally, so downloadFile must
            // not write to it after this method returns.
            if (outputStream != null) {
                outputStream.flush();
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Wraps the message in a Throwable so the service gets the task id, URL and unique key along
     * with the error.
     */
    private void reportDownloadVideoError(WebDownloadInfo downloadInfo, String message) {
        WebDownloadService.downloadFailure(downloadInfo.getId(), downloadInfo.getUrl()
                , downloadInfo.getUniqueKey()
                , new Throwable(message));
    }
}
