/*
 * Schedules and runs a background batch job through WorkManager and, when the batch reports a
 * finished file, saves that file through AudioFileUtil. doBOWorker enqueues a one-time request for
 * this worker with a 30-second delay and an "event" = "mx_start" input. The overridden hooks
 * doPreSyncWorkInBackground and doAsyncWork both check PreferenceManager.getUnitShowConfig()
 * first. doAsyncWork also requires the package check to pass before it hands a BatchCallback to
 * DownloadConfig.startBatch. That callback, created by getCallback, turns both batch outcomes into
 * a successful work result through the enclosing worker's workResult.
 */
package com.ralriren.btimpl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import batch.BatchListener;
import app.download.AppContext;
import app.download.DownloadConfig;
import app.prefs.PreferenceManager;
import app.setup.SdkBootstrap;
import app.util.AppUtils;
import util.LogUtil;
import app.util.ShareIntentUtil;
import app.valdevex.WorkScheduler;

import com.ralriren.manager.AudioFileUtil;
import com.ralriren.worker.MxAsyncWorker;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BOWorker extends MxAsyncWorker<BOWorker.BatchCallback> {

    public final String logTag2 = "batch_offer";

    public BOWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Runs the SDK setup every time WorkManager constructs this worker, before any of its
        // hooks run.
        SdkBootstrap.init();
    }

    /**
     * Any Throwable from building or enqueuing the request is caught and only logged when
     * debugging is on, so callers never see a scheduling failure.
     */
    public static void doBOWorker() {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebug("batch_offer", "doBOWorker");
        }
        try {
            Data data = new Data.Builder().putString("event", "mx_start").build();
            OneTimeWorkRequest oneTimeResultWork = new OneTimeWorkRequest.Builder(BOWorker.class)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .setInputData(data)
                    .build();
            WorkScheduler workScheduler = WorkScheduler.getInstance();
            // With KEEP, a request enqueued while unfinished work named "mx_bo_wk" exists is
            // dropped, so repeated calls do not stack requests or restart the delay.
            workScheduler.getWorkManager().enqueueUniqueWork("mx_bo_wk", ExistingWorkPolicy.KEEP, oneTimeResultWork);
        } catch (Throwable e) {
            if (LogUtil.debugEnabled) {
                LogUtil.logErrorWithThrowable("batch_offer", "doBOWorker", e);
            }
        }
    }

    private static boolean isXDInstalled() {
        return AppUtils.isInstalled(AppContext.getContext(), ShareIntentUtil.encodedPkgFirst);
    }

    /**
     * Returns false without calling DownloadConfig when the config switch is off; otherwise its
     * result is whatever DownloadConfig.doPreSyncWorkInBackground returns.
     */
    @Override
    public boolean doPreSyncWorkInBackground() {
        if (PreferenceManager.getUnitShowConfig()) {
            return DownloadConfig.doPreSyncWorkInBackground();
        } else {
            if (LogUtil.debugEnabled) {
                LogUtil.logDebug("batch_offer", "discover switcher is not open , batch check skip");
            }
            return false;
        }
    }

    /**
     * Failure code 1 covers both the switch being off and the package check failing; code 6 means
     * startBatch threw.
     */
    @Override
    public void doAsyncWork(BOWorker.BatchCallback callback) {
        if (PreferenceManager.getUnitShowConfig()) {
            if (!isXDInstalled()) {
                if (AppContext.logV())
                    Log.d("batch_offer", "xd not install,skip");
                callback.onFailed(1);
                return;
            }
            try {
                DownloadConfig.startBatch(callback);
            } catch (Throwable e) {
                if (LogUtil.debugEnabled) {
                    LogUtil.logError("batch_offer", "batchStarter startBatch e=" + e);
                }
                callback.onFailed(6);
            }
        } else {
            if (LogUtil.debugEnabled) {
                LogUtil.logDebug("batch_offer", "discover switcher is not open , batch skip");
            }
            callback.onFailed(1);
        }
    }

    @Override
    public BatchCallback getCallback() {
        return new BatchCallback();
    }

    /**
     * An inner class rather than a static one, so its methods can call the enclosing worker's
     * workResult.
     */
    public class BatchCallback implements BatchListener {
        @Override
        public void onFailed(int code) {
            if (LogUtil.debugEnabled) {
                LogUtil.logDebug("batch_offer", "batch failed,code:" + code);
            }
            // the work itself always ends successfully, whatever the batch result
            workResult(ListenableWorker.Result.success());
        }

        /**
         * The file is copied before success is reported, and moveTempFileToPublicPath swallows a
         * save failure, so success is reported either way.
         */
        @Override
        public void onSuccess(String path) {
            if (LogUtil.debugEnabled) {
                LogUtil.logDebug("batch_offer", "batch success,path:" + path);
            }
            moveTempFileToPublicPath(new File(path));
            workResult(ListenableWorker.Result.success());
        }

        /**
         * Passes the file with its own name to AudioFileUtil.saveAudio and ignores any Exception;
         * the resulting uri is logged under LogUtil.logEnabled rather than debugEnabled.
         */
        public void moveTempFileToPublicPath(File file) {
            try {
                Uri uri = AudioFileUtil.saveAudio(file, file.getName());
                if (LogUtil.logEnabled) {
                    LogUtil.logDebug("batch_offer", "moveTempFileToPublicPath uri=" + uri);
                }
            } catch (Exception ignore) {
            }
        }
    }
}
