package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Part of the stand-in for the promoted-app tracking (see com.ralriren.wiper.WiperChecker): the
 * reminder to open a tracked app, which shows nothing.
 */
public class ShowWiperNotificationWorker extends Worker {
    public ShowWiperNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
