/*
 * Holds the download screen's state: one combined list with active downloads first and recent
 * history after, plus events naming the changed row. changeDownloadingData merges repository rows
 * with in-memory entities by task id into downloadingList. Any change to downloadingList or
 * history rebuilds downloadedList in mergeData. Download callbacks find a row by task id, change
 * that entity in place and emit its index, so observers refresh a single item. These paths use
 * setValue, so they must run on the main thread; storage info is computed on a background
 * executor.
 */
package com.ralriren.ui.offline;

import android.app.Application;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.BaseDownloadEntity;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;

import storage.StorageItem;

import app.network.MobileDataType;

import app.search2.DownloadRepository;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.Pair2;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadViewModel extends AndroidViewModel {

    public DownloadRepository repository;
    public MutableLiveData<List<DownloadingEntity>> downloadingList;
    /**
     * Combined list shown on screen; its indices are the positions carried by the notify events.
     */
    public MediatorLiveData<List<BaseDownloadEntity>> downloadedList = new MediatorLiveData<>();
    public LiveData<List<DownloadHistoryEntity>> historyLiveData;
    /**
     * Emits the downloadedList index of a row whose progress fields were updated in place.
     */
    public MutableLiveData<OneShotHolder<Integer>> notifyItemProgressChange;
    /**
     * Emits the index of a row whose status was changed, or whose refresh was forced, by
     * changeDownloadEntityStatusWithEvent.
     */
    public MutableLiveData<OneShotHolder<Integer>> notifyItemStatusChange;
    /**
     * Reuses DownloadHistoryEntity to carry storage info: totalSize holds the available bytes and
     * progress holds the used percentage.
     */
    public MediatorLiveData<DownloadHistoryEntity> storageLiveData = new MediatorLiveData<>();
    /**
     * Task ids recorded as paused; addPauseTask keeps them free of duplicates.
     */
    public List<String> pauseTasks = new ArrayList<>();

    public DownloadViewModel(@NonNull Application application) {
        super(application);
        // Uses the repository held by MusiXApp when the application is one; any other Application
        // gets the singleton built from AppDatabase.
        if (application instanceof MusiXApp) {
            MusiXApp musiXApp = (MusiXApp) application;
            repository = musiXApp.getHistoryDataRepository();
        } else {
            repository = DownloadRepository.getInstance(AppDatabase.getInstance(application));
        }

        notifyItemProgressChange = new MutableLiveData<>();
        notifyItemStatusChange = new MutableLiveData<>();
        downloadingList = new MutableLiveData<>();
        pauseTasks.clear();
        historyLiveData = repository.getHistoryLimitRecent100();
        LiveData<List<DownloadingEntity>> downloadingLiveData = repository.loadVideoDownloadingTask();
        // Repository rows are not shown directly. They go through changeDownloadingData, which
        // writes downloadingList and so fires the third source below.
        downloadedList.addSource(downloadingLiveData, list -> changeDownloadingData(list));
        // A change to either history or downloadingList rebuilds the combined list.
        downloadedList.addSource(historyLiveData, list -> mergeData());
        downloadedList.addSource(downloadingList, list -> mergeData());
    }

    /**
     * Empties only the pause ids; the lists are left untouched.
     */
    public void clearList() {
        pauseTasks.clear();
    }

    /**
     * Skips both the update and the event when the status is unchanged, unless forceRefresh is set
     * by callers that changed other fields.
     */
    private void changeDownloadEntityStatusWithEvent(DownloadingEntity entity, int status, int pos, boolean forceRefresh) {
        if (status == entity.getStatus() && !forceRefresh) {
            return;
        }
        entity.setStatus(status);
        notifyItemStatusChange.setValue(new OneShotHolder<>(pos));
    }

    /**
     * An in-memory entity that exists is kept, so its live status and progress survive; only url,
     * parse type and total size are copied from the database. New rows get their status from the
     * download manager. Rows missing from the repository list are dropped, and the order follows
     * that list: memory [A, B] and database [B, C] give [B (memory object), C (fresh status)].
     */
    private void changeDownloadingData(List<DownloadingEntity> list) {
        // A null or empty repository result clears the downloading section.
        if (list == null || list.isEmpty()) {
            downloadingList.setValue(new ArrayList<>());
            return;
        } else {
            List<DownloadingEntity> downloadingTaskList = downloadingList.getValue();
            List<DownloadingEntity> mergedList = new ArrayList<>();
            if (downloadingTaskList == null || downloadingTaskList.isEmpty()) {
                for (DownloadingEntity downloadingEntity : list) {
                    updateStatus(downloadingEntity);
                }
                mergedList.addAll(list);
            } else {
                Map<String, DownloadingEntity> map = new HashMap<>();
                for (DownloadingEntity downloadingEntity : downloadingTaskList) {
                    map.put(downloadingEntity.getTaskId(), downloadingEntity);
                }
                for (DownloadingEntity downloadingEntity : list) {
                    if (map.containsKey(downloadingEntity.getTaskId())) {
                        DownloadingEntity memoryData = map.get(downloadingEntity.getTaskId());
                        if (memoryData != null) {
                            memoryData.setDownload_url(downloadingEntity.getDownload_url());
                            memoryData.setParse_type(downloadingEntity.getParse_type());
                            memoryData.setTotalSize(downloadingEntity.getTotalSize());
                            mergedList.add(memoryData);
                        }
                    } else {
                        updateStatus(downloadingEntity);
                        mergedList.add(downloadingEntity);
                    }
                }
            }
            downloadingList.setValue(mergedList);
        }
    }

    /**
     * A task known to the download manager copies its download state, and merging becomes 17 while
     * it is converting. An unknown task gets status 13 when the network is unavailable, otherwise
     * 10, with merging 0.
     */
    private void updateStatus(DownloadingEntity entity) {
        //新添加的任务，需要确定是状态
        WebDownloadInfo webDownloadInfo = WebDownloadManager.getInstance().getTask(entity.getTaskId());
        if (webDownloadInfo == null) {
            //当前已经被停止，
            entity.setStatus(MobileDataType.isNetWorkNotAvailable() ? 13 : 10);
            entity.setMerging(0);
            return;
        }
        entity.setStatus(webDownloadInfo.getDownload_state());
        entity.setMerging(webDownloadInfo.isConverting() ? 17 : 0);
    }

    /**
     * Recomputes only the merging flag: 0 when the task is unknown or not converting, otherwise
     * 17.
     */
    private void isMerging(DownloadingEntity downloadingTask) {
        WebDownloadInfo downloadInfo = WebDownloadManager.getInstance().getTask(downloadingTask.getTaskId());
        if (downloadInfo == null) {
            downloadingTask.setMerging(0);
            return;
        }
        downloadingTask.setMerging(downloadInfo.isConverting() ? 17 : 0);
    }

    /**
     * Builds a fresh list with the downloading rows ahead of history: downloading [D1, D2] and
     * history [H1] give [D1, D2, H1]. A source with no value counts as empty.
     */
    private void mergeData() {

        List<BaseDownloadEntity> totalList;
        if (historyLiveData.getValue() != null) {
            totalList = new ArrayList<>(historyLiveData.getValue());
        } else {
            totalList = new ArrayList<>();
        }

        if (downloadingList.getValue() != null) {
            totalList.addAll(0, new ArrayList<>(downloadingList.getValue()));
        }
        downloadedList.setValue(totalList);
    }

    public LiveData<List<BaseDownloadEntity>> getDownloadedLiveData() {
        return downloadedList;
    }


    /**
     * Unknown task ids are ignored. A matching row leaves the pause list, takes the manager's
     * parse type, clears merging and gets status 13.
     */
    public void downloadFailure(String taskId, WebDownloadInfo webDownloadInfo) {
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (pair != null) {
            removePauseTask(taskId);
            DownloadingEntity downloadingEntity = pair.getValue();
            if (!TextUtils.equals(downloadingEntity.getParse_type(), webDownloadInfo.getParseType())) {
                downloadingEntity.setParse_type(webDownloadInfo.getParseType());
            }
            downloadingEntity.setMerging(0);
            changeDownloadEntityStatusWithEvent(downloadingEntity, 13, pair.getKey(), false);
        }
    }

    /**
     * Applies the parse results (parse type, total size, parse status 16) and the manager's
     * download state. The status event is forced because other fields changed even if the state
     * did not.
     */
    public void parsedSuccess(String taskId, WebDownloadInfo webDownloadInfo) {
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (pair != null) {
            DownloadingEntity downloadingEntity = pair.getValue();
            if (!TextUtils.equals(downloadingEntity.getParse_type(), webDownloadInfo.getParseType())) {
                downloadingEntity.setParse_type(webDownloadInfo.getParseType());
            }
            downloadingEntity.setMerging(0);
            downloadingEntity.setTotalSize(webDownloadInfo.getTotalSize());
            downloadingEntity.setParse_status(16);
            changeDownloadEntityStatusWithEvent(downloadingEntity, webDownloadInfo.getDownload_state(), pair.getKey(), true);
        }
    }

    /**
     * Sets status 10 and clears merging; the event fires only if the status actually changes.
     */
    public void startDownload(String taskId) {
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (pair != null) {
            DownloadingEntity downloadingEntity = pair.getValue();
            downloadingEntity.setMerging(0);
            changeDownloadEntityStatusWithEvent(downloadingEntity, 10, pair.getKey(), false);
        }
    }

    /**
     * Sets status 14 and clears merging; the event fires only if the status actually changes.
     */
    public void pauseDownload(String taskId) {
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (pair != null) {
            DownloadingEntity downloadingEntity = pair.getValue();
            downloadingEntity.setMerging(0);
            changeDownloadEntityStatusWithEvent(downloadingEntity, 14, pair.getKey(), false);
        }
    }

    /**
     * Resets progress to 0 and sets merging to 17, always emitting a status event.
     */
    public void parsedConverting(String taskId, WebDownloadInfo webDownloadInfo) {
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (pair != null) {
            DownloadingEntity downloadingEntity = pair.getValue();
            downloadingEntity.setProgress(0);
            downloadingEntity.setMerging(17);
            changeDownloadEntityStatusWithEvent(downloadingEntity, webDownloadInfo.getDownload_state(), pair.getKey(), true);
        }
    }

    /**
     * Each progress callback refreshes the name, progress, unique key, merging, parse type and
     * total size. A status event fires only when the status first switches to 11, but a progress
     * event with the row index fires every time.
     */
    public void changeDownloadProgress(String taskId, WebDownloadInfo webDownloadInfo) {
        if (LogUtils.debugEnabled) {
            Log.e("DownloadViewModel", "getDownload_state=" + webDownloadInfo.getDownload_state());
        }
        Pair2<Integer, DownloadingEntity> pair = findItem(taskId);
        if (LogUtils.debugEnabled) {
            Log.e("DownloadViewModel", pair + "-----taskId:" + taskId + "  progress:" + webDownloadInfo.getProgress() + ",getTotalFormatterSize=" + webDownloadInfo.getTotalFormatterSize() + ",getTotalSize=" + webDownloadInfo.getTotalSize());
        }
        if (pair != null) {
            DownloadingEntity downloadingEntity = pair.getValue();
            downloadingEntity.setName(webDownloadInfo.getName());
            changeDownloadEntityStatusWithEvent(downloadingEntity, 11, pair.getKey(), false);
            downloadingEntity.setProgress((int) webDownloadInfo.getProgress());
            downloadingEntity.setUniquekey(webDownloadInfo.getUniqueKey());
            downloadingEntity.setMerging(webDownloadInfo.isConverting() ? 17 : 0);
            if (!TextUtils.equals(downloadingEntity.getParse_type(), webDownloadInfo.getParseType())) {
                downloadingEntity.setParse_type(webDownloadInfo.getParseType());
            }
            downloadingEntity.setTotalSize(webDownloadInfo.getTotalSize());
            notifyItemProgressChange.setValue(new OneShotHolder<>(pair.getKey()));
        }
    }

    public LiveData<OneShotHolder<Integer>> getNotifyItemProgressChange() {
        return notifyItemProgressChange;
    }

    public LiveData<OneShotHolder<Integer>> getNotifyItemStatusChange() {
        return notifyItemStatusChange;
    }


    public void delete(DownloadHistoryEntity downloadHistoryEntity) {
        repository.delete(downloadHistoryEntity);
    }

    /**
     * Scans downloadedList in order and returns the index and entity of the first downloading row
     * with this task id. History rows are skipped; the result is null when the list is unset or no
     * row matches.
     */
    private Pair2<Integer, DownloadingEntity> findItem(String taskId) {
        List<BaseDownloadEntity> downloadEntityList = downloadedList.getValue();
        if (downloadEntityList == null) {
            return null;
        }
        for (int i = 0; i < downloadEntityList.size(); i++) {
            BaseDownloadEntity baseDownloadEntity = downloadEntityList.get(i);
            if (baseDownloadEntity instanceof DownloadingEntity) {
                DownloadingEntity downloadingEntity = (DownloadingEntity) baseDownloadEntity;
                if (TextUtils.equals(downloadingEntity.getTaskId(), taskId)) {
                    return new Pair2<>(i, downloadingEntity);
                }
            }
        }
        return null;
    }

    public MediatorLiveData<DownloadHistoryEntity> getStorageLiveData() {
        return storageLiveData;
    }

    /**
     * Runs on the localScanIo executor and publishes with postValue. If StatFs cannot be built for
     * the save path, nothing is posted. Example: 64,000,000,000 bytes total with 16,000,000,000
     * available gives 48,000,000,000 used and progress 75.
     */
    public void updateStorageInfo() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            StatFs statFs = null;
            try {
                String path = PreferenceManager.getSavePosition();
                statFs = new StatFs(path);
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadViewModel", "path=" + path + ",XSdCard=" + StorageItem.SdCardStorageSettings.getRootPath() + ",XPhoneStorage=" + StorageItem.PhoneStorageSettings.getRootPath());
                }
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadViewModel", "e=" + e);
                }
            }
            if (LogUtils.debugEnabled) {
                Log.e("DownloadViewModel", "statFs=" + statFs);
            }
            if (statFs != null) {
                long availableSize = statFs.getAvailableBytes();
                long totalSize = statFs.getTotalBytes();
                long usedSize = totalSize - availableSize;
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadViewModel", "available=" + Formatter.formatFileSize(StorageHelper.getInstance(), availableSize));
                    Log.e("DownloadViewModel", "total=" + Formatter.formatFileSize(StorageHelper.getInstance(), totalSize));
                    Log.e("DownloadViewModel", "used=" + Formatter.formatFileSize(StorageHelper.getInstance(), usedSize));
                }
                try {
                    // Integer division truncates, so two thirds used gives 66. A zero total throws
                    // ArithmeticException, which is caught, so nothing is posted.
                    int progress = (int) (usedSize * 100 / totalSize);
                    DownloadHistoryEntity downloadHistoryEntity = new DownloadHistoryEntity();
                    downloadHistoryEntity.setTotalSize(availableSize);
                    downloadHistoryEntity.setProgress(progress);
                    storageLiveData.postValue(downloadHistoryEntity);
                } catch (Throwable e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("DownloadViewModel", "statFs e=" + e);
                    }
                }
            }
        });
    }

    /**
     * contains scans the whole list.
     */
    public boolean isPauseTask(String taskId) {
        return pauseTasks.contains(taskId);
    }

    public void addPauseTask(String taskId) {
        if (!pauseTasks.contains(taskId)) {
            pauseTasks.add(taskId);
        }
    }

    /**
     * Statuses are keyed by th_id, not task id. A row whose status differs takes the given value
     * and has merging recomputed. A new list of the same entities is then set so the mediator
     * rebuilds downloadedList. Nothing happens for a null map or an empty downloading list.
     */
    public void refreshDownloadingStatus(Map<String, Integer> downloadingStatus) {
        if (LogUtils.debugEnabled) {
            Log.d("DownloadFragment", "refreshDownloadingStatus------downloadingStatus=" + downloadingStatus);
        }
        List<DownloadingEntity> list = downloadingList.getValue();
        if (list == null || list.isEmpty() || downloadingStatus == null) {
            return;
        }
        List<DownloadingEntity> newList = new ArrayList<>();
        for (DownloadingEntity downloadingTask : list) {
            if (downloadingStatus.containsKey(downloadingTask.getTh_id())) {
                Integer oldStatus = downloadingStatus.get(downloadingTask.getTh_id());
                if (oldStatus != null && downloadingTask.getStatus() != oldStatus) {
                    downloadingTask.setStatus(oldStatus);
                    isMerging(downloadingTask);
                }
            }
            newList.add(downloadingTask);
        }
        downloadingList.setValue(newList);
    }

    /**
     * Removes the id if present; an absent id is ignored.
     */
    public void removePauseTask(String taskId) {
        pauseTasks.remove(taskId);
    }
}
