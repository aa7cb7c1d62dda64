package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Part of the stand-in for the promoted-app tracking (see com.ralriren.wiper.WiperChecker): the
 * collected-packages upload, which uploads nothing.
 */
public class UploadPendingPackagesWorker extends Worker {
    public UploadPendingPackagesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
