/*
 * Process-wide wrapper around WorkManager that schedules the app's background workers. The single
 * instance is created lazily in the holder class, and its constructor obtains the WorkManager,
 * initializing it with a default configuration if needed. Each do* method builds a request and
 * enqueues it under a fixed unique name, so the chosen ExistingWorkPolicy decides whether a new
 * call replaces pending work or is ignored. All methods except the pending-packages upload need a
 * connected network and swallow any exception.
 */
package app.valdevex;

import android.util.Log;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ralriren.worker.OneTimeComeInWorker;
import com.ralriren.worker.Periodic2HourWorker;
import com.ralriren.worker.ShowPushNotificationWorker;
import com.ralriren.worker.ShowWiperNotificationWorker;
import com.ralriren.worker.UploadPendingPackagesWorker;

import java.util.concurrent.TimeUnit;

import app.util.LogUtils;
import app.util.StorageHelper;

public class WorkScheduler {
    public static final String TAG = "b";
    /**
     * Stays null if both attempts in the constructor fail; every enqueue then throws, which the
     * try blocks swallow.
     */
    public WorkManager workManager;

    public static WorkScheduler getInstance() {
        return SingletonHolder.getInstance4();
    }

    public static final class SingletonHolder {
        /**
         * Built when the holder class is first loaded, so the constructor runs once, on the first
         * getInstance call.
         */
        public static final WorkScheduler INSTANCE = new WorkScheduler();

        private SingletonHolder() {
        }


        public static WorkScheduler getInstance4() {
            return INSTANCE;
        }
    }

    /*创建一个两小时重复执行的任务，首次延迟两小时***/
    private PeriodicWorkRequest periodic2HourWorkRequest(Constraints constraints) {
        if (LogUtils.debugEnabled) LogUtils.logDebug(TAG, "create 2 hour periodic work request");
        // Runs at most once every two hours; the initial delay keeps the first run from happening
        // right after registration.
        return new PeriodicWorkRequest
                .Builder(Periodic2HourWorker.class, 2, TimeUnit.HOURS)
                .setInitialDelay(2, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build();
    }

    /*延迟执行上传待处理包信息的任务***/
    public void doAkkCollectInfoPostTask(long time) {
        if (LogUtils.debugEnabled)
            Log.d("PendingPackagesChecker", "doAkkCollectInfoPostTask 时间delayMillis=" + time);
        // This request has no network constraint and the call is not wrapped in try, so a failure
        // reaches the caller.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest
                .Builder(UploadPendingPackagesWorker.class)
                .setInitialDelay(time, TimeUnit.MILLISECONDS)
                .build();
        // REPLACE cancels any pending upload, so repeated calls restart the delay; with time 5000,
        // the worker runs about five seconds after the latest call.
        workManager.enqueueUniqueWork(
                "one_time_wiper_collect",
                ExistingWorkPolicy.REPLACE,
                oneTimeWorkRequest);
    }

    /*需联网的一次性进入任务***/
    public void doComeInWorker() {
        if (LogUtils.logEnabled) LogUtils.logDebug(TAG, "doComeInWorker");
        try {
            // The one-second delay plus the network constraint means the worker runs only once a
            // connection exists.
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(OneTimeComeInWorker.class)
                    .setConstraints(getWorkerConstraints())
                    .setInitialDelay(1000, TimeUnit.MILLISECONDS)
                    .build();
            // KEEP makes repeat calls no-ops while an earlier request under this name is still
            // pending.
            workManager.enqueueUniqueWork(
                    "one_time_come_in",
                    ExistingWorkPolicy.KEEP,
                    oneTimeWorkRequest);
        } catch (Exception e) {
        }
    }

    /*需要重复执行的任务都放在这里***/
    public void doNeedRepeatWork() {
        try {
            if (LogUtils.debugEnabled) LogUtils.logDebug(TAG, "start register works");
            // KEEP leaves an existing schedule and its timing untouched, so calling this on every
            // start does not reset the two-hour cycle.
            workManager.enqueueUniquePeriodicWork(
                    "mx_repeat_work_2_hour_p",
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodic2HourWorkRequest(getWorkerConstraints()));
            if (LogUtils.debugEnabled) LogUtils.logDebug(TAG, "end register works");

        } catch (Throwable e) {

        }
    }

    /*显示推送通知入口***/
    public void doShowPushNotificationWorker(final String messageId, final long delayInSeconds) {
        // Gated on logEnabled rather than debugEnabled, like the other notification methods.
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "do Show Push Notification Worker ,id:" + messageId);
        try {
            // Unlike the other methods, this delay is in seconds; the message id reaches the
            // worker as input under "x_mid".
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest
                    .Builder(ShowPushNotificationWorker.class)
                    .setInitialDelay(delayInSeconds, TimeUnit.SECONDS)
                    .setInputData(new Data.Builder().putString("x_mid", messageId).build())
                    .setConstraints(getWorkerConstraints())
                    .build();
            // REPLACE means only the most recent pending push is kept; an earlier one not yet run
            // is cancelled.
            workManager.enqueueUniqueWork(
                    "one_time_push_notification",
                    ExistingWorkPolicy.REPLACE,
                    oneTimeWorkRequest);
        } catch (Exception e) {
        }
    }

    /*显示 wiper 通知***/
    public void doShowWiperNotificationWorker(String pkg, long delayMillis) {
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "do Show wiper Notification Worker-----delayMillis=" + delayMillis);
        try {
            // The package name reaches the worker as input under "pkg"; the delay is in
            // milliseconds.
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest
                    .Builder(ShowWiperNotificationWorker.class)
                    .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                    .setInputData(new Data.Builder().putString("pkg", pkg).build())
                    .setConstraints(getWorkerConstraints())
                    .build();
            // REPLACE keeps only the latest pending wiper notification.
            workManager.enqueueUniqueWork(
                    "one_time_wiper_notification",
                    ExistingWorkPolicy.REPLACE,
                    oneTimeWorkRequest);
        } catch (Exception e) {
        }
    }

    public WorkManager getWorkManager() {
        return workManager;
    }

    /*每次调用都生成新的联网约束****/
    public Constraints getWorkerConstraints() {
        // Returns a fresh object each call, requiring any connected network.
        return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    }

    private WorkScheduler() {
        try {
            // WorkManager.getInstance throws IllegalStateException if WorkManager was never
            // initialized; StorageHelper's instance is used as the context.
            workManager = WorkManager.getInstance(StorageHelper.getInstance());
        } catch (Exception e) {
            try {
                // Initializes with a default configuration, then retries the lookup; any failure
                // in either step is swallowed.
                WorkManager.initialize(StorageHelper.getInstance(), new Configuration.Builder().build());
            } catch (Exception e1) {
            }
            try {
                workManager = WorkManager.getInstance(StorageHelper.getInstance());
            } catch (Exception e2) {
            }

        }
    }
}
