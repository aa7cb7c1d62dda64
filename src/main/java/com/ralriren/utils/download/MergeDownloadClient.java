/*
 * Downloads a video stream and its separate audio stream for one WebDownloadInfo through two
 * Downloader2 instances, then muxes them into one MP4 temp file and moves that file into public
 * storage. startDoWorkInBackground builds both tasks and passes them to
 * checkDbDownloadHistoryAndDeleteIfExist. That method reuses finished parts recorded in
 * DownloadTaskStore and starts downloads only for streams still missing. Each running download
 * reports to a MergeDownloadListener, which sums both streams' progress, retries failures and
 * merges once both completion flags are set. The outcome goes to the DownloadCallback; the flags,
 * file fields and canceled flag are state shared by these paths.
 */
package com.ralriren.utils.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.ralriren.manager.AudioFileUtil;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.merge.Mp4FromDashMuxer;
import com.ralriren.utils.download.merge.MergeProgressListener;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.ThreadUtils;
import app.util.StorageHelper;
import app.config.ConfigSaver;
import app.download6.DownloadTask;
import storage.DownloadTaskStore;
import app.download5.ChunkStrategy;
import app.download5.Downloader2;
import model.FastDownloadTask;
import app.file.CommonFileUtil;
import app.metadata.AudioMetaHelper;
import app.network.MobileDataType;

public class MergeDownloadClient {
    /**
     * Null until a download is started for the stream; onError replaces it with a fresh instance
     * when it retries the video URL.
     */
    public Downloader2 videoDownloader;
    public Downloader2 audioDownloader;
    public Context context;
    public WebDownloadInfo downloadInfo;
    /**
     * Becomes true only when the stream's file exists with a non-zero length, set either from
     * stored history or in onCompleted; the merge starts once both flags are true.
     */
    public boolean videoDownloaded;
    public boolean audioDownloaded;
    public DownloadTaskStore taskStore;
    /**
     * Set by cancelDownload and read by onDownloading and startDoWorkInBackground, so a cancel
     * requested from another thread is seen on the next progress event.
     */
    public AtomicBoolean canceled = new AtomicBoolean(false);
    public DownloadTask.DownloadCallback downloadCallback;
    /**
     * Holds the finished or partial stream file; cancelDownload and deleteFile use it to remove
     * leftovers, so it is filled from the downloader when still null.
     */
    public File videoFile = null;
    public File audioFile = null;
    public ExecutorService threadPool;
    /**
     * A single counter shared by both streams, so retries of the audio and the video draw on the
     * same budget of retryTimes.
     */
    public AtomicInteger retriedTimes;
    public int retryTimes;
    public long retryInterval;
    public MergeProgressListener mergeListener;
    /**
     * Written by mergeListener while Mp4FromDashMuxer runs and read right after run returns to
     * choose the ENOSPC failure.
     */
    public boolean noSpaceAvailable;

    public MergeDownloadClient(DownloadTask.DownloadCallback downloadCallback, Context context, WebDownloadInfo downloadInfo) {
        // Uses the application context so the downloader setup does not hold on to an Activity or
        // Service context.
        Downloader2.init(context.getApplicationContext());
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.downloadCallback = downloadCallback;
        this.taskStore = new DownloadTaskStore();
        // A negative configured count is clamped to 0, which disables retrying in onError; for
        // example -1 becomes 0.
        this.retryTimes = Math.max(0, downloadInfo.getRetryTimesWhenFailed());
        // Clamps the pause between retries to 1000..5000 ms: a configured 300 becomes 1000, 8000
        // becomes 5000, 2500 stays 2500.
        this.retryInterval = Math.min(5000L, Math.max(1000L, downloadInfo.getRetryInterval()));
        this.retriedTimes = new AtomicInteger(0);
        this.threadPool = Executors.newFixedThreadPool(2);
        // During muxing the download progress is replaced by the merge progress, so the callback
        // sees the merge advancing through the same onProgress channel.
        mergeListener = new MergeProgressListener() {
            @Override
            public void progress(int value) {
                if (downloadCallback != null) {
                    downloadInfo.setProgress(value);
                    downloadCallback.onProgress(downloadInfo);
                }
            }

            @Override
            public void result(boolean isNoSpaceAvailable) {
                noSpaceAvailable = isNoSpaceAvailable;
            }
        };
    }

    /**
     * A new instance is created for each Downloader2.start call, including retries; all instances
     * write to the enclosing client's shared fields.
     */
    public class MergeDownloadListener implements Downloader2.Callback2 {

        @Override
        public void onStart(FastDownloadTask fastDownloadTask) {
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "download start," + fastDownloadTask.getFileName());
            }
            downloadInfo.startDownload();
            if (downloadCallback != null) {
                downloadCallback.onStart(downloadInfo);
            }
        }

        @Override
        public void onDownloading(FastDownloadTask fastDownloadTask) {
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "downloading fastDownloadTask isPause=" + downloadInfo.isPause() + ",isCancelTask=" + downloadInfo.isCancelTask()
                        + ",canceled=" + canceled.get() + ",fastDownloadTask=" + fastDownloadTask + ",getDownload_state=" + downloadInfo.getDownload_state() + ",getDisplayName=" + downloadInfo.getDisplayName());
            }
            // A paused task, or one in state 13, stops both downloaders instead of updating
            // progress.
            if (downloadInfo.isPause() || downloadInfo.getDownload_state() == 13) {
                pauseDownload();
                return;
            }
            if (canceled.get() || downloadInfo.isCancelTask()) {
                cancelDownload();
                return;
            }

            // Progress is the sum over both streams: video at 60 of 100 MB and audio at 10 of 20
            // MB give 70 of 120 MB.
            long downSize = 0L;
            long totalSize = 0L;
            if (videoDownloader != null) {
                FastDownloadTask videoTask = videoDownloader.getFastDownloadTask();
                downSize += videoTask.getCurrentSize();
                totalSize += videoTask.getSize();
            }
            if (audioDownloader != null) {
                FastDownloadTask audioTask = audioDownloader.getFastDownloadTask();
                downSize += audioTask.getCurrentSize();
                totalSize += audioTask.getSize();
            }
            // A stream finished from stored history has no downloader, so its file length is added
            // to the downloaded bytes.
            if (videoDownloaded && videoDownloader == null && (videoFile != null)) {
                downSize += videoFile.length();
            }
            if (audioDownloaded && audioDownloader == null && (audioFile != null)) {
                downSize += audioFile.length();
            }

            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "downloading fastDownloadTask.getCurrentSize()=" + fastDownloadTask.getCurrentSize()
                        + ",getSize=" + fastDownloadTask.getSize() + ",getTotalSize=" + downloadInfo.getTotalSize() + "\n"
                        + "downloadSize=" + downSize + ",totalSize=" + totalSize
                        + ",isAudioDownload=" + audioDownloaded + ",isVideoDownload=" + videoDownloaded
                        + ",videoDownloader=" + videoDownloader + ",audioDownloader=" + audioDownloader
                        + ",videoFile=" + videoFile + ",audioFile=" + audioFile);
            }

            if (downloadInfo.getTotalSize() <= 0
                    || totalSize > downloadInfo.getTotalSize()) {// 如果原始的文件大小有问题，使用我们自己的了
                downloadInfo.setTotalSize(totalSize);
                downloadInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), downloadInfo.getTotalSize()));
            }

            // computeProgress works from the download size just set and the total size possibly
            // replaced above.
            downloadInfo.setDownloadSize(downSize);
            downloadInfo.computeProgress();
            // Moves the task into state 11 on any progress event that gets past the pause and
            // cancel checks.
            if (downloadInfo.getDownload_state() != 11) {
                downloadInfo.setDownload_state(11);
            }
            if (downloadCallback != null) {
                downloadCallback.onProgress(downloadInfo);
            }
        }

        @Override
        public void onCompleted(FastDownloadTask fastDownloadTask) {
            if (LogUtils.debugEnabled) {
                Log.e("MergeDownloadClient", "onCompleted path=" + fastDownloadTask.getFileName() + ",getUri=" + fastDownloadTask.getDownloadUrl());
            }
            // The stream is identified by comparing the finished task's URL with the two URLs of
            // downloadInfo.
            if (TextUtils.equals(fastDownloadTask.getDownloadUrl(), downloadInfo.getUrl())) {
                videoFile = videoDownloader.getFastDownloadTask().getFile();
                videoDownloaded = videoFile.exists() && videoFile.length() > 0;
            } else if (TextUtils.equals(fastDownloadTask.getDownloadUrl(), downloadInfo.getAudioUrl())) {
                audioFile = audioDownloader.getFastDownloadTask().getFile();
                audioDownloaded = audioFile.exists() && audioFile.length() > 0;
            }
            // Only the second stream to complete reaches this branch; the first one returns after
            // setting its flag.
            if (audioDownloaded && videoDownloaded) {
                final String videoOutPath = videoFile.getAbsolutePath();
                final String audioOutPath = audioFile.getAbsolutePath();
                final String outPutFilePath = CommonFileUtil.getDownloadLocation() + "/" + downloadInfo.getName() + ".temp";
                if (LogUtils.debugEnabled) {
                    Log.e("MergeDownloadClient", "download finished----outPutFilePath=" + outPutFilePath);
                }
                // Marks the task as converting in WebDownloadService before the merge starts.
                WebDownloadService.converting(downloadInfo.getId(), downloadInfo.getUniqueKey());
                boolean muxVideoAudio = new Mp4FromDashMuxer().run(videoOutPath, audioOutPath, outPutFilePath, mergeListener);
                if (LogUtils.debugEnabled) {
                    Log.d("MergeDownloadClient", "onCompleted muxVideoAudio result=" + muxVideoAudio + ",isNoSpaceAvailable=" + noSpaceAvailable);
                }
                // On a full disk the parts are kept and not deleted, so the failure is reported
                // before cleanUpFiles runs.
                if (noSpaceAvailable) {
                    downloadInfo.downloadFailure();
                    if (downloadCallback != null) {
                        downloadCallback.onFailed(downloadInfo, new Throwable("ENOSPC"));
                    }
                    return;
                }
                // The video and audio parts are deleted once muxing has ended, whether or not it
                // succeeded.
                cleanUpFiles(MergeDownloadClient.this);
                if (!muxVideoAudio) {
                    downloadInfo.downloadFailure();
                    if (downloadCallback != null) {
                        downloadCallback.onFailed(downloadInfo, new Throwable("merge file failure"));
                    }
                    return;
                }
                // Writes metadata, saves the merged file and sets the path and uri on
                // downloadInfo; a null result means the save failed.
                Uri fileUri = moveTempFileToPublicPath(new File(outPutFilePath));
                if (fileUri == null) {
                    downloadInfo.downloadFailure();
                    if (downloadCallback != null) {
                        downloadCallback.onFailed(downloadInfo, new Throwable("move file failure"));
                    }
                    return;
                }
                if (LogUtils.debugEnabled) {
                    Log.e("MergeDownloadClient", "onCompleted path=" + downloadInfo.getPath() + ",getUri=" + downloadInfo.getUri());
                }
                downloadInfo.downloadSuccess();
                if (downloadCallback != null) {
                    downloadCallback.onSuccess(downloadInfo);
                }
            }
        }

        @Override
        public void onError(FastDownloadTask fastDownloadTask, Throwable th) {
            if (LogUtils.debugEnabled) {
                Log.e("MergeDownloadClient", "download err, retriedTimes:" + retriedTimes.get() + ",retry_times_if_failed:" + retryTimes + ",th=", th);
            }
            // A no-internet error never starts a retry and is reported at once, as the comment
            // below describes.
            boolean isNoInternetException = (th instanceof NoInternetException);
            boolean retriedThisTime = false;
            // Example with retryTimes 2: the first two retryable errors start new downloads, and
            // the third finds retriedTimes equal to 2 and fails.
            if (!isNoInternetException && retryTimes > 0 && retriedTimes.get() < retryTimes) {
                // For an error ConfigSaver does not allow to retry, the counter is set to
                // retryTimes, so this error and later ones are reported as failures.
                if (ConfigSaver.canRetryThrowable(th)) {
                    // Sleeps on the thread delivering the error for retryInterval milliseconds
                    // before restarting.
                    ThreadUtils.safeSleep(retryInterval);
                    FastDownloadTask newTask = new FastDownloadTask(fastDownloadTask);
                    // The copy drops its chunk list, so the retried download starts its chunks
                    // anew rather than resuming the failed ones.
                    newTask.clearChunks();
                    if (LogUtils.debugEnabled) {
                        Log.e("MergeDownloadClient", "retryDownload newTask chunks:" + newTask.getChunks());
                    }
                    retriedThisTime = true;
                    // The new Downloader2 replaces the field for the stream matching the URL, so
                    // progress sums and cancels act on the retried download.
                    if (TextUtils.equals(newTask.getDownloadUrl(), downloadInfo.getAudioUrl())) {
                        audioDownloader = Downloader2.start(newTask, 1f, new ChunkStrategy(1), context, new MergeDownloadListener());
                    } else if (TextUtils.equals(newTask.getDownloadUrl(), downloadInfo.getUrl())) {
                        videoDownloader = Downloader2.start(newTask, 1f, new ChunkStrategy(1), context, new MergeDownloadListener());
                    }
                    retriedTimes.getAndIncrement();
                } else {
                    retriedTimes.set(retryTimes);
                }
            }
            // A no-internet error, or a counter that has reached retryTimes with no retry started
            // this time, reports the failure to the callback.
            if (isNoInternetException || (!retriedThisTime && retriedTimes.get() == retryTimes)) {
                retriedThisTime = false;
            }
            if (LogUtils.debugEnabled) {
                Log.e("MergeDownloadClient", "retriedThisTime:" + retriedThisTime + ",silentInfo=" + downloadInfo + ",downloadCallback=" + downloadCallback);
            }
            if (!retriedThisTime) {
                downloadInfo.downloadFailure();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(downloadInfo, th);
                }
            }
        }
    }

    /**
     * Looks up each stream in DownloadTaskStore by its unique file identifier. A stream counts as
     * done when its file exists, is a regular file and its length equals both the recorded size
     * and current size. A zero-length or missing file drops the record. With both streams done it
     * merges right away. Otherwise it starts a Downloader2 for each stream not yet done.
     */
    public void checkDbDownloadHistoryAndDeleteIfExist(FastDownloadTask videoDownloadTask, FastDownloadTask audioDownloadTask) {
        // 先检查下数据库有没记录
        String videoUniqueFileIdentifier = videoDownloadTask.getUniqueFileIdentifier();
        String audioUniqueFileIdentifier = audioDownloadTask.getUniqueFileIdentifier();
        FastDownloadTask videoFileDownloadTask = taskStore.getFastDownloadTask(videoUniqueFileIdentifier, videoDownloadTask.isFetcherUseHEADMethod());
        FastDownloadTask audioFileDownloadTask = taskStore.getFastDownloadTask(audioUniqueFileIdentifier, audioDownloadTask.isFetcherUseHEADMethod());
        if (audioFileDownloadTask != null) {
            audioFile = audioDownloadTask.getFile();
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "audio file getAbsolutePath=" + audioFile.getAbsolutePath()
                        + ",length=" + audioFile.length() + ",fromDbAudioTask=" + audioFileDownloadTask.getSize() + ",db currentSize:" + audioFileDownloadTask.getCurrentSize());
            }
            if (audioFile.exists()
                    && audioFile.isFile()
                    && audioFile.length() == audioFileDownloadTask.getSize()
                    && audioFileDownloadTask.getSize() == audioFileDownloadTask.getCurrentSize()) {
                audioDownloaded = true;
            }
            // File.length returns 0 for a file that does not exist, so a record whose file is gone
            // is also deleted here.
            if (audioFile.length() == 0) {
                audioDownloaded = false;
                taskStore.deleteFastDownloadTask(audioUniqueFileIdentifier);
            }
        }
        if (videoFileDownloadTask != null) {
            videoFile = videoDownloadTask.getFile();
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "videoFile getAbsolutePath="
                        + videoFile.getAbsolutePath() + ",length=" + videoFile.length() + ",fromDbVideoTask=" + videoFileDownloadTask.getSize() + ",db currentSize:" + videoFileDownloadTask.getCurrentSize());
            }
            if (videoFile.exists()
                    && videoFile.isFile()
                    && videoFile.length() == videoFileDownloadTask.getCurrentSize()
                    && videoFileDownloadTask.getCurrentSize() == videoFileDownloadTask.getSize()) {
                videoDownloaded = true;
            }
            if (videoFile.length() == 0) {
                videoDownloaded = false;
                taskStore.deleteFastDownloadTask(videoUniqueFileIdentifier);
            }
        }

        if (audioDownloaded && videoDownloaded) {
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "has downloaded");
            }
            final String videoOutPath = videoFile.getAbsolutePath();
            final String audioOutPath = audioFile.getAbsolutePath();
            final String outPutFilePath = CommonFileUtil.getDownloadLocation() + "/" + downloadInfo.getName() + ".temp";
            // Same merge sequence as onCompleted, except that the stored records of both streams
            // are also deleted after muxing.
            WebDownloadService.converting(downloadInfo.getId(), downloadInfo.getUniqueKey());
            boolean muxVideoAudio = new Mp4FromDashMuxer().run(videoOutPath, audioOutPath, outPutFilePath, mergeListener);
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "checkDbDownloadHistoryAndDeleteIfExist muxVideoAudio result=" + muxVideoAudio + ",isNoSpaceAvailable=" + noSpaceAvailable);
            }
            // Returning here keeps both parts and their records for a later attempt once space is
            // free.
            if (noSpaceAvailable) {
                downloadInfo.downloadFailure();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(downloadInfo, new Throwable("ENOSPC"));
                }
                return;
            }
            taskStore.deleteFastDownloadTask(videoUniqueFileIdentifier);
            taskStore.deleteFastDownloadTask(audioUniqueFileIdentifier);
            deleteFile();

            if (!muxVideoAudio) {
                downloadInfo.downloadFailure();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(downloadInfo, new Throwable("merge file failure"));
                }
                return;
            }

            Uri fileUri = moveTempFileToPublicPath(new File(outPutFilePath));
            if (fileUri == null) {
                downloadInfo.downloadFailure();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(downloadInfo, new Throwable("move file failure"));
                }
                return;
            }
            downloadInfo.downloadSuccess();
            if (downloadCallback != null) {
                downloadCallback.onSuccess(downloadInfo);
            }
            return;
        }

        // Each missing stream gets its own Downloader2 with one chunk, and progress from both
        // arrives at separate listener instances.
        if (!audioDownloaded) {
            audioDownloader = Downloader2.start(audioDownloadTask, 1f, new ChunkStrategy(1), context, new MergeDownloadListener());
        }
        if (!videoDownloaded) {
            videoDownloader = Downloader2.start(videoDownloadTask, 1f, new ChunkStrategy(1), context, new MergeDownloadListener());
        }
    }

    /**
     * Tasks get a .temp extension in the download location; the callers pass names of the form
     * name-resolution-audio and name-resolution-video.
     */
    public FastDownloadTask generateFastDownloadTaskByDownloadInfo(String videoUrl, String name) {
        String cachePath = CommonFileUtil.getDownloadLocation();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("FastDownloadTask", "name=" + name + ",cachePath=" + cachePath);
        }
        return new FastDownloadTask(videoUrl, new ArrayList<>(), cachePath, name, ".temp", "", true, 4, false);
    }

    /**
     * Static entry used from the inner listener; it only calls deleteFile on the given client.
     */
    public static void cleanUpFiles(MergeDownloadClient client) {
        client.deleteFile();
    }

    /**
     * Null checks cover streams that never got a file, such as a cancel before any download
     * started.
     */
    private void deleteFile() {
        if (videoFile != null && videoFile.exists()) {
            CommonFileUtil.deleteFile(videoFile.getPath());
        }
        if (audioFile != null && audioFile.exists()) {
            CommonFileUtil.deleteFile(audioFile.getPath());
        }
    }

    /**
     * Writes audio metadata and cover into the file first, then saves it through AudioFileUtil
     * under the file name without .temp. Any exception during the save makes it return null, which
     * callers report as a move failure.
     */
    public Uri moveTempFileToPublicPath(File file) {
        if (!TextUtils.isEmpty(downloadInfo.getProtocolId())
                && file.length() <= 1024 * 1024 * 1024 * 2L) {
            AudioMetaHelper.writeMetaInfoToFileWithCover(file, downloadInfo.getDisplayName(), downloadInfo.getArtist(), downloadInfo.getProtocolId(), true, downloadInfo.getCoverUrl());
        }
        try {
            String filePath = file.getName();
            String name = "";
            // With scoped storage the target name comes from AudioFileUtil.getFileResultPath,
            // keeping only the part after the last slash, and the full result is passed on to
            // resolve the stored path.
            if (AudioFileUtil.isNeedScopeStorage()) {
                name = AudioFileUtil.getFileResultPath(filePath);
                filePath = name.substring(name.lastIndexOf("/") + 1);
            }
            Uri fileUri = AudioFileUtil.saveAudio(file, filePath.replace(".temp", ""));
            if (fileUri != null) {
                if (LogUtils.debugEnabled) {
                    Log.d("MergeDownloadClient", "moveTempFileToPublicPath uri=" + fileUri);
                }
                downloadInfo.setPath(AudioFileUtil.getFilePathFromUri(fileUri, name));
                downloadInfo.setUri(fileUri);
                return fileUri;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The flag is set at once, while stopping the downloaders, removing chunks and deleting files
     * run later on the localScanIo executor; the return value is always true.
     */
    public boolean cancelDownload() {
        canceled.set(true);
        AppExecutors.getInstance().localScanIo().execute(() -> {
            if (videoDownloader != null) {
                videoDownloader.cancelDownload();
                videoDownloader.deleteChunksFocus();
            }
            if (audioDownloader != null) {
                audioDownloader.cancelDownload();
                audioDownloader.deleteChunksFocus();
            }
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "cancelDownload videoFile=" + videoFile + ",audioFile=" + audioFile + ",videoDownloader=" + videoDownloader + ",audioDownloader=" + audioDownloader);
            }
            // Files are taken from the downloaders when not yet set, so partially written parts
            // are deleted too.
            if (videoDownloader != null) {
                if (videoFile == null) {
                    videoFile = videoDownloader.getFastDownloadTask().getFile();
                }
            }
            if (audioDownloader != null) {
                if (audioFile == null) {
                    audioFile = audioDownloader.getFastDownloadTask().getFile();
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("MergeDownloadClient", "cancelDownload videoFile=" + videoFile + ",audioFile=" + audioFile);
            }
            deleteFile();
        });
        return true;
    }

    /**
     * Stops both downloaders on the localScanIo executor but, unlike cancelDownload, neither
     * removes chunks nor deletes the part files.
     */
    public void pauseDownload() {
        if (LogUtils.debugEnabled) {
            Log.d("MergeDownloadClient", "pauseDownload videoDownloader=" + videoDownloader.isCancelFlag() + ",audioDownloader=" + audioDownloader);
        }
        AppExecutors.getInstance().localScanIo().execute(() -> {
            if (videoDownloader != null) {
                videoDownloader.cancelDownload();
            }
            if (audioDownloader != null) {
                audioDownloader.cancelDownload();
            }
        });
    }

    /**
     * Fails fast with an exception when already canceled or when no network is available, before
     * any task is built.
     */
    public void startDoWorkInBackground() throws Exception {
        if (canceled.get()) {
            throw new Exception("task canceled");
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            throw new NoInternetException();
        }
        String name = downloadInfo.getName();
        if (LogUtils.debugEnabled) {
            Log.d("MergeDownloadClient", "startDoWorkInBackground name=" + name);
        }

        // Both names carry the resolution, so the stream parts of different resolutions of one
        // download get different file names.
        FastDownloadTask audioDownloadTask = generateFastDownloadTaskByDownloadInfo(downloadInfo.getAudioUrl(), name + "-" + downloadInfo.getResolution() + "-audio");
        FastDownloadTask videoDownloadTask = generateFastDownloadTaskByDownloadInfo(downloadInfo.getUrl(), name + "-" + downloadInfo.getResolution() + "-video");

        // Hands both tasks over; the rest of the work runs through the store check and the
        // listeners.
        checkDbDownloadHistoryAndDeleteIfExist(videoDownloadTask, audioDownloadTask);
    }
}
