package com.xx.inspire.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.xx.inspire.XInspireSdk;

import java.util.concurrent.TimeUnit;

/**
 * Runs once, the number of minutes after the reward server asked for it, and brings the user's
 * share tasks up to date. A new start replaces a pending one.
 */
public class XInspireTaskWorker extends Worker {
    private static final String WORK_NAME = "x_inspire_task_work";

    public XInspireTaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void start(Context context, int delayMinutes) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(XInspireTaskWorker.class)
                .setInitialDelay(Math.max(0, delayMinutes), TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    @NonNull
    @Override
    public Result doWork() {
        XInspireSdk.fetchHasForceShareTaskIfNeed(true);
        return Result.success();
    }
}
