/*
 * Keeps the app-wide set of web download tasks: an insertion-ordered id-to-task map holding every
 * known task and a blocking queue of tasks waiting to run, which the subclass drains in
 * ensureDownload. addTask registers tasks, stores them as downloading history in the database,
 * sends analytics and passes tasks with a file id to the matching extractor. Pause, cancel and
 * resume change a task's state and its queue membership, then resume calls ensureDownload again.
 * When cancelling or removing leaves the map empty, the service is told all tasks are finished.
 */
package com.ralriren.utils.download;

import android.text.TextUtils;
import android.util.Log;

import app.analytics.DownloadRetryEvent;
import app.analytics.EventPoster2.AppEventPoster;
import app.download.parse.VmExtractorManager;
import app.download.youtube.YtbExtractorManager;
import app.netdata.MainDataRepository;
import app.util.LogUtils;
import app.util.StorageHelper;

import analytics.cache.AddToDownloadListEvent;
import analytics.cache.CacheRetryEvent;
import analytics.cache.CancelCacheEvent;

import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.service.WebDownloadService;

import app.download5.Downloader2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class WebDownloadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile WebDownloadManager instance;
    /**
     * Holds only tasks waiting to run; pause and cancel take a task out, while resume and addTask
     * put it back.
     */
    public LinkedBlockingQueue<WebDownloadInfo> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Holds every known task whatever its state; removal only happens through cancelTask,
     * removeTaskAndStopQueueIfNeed and clear.
     */
    public LinkedHashMap<String, WebDownloadInfo> idTaskMap = new LinkedHashMap<>();

    /**
     * Called after every addTask and resume; the concrete manager decides here which queued tasks
     * to start.
     */
    public abstract void ensureDownload();

    public static WebDownloadManager getInstance() {
        if (instance == null) {
            synchronized (WebDownloadManager.class) {
                if (instance == null) {
                    instance = new MultiDownloadManager();
                    // Runs once, with the instance, so Downloader2 is set up with the application
                    // context before any task starts.
                    Downloader2.init(StorageHelper.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized void addTask(List<WebDownloadInfo> tasks, boolean notInsertIntoDb) {
        List<DownloadingEntity> downloadingEntities = new ArrayList<>();
        for (WebDownloadInfo task : tasks) {
            if (LogUtils.logEnabled) {
                Log.d("WebDownloadManager", "addTask task.getUrl()=" + task.getUrl()
                        + ",taskid:" + task.getId());
            }

            if (TextUtils.isEmpty(task.getUrl())) {
                continue;
            }
            // An id already in the map is replaced by the new object unless the old one is
            // downloading, in which case the new request is dropped entirely: no queueing and no
            // database row. LinkedHashMap keeps an existing key in its original position, so
            // replacing does not move the task to the end.
            if (idTaskMap.containsKey(task.getId())) {
                WebDownloadInfo webDownloadInfo = getTask(task.getId());
                if (webDownloadInfo.isDownloading()) {
                    continue;
                }
                idTaskMap.put(task.getId(), task);
                if (LogUtils.logEnabled) {
                    Log.d("WebDownloadManager", "id_task_map contains this task id:" + task.getId()
                            + ",getDownload_state=" + webDownloadInfo.getDownload_state());
                }
            } else {
                idTaskMap.put(task.getId(), task);
                // The add-to-list event is sent only for ids seen for the first time, not for
                // re-added ones.
                AppEventPoster.sendEvent(new AddToDownloadListEvent(task.getFile_id(), task.getUrl()
                        , task.getChannel(), task.getDownloadFrom()
                        , getPostDownloadType(task)
                        , task.getDb_id(), task.getSource(), task.getScene()));
            }
            taskQueue.add(task);
            downloadingEntities.add(WebDownloadInfo.convertDownloadingHistory(task));
            // An all-digit file id goes to VmExtractorManager; any other file id goes to
            // YtbExtractorManager only if the URL contains "watch?v="; an empty file id goes to
            // neither.
            if (!TextUtils.isEmpty(task.getFile_id())) {
                if (TextUtils.isDigitsOnly(task.getFile_id())) {
                    VmExtractorManager.getInstance().addTask(task, null);
                } else {
                    if (task.getUrl().contains("watch?v=")) {
                        YtbExtractorManager.getInstance().addTask(task, null);
                    }
                }
            }
        }
        if (LogUtils.logEnabled) {
            Log.d("WebDownloadManager", "addTask downloadingEntities=" + downloadingEntities.size());
        }
        // Skipped when every task was filtered out or the caller asked not to persist, for example
        // when the tasks were loaded from the database.
        if (!downloadingEntities.isEmpty() && !notInsertIntoDb) {
            MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                    .insertDownloadingTasks(downloadingEntities);
        }
        // Called even when no task was added, so a queue that is already non-empty still gets
        // processed.
        ensureDownload();
    }

    public WebDownloadInfo getTask(String id) {
        return idTaskMap.get(id);
    }

    public void cancelTask(String taskId) {
        // Removal from the database happens even when the id is unknown; the analytics event then
        // uses "" ids and state -1.
        WebDownloadInfo task = idTaskMap.remove(taskId);
        MainDataRepository.getInstance(AppDatabase.
                getInstance(StorageHelper.getInstance())).removeDownloadingTask(taskId);
        if (LogUtils.logEnabled) {
            LogUtils.logError("WebDownloadManager", "cancelTask: " + task);
        }
        AppEventPoster.sendEvent(new CancelCacheEvent(task != null ? task.getDb_id() : ""
                , task != null ? task.getFile_id() : ""
                , "", "cache"
                , task != null ? task.getDownload_state() : -1));
        if (task != null) {
            taskQueue.remove(task);
            // Setting the cancel flag on the shared info is what stops a running client at its
            // next check.
            task.setCancelTask();
        }
        if (idTaskMap.isEmpty()) {
            stopDownloadTask();
        }
    }

    public List<String> getDownloadingTaskId() {
        List<String> tasks = new ArrayList<>();
        // Iterates over a copy of the keys so concurrent map changes do not break the loop; ids
        // removed meanwhile return null and are skipped, and the result order follows the HashSet,
        // not insertion order.
        HashSet<String> idSet = new HashSet<>(idTaskMap.keySet());
        for (String key : idSet) {
            WebDownloadInfo webDownloadInfo = idTaskMap.get(key);
            if (webDownloadInfo != null && webDownloadInfo.isDownloading()) {
                tasks.add(key);
            }
        }
        return tasks;
    }

    public List<WebDownloadInfo> getDownloadingTasks() {
        List<WebDownloadInfo> tasks = new ArrayList<>();
        HashSet<String> idSet = new HashSet<>(idTaskMap.keySet());
        for (String key : idSet) {
            WebDownloadInfo webDownloadInfo = idTaskMap.get(key);
            // Waiting, running, paused and failed tasks are listed; any other state, such as a
            // finished download, is left out.
            if (webDownloadInfo != null &&
                    (webDownloadInfo.isWaiting()
                            || webDownloadInfo.isDownloading()
                            || webDownloadInfo.isPause()
                            || webDownloadInfo.isDownloadFailure())) {
                tasks.add(webDownloadInfo);
            }
        }
        return tasks;
    }

    /**
     * Unlike cancelTask, this does not touch the database, the queue or the task's cancel flag.
     */
    public WebDownloadInfo removeTaskAndStopQueueIfNeed(String taskId) {
        WebDownloadInfo webDownloadInfo = idTaskMap.remove(taskId);
        if (idTaskMap.isEmpty()) {
            stopDownloadTask();
        }
        return webDownloadInfo;
    }

    public int getTaskStatusByTaskId(String taskId) {
        WebDownloadInfo webDownloadInfo = getTask(taskId);
        if (webDownloadInfo != null) {
            return webDownloadInfo.getDownload_state();
        }
        // no such task
        return -404;
    }

    public synchronized void clear() {
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadManager", "clear =");
            }
            idTaskMap.clear();
            taskQueue.clear();
            stopDownloadTask();
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("WebDownloadManager", "forceClear exception=" + e);
            }
        }
    }

    public boolean hasTasks() {
        return idTaskMap.size() > 0;
    }

    /**
     * Returns the oldest inserted task regardless of its state, or null when there are none.
     */
    public WebDownloadInfo nextTaskInfo() {
        if (!idTaskMap.isEmpty()) {
            Set<Map.Entry<String, WebDownloadInfo>> entrySet = idTaskMap.entrySet();
            Iterator<Map.Entry<String, WebDownloadInfo>> iterator = entrySet.iterator();
            Map.Entry<String, WebDownloadInfo> entry = iterator.next();
            return entry.getValue();
        }
        return null;
    }

    public void pauseTask(String taskId) {
        WebDownloadInfo webDownloadInfo = getTask(taskId);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("WebDownloadManager"
                    , "WebDownloadManager,pauseTask webDownloadInfo=" + webDownloadInfo);
        }
        if (webDownloadInfo != null) {
            // 14: paused
            webDownloadInfo.setDownload_state(14);
            taskQueue.remove(webDownloadInfo);
            // The id is already present, so this put keeps the same object in its position.
            idTaskMap.put(taskId, webDownloadInfo);
        }
    }

    public void resumeDownload(WebDownloadInfo storageDownloadInfo, String taskId, boolean retryDownload) {
        WebDownloadInfo webDownloadInfo = getTask(taskId);
        if (LogUtils.logEnabled) {
            LogUtils.logError("WebDownloadManager"
                    , "resumeDownload webDownloadInfo=" + webDownloadInfo + ",taskId=" + taskId);
        }
        // Unknown ids, for example after the process restarted, are started fresh from the stored
        // info through WebDownloadStarter rather than requeued.
        if (webDownloadInfo == null) {
            WebDownloadStarter starter = new WebDownloadStarter();
            starter.startDownload(storageDownloadInfo);
        } else {
            resumeDownloadTask(webDownloadInfo, retryDownload);
        }
    }

    public void resumeDownload(DownloadingEntity downloadingEntity, String taskId, boolean retryDownload) {
        WebDownloadInfo webDownloadInfo = getTask(taskId);
        if (LogUtils.logEnabled) {
            LogUtils.logError("WebDownloadManager"
                    , "resumeDownload webDownloadInfo=" + webDownloadInfo + ",taskId=" + taskId);
        }
        if (webDownloadInfo == null) {
            WebDownloadStarter starter = new WebDownloadStarter();
            // The entity is converted to a WebDownloadInfo first, then follows the same path as
            // the other overload.
            WebDownloadInfo storageDownloadInfo = WebDownloadInfo.convertWebDownloadInfoFromDownloading(downloadingEntity, true);
            starter.startDownload(storageDownloadInfo);
        } else {
            resumeDownloadTask(webDownloadInfo, retryDownload);
        }
    }

    private void resumeDownloadTask(WebDownloadInfo webDownloadInfo, boolean retryDownload) {
        // 10: waiting in queue
        webDownloadInfo.setDownload_state(10);
        webDownloadInfo.setRetryDownload(retryDownload);
        // The task is put back in the queue and ensureDownload runs before any retry analytics are
        // sent.
        taskQueue.add(webDownloadInfo);
        ensureDownload();
        if (retryDownload) {
            AppEventPoster.sendEvent(new DownloadRetryEvent(webDownloadInfo.getFile_id()
                    , webDownloadInfo.getUrl()
                    , webDownloadInfo.getDownloadFrom()
                    , !TextUtils.isEmpty(webDownloadInfo.getName())
                            && webDownloadInfo.getName().endsWith(".mvx") ? 1 : 0));
            if (LogUtils.debugEnabled) {
                Log.e("WebDownloadManager", "resumeDownload getUrl=" + webDownloadInfo.getUrl());
            }
            if (!TextUtils.isEmpty(webDownloadInfo.getUrl())
                    && webDownloadInfo.getUrl().startsWith("https://")
                    && !webDownloadInfo.getUrl().contains("watch?v=")) {
                AppEventPoster.sendEvent(new CacheRetryEvent(webDownloadInfo.getDb_id()
                        , webDownloadInfo.getFile_id(), "", "cache"));
            }
        }
    }

    public int getPostDownloadType(WebDownloadInfo webDownloadInfo) {
        int type = 0;
        if (!TextUtils.isEmpty(webDownloadInfo.getName()) &&
                webDownloadInfo.getName().endsWith(".mvx")) {
            type = 1;
        }
        // Category "app" takes precedence: "clip.mvx" with category "app" gives 3, with any other
        // category 1, and a name without ".mvx" gives 0.
        if (TextUtils.equals(webDownloadInfo.getCategory(), "app")) {
            type = 3;
        }
        return type;
    }

    public WebDownloadInfo getDownloadingTask() {
        // Returns the first downloading task in HashSet iteration order, so if several are running
        // which one comes back is not defined.
        HashSet<String> idSet = new HashSet<>(idTaskMap.keySet());
        for (String key : idSet) {
            WebDownloadInfo webDownloadInfo = idTaskMap.get(key);
            if (webDownloadInfo != null && webDownloadInfo.isDownloading()) {
                return webDownloadInfo;
            }
        }
        return null;
    }

    public void stopDownloadTask() {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("WebDownloadManager", "WebDownloadManager,stop download task");
        }
        WebDownloadService.allTaskFinished();
    }
}
