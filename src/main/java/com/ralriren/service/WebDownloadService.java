/*
 * Runs downloads as a foreground service over the shared WebDownloadManager queue. The static
 * callbacks report each download's events: some record a state through MobileDataType, and each
 * then refreshes the notification through the instance in the static service field, doing nothing
 * when no service runs. onStartCommand first puts the service in the foreground, then, when asked
 * to resume, reloads the stored unfinished downloads into the queue on a background executor.
 * allTaskFinished removes the notification and stops the service.
 */
package com.ralriren.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.manager.AudioManager2;
import com.ralriren.utils.download.DownloadNotificationHelper;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;

import java.util.ArrayList;
import java.util.List;

import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.util.AppExecutors;
import app.util.StorageHelper;

/**
 * The foreground service that keeps downloads alive. The queue itself is WebDownloadManager; the
 * service shows the progress notification, publishes each download's state and stops itself when
 * the queue is empty. "action_add" follows WebDownloadStarter queueing new tasks, "action_resume"
 * queues the unfinished ones stored in the database.
 */
public class WebDownloadService extends Service {
    public static final String CHANNEL_ID = "mx_download";
    public static final String ACTION_CANCEL = "com.pelnotra.mena.action.CANCEL_DOWNLOAD";
    private static final int NOTIFICATION_ID = 11000;
    /**
     * Set in onCreate and cleared in onDestroy, and volatile so the static callbacks read the
     * latest instance. Callers copy it to a local first, so it cannot turn null between the check
     * and the use.
     */
    private static volatile WebDownloadService service;

    private DownloadNotificationHelper notificationHelper;
    /**
     * The extra names read here must match the ones cancelDownloadIntent writes.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelDownload(intent.getStringExtra("id"), intent.getStringExtra("url"), intent.getStringExtra("key"));
        }
    };

    public static void addNewTask(List<WebDownloadInfo> infoList) {
        WebDownloadManager.getInstance().addTask(infoList, false);
    }

    /** The broadcast the notification's cancel button sends. */
    public static Intent cancelDownloadIntent(String id, String url, String uniqueKey) {
        Intent intent = new Intent(ACTION_CANCEL);
        intent.setPackage(StorageHelper.getInstance().getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("key", uniqueKey);
        return intent;
    }

    public static void cancelDownload(String id, String url, String uniqueKey) {
        WebDownloadManager.getInstance().cancelTask(id);
        refresh(id);
    }

    /**
     * Each state change goes to MobileDataType with a fixed code: 14 here, 11 on start, 12 on
     * success, and 13 on failure and on lack of space. Cancel records none.
     */
    public static void pauseDownload(String id, String url, String uniqueKey) {
        WebDownloadManager.getInstance().pauseTask(id);
        MobileDataType.changeDownloadState(id, 14);
        refresh(id);
    }

    public static void parsedFinished(String id, String uniqueKey) {
        refresh(id);
    }

    public static void startDownload(String id, String uniqueKey) {
        MobileDataType.changeDownloadState(id, 11);
        refresh(id);
    }

    public static void progressChange(String id, String uniqueKey, float progress) {
        refresh(id);
    }

    public static void converting(String id, String uniqueKey) {
        refresh(id);
    }

    /** The saved file joins the library through the scan, which reads its tags. */
    public static void downloadSuccess(String id, String url, String path, String uniqueKey) {
        MobileDataType.changeDownloadState(id, 12);
        AudioManager2.getInstance().startWork(false, false);
        refresh(id);
    }

    public static void insufficientSpace(String id) {
        MobileDataType.changeDownloadState(id, 13);
        refresh(id);
    }

    public static void downloadFailure(String id, String url, String uniqueKey, Throwable e) {
        MobileDataType.changeDownloadState(id, 13);
        refresh(id);
    }

    /** The queue is empty: the notification goes and the service stops. */
    public static void allTaskFinished() {
        // Does nothing when the service is not running. stopForeground(true) also removes the
        // foreground notification before stopSelf ends the service.
        WebDownloadService s = service;
        if (s != null) {
            s.notificationHelper.cancelNotification();
            s.stopForeground(true);
            s.stopSelf();
        }
    }

    /** Shows the running download (or the one just changed) in the notification. */
    private static void refresh(String id) {
        WebDownloadService s = service;
        if (s == null) return;
        // Prefers the task downloading now, so the notification follows the active download. Only
        // when nothing runs does it show the task that just changed, and a task the manager no
        // longer knows leaves the notification as it is.
        WebDownloadInfo info = WebDownloadManager.getInstance().getDownloadingTask();
        if (info == null) info = WebDownloadManager.getInstance().getTask(id);
        if (info != null) s.notificationHelper.updateNotification(info);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Notification channels exist from Android 8.0 on, and this one must exist before a
            // notification naming CHANNEL_ID is posted. Low importance shows it without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
        // Published only after notificationHelper is set, since refresh and allTaskFinished reach
        // the helper through this field.
        service = this;
        ContextCompat.registerReceiver(this, cancelReceiver, new IntentFilter(ACTION_CANCEL), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command: a service started with startForegroundService must call
        // startForeground soon after, or the system stops it with an error.
        goForeground();
        if (intent != null && intent.getBooleanExtra("action_resume", false)) {
            // Reads the database off the main thread. The stored rows are queued with addTask's
            // second argument true, where addNewTask passes false.
            AppExecutors.getInstance().localScanIo().execute(() -> {
                List<WebDownloadInfo> infoList = new ArrayList<>();
                for (DownloadingEntity entity : MainDataRepository.getInstance(AppDatabase.getInstance(this)).getDownloadingTask()) {
                    infoList.add(WebDownloadInfo.convertWebDownloadInfoFromDownloading(entity, true));
                }
                WebDownloadManager.getInstance().addTask(infoList, true);
            });
        }
        // Not sticky: if the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    private void goForeground() {
        WebDownloadInfo info = WebDownloadManager.getInstance().getDownloadingTask();
        // With nothing running, the next queued task is shown instead. Failing that, the helper's
        // last notification is used, and as a last resort a bare one with the system download
        // icon, so startForeground always gets a notification.
        if (info == null) info = WebDownloadManager.getInstance().nextTaskInfo();
        Notification notification = info != null ? notificationHelper.getNotification(info, true) : null;
        if (notification == null) notification = notificationHelper.notification;
        if (notification == null) {
            notification = new androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download).build();
        }
        // The data-sync type is passed from Android 10 on, where foreground service types exist;
        // earlier versions get 0.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(cancelReceiver);
        // Only this instance clears the field, so a newer instance already published is kept.
        if (service == this) service = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
