/*
 * Resumes unfinished downloads, but only when the in-memory download manager holds no tasks. With
 * an empty manager it asks the database-backed repository whether any entity is still marked
 * downloading, checks the network and the notification-dialog condition, and then starts a resume
 * through WebDownloadStarter. When nothing is marked downloading, it deletes overdue cache files
 * synchronously instead.
 */
package app.download2;

import android.content.Context;
import android.util.Log;

import com.ralriren.db.AppDatabase;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.utils.download.WebDownloadManager;

import app.netdata.MainDataRepository;

import app.network.MobileDataType;

import app.core.CacheCleaner;

import app.util.LogUtils;
import app.util.StorageHelper;

import app.dialog.NotificationDialogs;

public class UnfinishedTaskChecker {

    /**
     * 检查之前未完成的任务并尝试继续下载
     */
    public static void resume() {
        if (WebDownloadManager.getInstance().hasTasks()) {
            if (LogUtils.debugEnabled) {
                Log.d("checkHasUnFinishedTask", "checkHasUnFinishedTask hasTasks-----");
            }
        } else {
            MainDataRepository dataRepository = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
            boolean downloadingEntities = dataRepository.hasDownloadingTask();
            boolean hasNet = !MobileDataType.isNetWorkNotAvailable();
            if (LogUtils.debugEnabled) {
                Log.d("checkHasUnFinishedTask", "checkHasUnFinishedTask downloadingEntities=" + downloadingEntities + "\uff0chasNet=" + hasNet);
            }
            if (downloadingEntities && hasNet && !NotificationDialogs.needNotification(StorageHelper.getInstance())) {
                new WebDownloadStarter().startResumeDownload();
            }
            // Cleanup depends only on the absence of entities marked downloading, not on network
            // state, so it also runs offline.
            if (!downloadingEntities) {
                CacheCleaner.deleteOverTimeCacheFilesSync(true);
            }
        }
    }
}
