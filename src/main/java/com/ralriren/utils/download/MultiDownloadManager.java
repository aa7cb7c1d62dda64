/*
 * Runs queued web downloads one at a time, choosing a task type for each URL and reacting to how
 * it ends. tryToDownloadNext polls the inherited taskQueue only while downloadingTasks is empty.
 * It builds a task with createDownloadTask, records it and runs it on the local-scan IO executor.
 * Each task gets a fresh callback from createDownloadCallback, which forwards start, progress,
 * success and failure to WebDownloadService, updates stored records, drops the task from both maps
 * and calls tryToDownloadNext again. Finishing, pausing or cancelling a tracked task therefore
 * starts the next queued item. Expiring CDN links are checked before a task is built and, when
 * stale, are replaced by a page URL so the link is parsed again.
 */
package com.ralriren.utils.download;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.core.CacheCleaner;
import app.dao2.InsertMusicTask;
import app.download.parse.VimeoUtils;
import app.download.parse.VmDownloadTask;
import app.download.youtube.YtbDownloadTask;
import app.localfile.FileManager;
import app.netdata.MainDataRepository;
import app.netdata.NetApiRepository;
import app.network.MobileDataType;
import app.download6.DownloadTask;
import app.download6.DownloadTask.DownloadCallback;
import app.file.FileCategory;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StatisticsUtil;
import app.util.StorageHelper;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.service.WebDownloadService;
import com.ralriren.ui.downloader.YFragment;
import com.xx.downloader.fast.model.exceptions.InsufficientStorageException;
import com.xx.downloader.fast.model.exceptions.UrlForbiddenException;

import download.M3u8DownloadTask;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultiDownloadManager extends WebDownloadManager {

    /**
     * Tasks started by tryToDownloadNext, keyed by the download info id; guarded by its own
     * monitor in the put/remove helpers.
     */
    public final Map<String, DownloadTask> downloadingTasks = new HashMap<>();
    /**
     * Tasks moved here by pauseTask, keyed the same way, so that cancelTask can still find and
     * cancel them.
     */
    public final Map<String, DownloadTask> pausingTasks = new HashMap<>();

    @Override
    public void cancelTask(String id) {
        super.cancelTask(id);
        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).removeDownloadingTask(id);
        DownloadTask task = removeOneDownloadingTask(id);
        if (LogUtils.debugEnabled) {
            Log.e("MultiDownloadManager", "-----------cancelTask removeOneDownloadingTask taskId=" + id+",task="+task);
        }
        if (task == null) {
            task = removeOnePausingTask(id);
            if (LogUtils.debugEnabled) {
                Log.e("MultiDownloadManager", "-----------cancelTask removeOnePausingTask taskId=" + id+",task="+task);
            }
        }else {
            // The task was active, but a stale paused entry for the same id is dropped too, so the
            // id is left in neither map.
            removeOnePausingTask(id);
        }
        if (task != null) {
            task.cancelDownload(id);
            tryToDownloadNext();
        }
    }

    @Override
    public void pauseTask(String id) {
        super.pauseTask(id);
        // Only an active task can be paused; an id that is already paused or unknown is passed to
        // the superclass and nothing else happens.
        DownloadTask task = removeOneDownloadingTask(id);
        if (LogUtils.debugEnabled) {
            Log.e("MultiDownloadManager", "-----------pauseTask taskId=" + id+",task="+task);
        }
        if (task != null) {
            // Moving the task out of downloadingTasks empties the single slot, so the following
            // tryToDownloadNext can start another queued item.
            putOnePauseTask(id, task);
            task.pauseDownload(id);
            tryToDownloadNext();
        }
    }

    @Override
    public void ensureDownload() {
        tryToDownloadNext();
    }

    private DownloadCallback createDownloadCallback() {
        return new DownloadCallback() {
            // Hands the service both the id and the unique key, which it uses to identify the
            // notification or entry for this download.
            @Override
            public void onStart(WebDownloadInfo entity) {
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "WebDownloadInfo onStart getName=" + entity.getName()+",getPath="+entity.getPath());
                }
                WebDownloadService.startDownload(entity.getId(), entity.getUniqueKey());
            }

            @Override
            public void onSuccess(WebDownloadInfo entity) {
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).removeDownloadingTask(entity.getId());
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "WebDownloadInfoOnSuccess getName=" + entity.getName()+",getPath="+entity.getPath()+",getSite="+entity.getSite()+",getParseType="+entity.getParseType());
                }
                StatisticsUtil.taskDownloadSuccess(entity.getName(), entity.getFile_id(), entity.getChannel(), entity.getUrl(), getPostDownloadType(entity),  entity.getParseType(), entity.getScene(), entity.getDownloadSize());
                WebDownloadService.downloadSuccess(entity.getId(), entity.getUrl(), entity.getPath(), entity.getUniqueKey());
                removeOneDownloadingTask(entity.getId());
                removeOnePausingTask(entity.getId());
                tryToDownloadNext();
                if (TextUtils.equals(FileCategory.getCateByMimeTypeForWebDownload(entity.getMimeType()), FileCategory.APK)) {
                    return;
                }
                // The history entity built here is also the source that addDownloadMusicToPlaylist
                // uses for the music record.
                DownloadHistoryEntity downloadHistoryEntity = WebDownloadInfo.convertSuccessHistory(entity);
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).insertDownloaded(downloadHistoryEntity);
                // 外部音频下载，有选定歌单，下载成功后添加歌曲到歌单
                List<Long> listIds = entity.getPlaylistIds();
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "WebDownloadInfoOnSuccess listIds="+listIds);
                }
                if (listIds != null && !listIds.isEmpty()) {
                    addDownloadMusicToPlaylist(downloadHistoryEntity, listIds);
                }
                // Signals observers that the set of local files has changed so file lists can
                // refresh.
                FileManager.getInstance().setFileDeleteOrAddLiveData(true);
            }

            @Override
            public void onProgress(WebDownloadInfo entity) {
                WebDownloadService.progressChange(entity.getId(), entity.getUniqueKey(), entity.getProgress());
            }

            @Override
            public void onFailed(WebDownloadInfo errorInfo, Throwable e) {
                handleErrorInfo(errorInfo, e);
                removeOneDownloadingTask(errorInfo.getId());
                removeOnePausingTask(errorInfo.getId());
                tryToDownloadNext();
            }

            // A no-space failure only triggers the insufficient-space notice and skips
            // downloadFailure. Any other failure is reported through downloadFailure, possibly
            // after the URL was rewritten below.
            private void handleErrorInfo(WebDownloadInfo errorInfo, Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "onFailed getName=" + errorInfo.getName()+",getPath="+errorInfo.getPath()+",errorInfo="+e);
                }
                StatisticsUtil.taskDownloadFailure(errorInfo.getFile_id(), errorInfo.getChannel(), e, errorInfo.getUrl(), getPostDownloadType(errorInfo), errorInfo.getParseType(), errorInfo.getScene(), errorInfo.isRetryDownload());
                if (isNoSpaceException(e)) {
                    WebDownloadService.insufficientSpace(errorInfo.getId());
                } else {
                    // A forbidden URL whose file id is non-empty and not all digits is turned back
                    // into a watch page URL and marked unparsed. The stored downloading task is
                    // updated with an empty string, and updateListByThId is called for the same
                    // id.
                    if (e instanceof UrlForbiddenException && !TextUtils.isEmpty(errorInfo.getFile_id()) && !TextUtils.isDigitsOnly(errorInfo.getFile_id())) {
                        errorInfo.setUrl(YFragment.mobileHomeUrl + "watch?v=" + errorInfo.getFile_id());
                        errorInfo.setParsed(false);
                        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updateDownloadingTask(errorInfo.getFile_id(), "");
                        NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).updateListByThId(errorInfo.getFile_id());
                    }
                    WebDownloadService.downloadFailure(errorInfo.getId(), errorInfo.getUrl(), errorInfo.getUniqueKey(), e);
                }
            }

            // Treats the library's storage exception, or an IOException whose message contains
            // enospc in any case, as a full disk; for example "write failed: ENOSPC (No space left
            // on device)" gives true. Locale.ROOT keeps the lower-casing the same on every device
            // locale.
            private boolean isNoSpaceException(Throwable e) {
                if (e instanceof InsufficientStorageException) {
                    return true;
                }
                if (!(e instanceof IOException)) {
                    return false;
                }
                if (e.getMessage() == null) {
                    return false;
                }
                return e.getMessage().toLowerCase(Locale.ROOT).contains("enospc");
            }
        };
    }

    /**
     * Picks the task class from the URL. Branches are tested in order: m3u8, Vimeo page URL,
     * watch?v= page, then other direct links. Direct links must pass checkCdnUrlValid; stale ones
     * are rebuilt into a page URL so the matching parser task fetches a fresh link.
     */
    private DownloadTask createDownloadTask(@NonNull WebDownloadInfo downloadInfo) {
        if (downloadInfo.getUrl().contains(".m3u8")) {
            // A stale m3u8 link loses its cached file. Only an all-digit file id is switched to a
            // Vimeo page task; any other id still falls through to M3u8DownloadTask with the old
            // URL.
            if (!checkCdnUrlValid(downloadInfo.getUrl())) {
                CacheCleaner.deleteInValidFile(downloadInfo.getName());
                if (TextUtils.isDigitsOnly(downloadInfo.getFile_id())) {
                    // m3u8进来的时候，验证cdn链接有效性
                    downloadInfo.setUrl(VimeoUtils.webUrl + downloadInfo.getFile_id());
                    downloadInfo.setParsed(false);
                    return new VmDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
                }
            }
            return new M3u8DownloadTask(downloadInfo, createDownloadCallback());
        }
        if (downloadInfo.getUrl().startsWith(VimeoUtils.webUrl)) {
            return new VmDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
        } else if (downloadInfo.getUrl().contains("watch?v=")) {
            return new YtbDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
        } else {
            // 普通下载相关，在这里要做URL有效性校验
            boolean checkCdnUrlValid = checkCdnUrlValid(downloadInfo.getUrl());
            if (LogUtils.debugEnabled) {
                Log.d("MultiDownloadManager", "checkCdnUrlValid getFile_id=" + downloadInfo.getFile_id()+",getPath="+downloadInfo.getPath()+",getName="+downloadInfo.getName()+",getDisplayName="+downloadInfo.getDisplayName()+",isValid=" + checkCdnUrlValid+",getUrl="+downloadInfo.getUrl());
            }
            if (checkCdnUrlValid) {
                // A separate audio URL selects WebDownloadTask; without one, WebFastDownloadTask
                // handles the single stream.
                if (!TextUtils.isEmpty(downloadInfo.getAudioUrl())) {
                    return new WebDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
                } else {
                    return new WebFastDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
                }
            } else {
                CacheCleaner.deleteInValidFile(downloadInfo.getName());
                String url = YFragment.mobileHomeUrl + "watch?v=";
                boolean isVimeoUrl = false;
                // Links containing vimeo.com or /exp= are rebuilt as a Vimeo page URL; any other
                // stale link becomes a mobile watch URL. The file id is appended in both cases,
                // e.g. id abc gives the mobile home URL followed by watch?v=abc.
                if (downloadInfo.getUrl().contains("vimeo.com") || (downloadInfo.getUrl().contains("/exp=") )) {
                    isVimeoUrl = true;
                    url = VimeoUtils.webUrl;
                }
                downloadInfo.setUrl(url + downloadInfo.getFile_id());
                downloadInfo.setParsed(false);
                return isVimeoUrl ? new VmDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback())
                        : new YtbDownloadTask(downloadInfo, StorageHelper.getInstance(), createDownloadCallback());
            }
        }
    }

    /**
     * Only URLs carrying one of the listed expiry markers are checked; any other URL, and any
     * exception while cutting the expiry out, yields true.
     */
    private boolean checkCdnUrlValid(String downloadUrl) {
        try {
            if (!TextUtils.isEmpty(downloadUrl) && (downloadUrl.contains("videoplayback?expire=") || downloadUrl.contains("?expires=") || downloadUrl.contains("Expires=") || downloadUrl.contains("/exp=") || downloadUrl.contains(".vimeocdn.com/"))) {
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "checkCdnUrlValid downloadUrl="+downloadUrl);
                }
                String expire;
                if (downloadUrl.contains("/exp=") && downloadUrl.contains("~")) {
                    expire = downloadUrl.substring(downloadUrl.indexOf("=") + 1, downloadUrl.indexOf("~"));
                } else if (downloadUrl.contains("Expires=")) {
                    // 8 is the length of "Expires=", so the value starts right after that key and
                    // runs to the first "&".
                    expire = downloadUrl.substring(downloadUrl.indexOf("Expires=") + 8, downloadUrl.indexOf("&"));
                } else if (downloadUrl.contains(".vimeocdn.com/") && downloadUrl.contains("-")) {
                    // 14 is the length of ".vimeocdn.com/", so the value runs from after the host
                    // to the first "-".
                    expire = downloadUrl.substring(downloadUrl.indexOf(".vimeocdn.com/") + 14, downloadUrl.indexOf("-"));
                }else {
                    expire = downloadUrl.substring(downloadUrl.indexOf("=") + 1, downloadUrl.indexOf("&"));
                }
                if (LogUtils.debugEnabled) {
                    Log.d("MultiDownloadManager", "checkCdnUrlValid expire="+expire);
                }
                // Only an all-digit value in epoch seconds counts. If it is now+400 the difference
                // 400 is at least 300, so the link is valid; now+200 gives false, as does a
                // non-numeric or empty value.
                if (!TextUtils.isEmpty(expire) && TextUtils.isDigitsOnly(expire)) {
                    // 有效时间需大于5分钟
                    return Long.parseLong(expire) - (System.currentTimeMillis() / 1000) >= 300;
                } else {
                    return false;
                }
            }
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.d("MultiDownloadManager", "checkCdnUrlValid", throwable);
            }
        }
        return true;
    }

    /**
     * Each map is guarded by its own monitor, so these helpers can run from callback threads while
     * tryToDownloadNext holds the manager's own lock.
     */
    private void putOneDownloadTask(String key, DownloadTask task) {
        synchronized (downloadingTasks) {
            downloadingTasks.put(key, task);
        }
    }

    private void putOnePauseTask(String key, DownloadTask task) {
        synchronized (pausingTasks) {
            pausingTasks.put(key, task);
        }
    }

    private DownloadTask removeOneDownloadingTask(String key) {
        synchronized (downloadingTasks) {
            return downloadingTasks.remove(key);
        }
    }

    private DownloadTask removeOnePausingTask(String key) {
        synchronized (pausingTasks) {
            return pausingTasks.remove(key);
        }
    }

    /**
     * Synchronized on the manager, so two callers cannot both see an empty downloadingTasks and
     * start two tasks. A null poll result means the queue had nothing to start.
     */
    private synchronized void tryToDownloadNext() {
        if (downloadingTasks.isEmpty()) {
            WebDownloadInfo info = taskQueue.poll();
            if (LogUtils.logEnabled) {
                LogUtils.d("MultiDownloadManager", "tryToDownloadNext info="+info+",name="+(info != null ? info.getName() : null));
            }
            if (info != null) {
                DownloadTask task = createDownloadTask(info);
                if (LogUtils.logEnabled) {
                    LogUtils.d("MultiDownloadManager", "tryToDownloadNext getName=" + info.getName()+",isCancelTask="+info.isCancelTask()+",getFile_id="+info.getFile_id()+",getUrl="+info.getUrl() + ",isNetWorkNotAvailable="+ MobileDataType.isNetWorkNotAvailable()+",task="+task);
                }
                // The task is registered before it runs, so callbacks that remove it by id always
                // find an entry.
                putOneDownloadTask(info.getId(), task);
                AppExecutors.getInstance().localScanIo().execute(task);
            }
        }
    }

    public void addDownloadMusicToPlaylist(DownloadHistoryEntity entity, List<Long> playlistIds) {
        // Runs on the IO executor and reuses an existing music row matched by URI and path;
        // otherwise it builds one from the history entity. Each playlist id then gets its own
        // InsertMusicTask, run synchronously on this worker thread.
        AppExecutors.getInstance().localScanIo().execute(()-> {
            String uri = entity.getUri().toString();
            MusicEntity musicEntity = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMusicByUri(uri, entity.getPath());
            if (LogUtils.logEnabled) {
                LogUtils.d("MultiDownloadManager", "addDownloadMusic DownloadHistoryEntity uri=" + uri+",musicEntity="+musicEntity+",playlistIds="+playlistIds);
            }
            if (musicEntity == null) {
                musicEntity = new MusicEntity();
                musicEntity.setUri(entity.getUri().toString());
                // For content URIs the last path segment is taken as the system media id, e.g.
                // ".../audio/media/42" gives 42. A non-numeric segment is ignored and leaves the
                // id unset.
                if (ContentResolver.SCHEME_CONTENT.equals(entity.getUri().getScheme())) {
                    try {
                        musicEntity.setSysId(Long.parseLong(uri.substring(uri.lastIndexOf("/") + 1)));
                    } catch (NumberFormatException ignore) { }
                }
                musicEntity.setFilePath(entity.getPath());
                musicEntity.setTitle(entity.getDisPlayName());
                musicEntity.setDisplayName(entity.getDisPlayName());
                musicEntity.setSize(entity.getTotalSize());
                musicEntity.setArtist(entity.getArtist());
            }
            // File id and cover are refreshed even on an existing row; the artist is only filled
            // when that row has none.
            musicEntity.setYtFileId(entity.getTh_id());
            musicEntity.setCoverUrl(entity.getCoverUrl());
            if (TextUtils.isEmpty(musicEntity.getArtist())) {
                musicEntity.setArtist(entity.getArtist());
            }
            for (Long listId : playlistIds) {
                new InsertMusicTask(Collections.singletonList(musicEntity), listId).run();
            }
        });
    }

    @Override
    public synchronized void clear() {
        super.clear();
        downloadingTasks.clear();
        pausingTasks.clear();
    }
}
