package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics.EventPoster;
import task.GetFollowTask;

/**
 * Runs about every two hours with a network (WorkScheduler.doNeedRepeatWork): uploads the stored
 * events and refreshes the followed-apps list, which reports the followed apps installed.
 */
public class Periodic2HourWorker extends Worker {
    public Periodic2HourWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        new EventPoster(getApplicationContext()).startRunTask();
        new GetFollowTask(getApplicationContext()).startRunTask();
        return Result.success();
    }
}
