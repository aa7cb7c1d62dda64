/*
 * WorkManager worker that on each run calls EventPoster.postAsapEvents on the worker's background
 * thread and reports success once that call returns.
 */
package com.ralriren.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics.EventPoster;

public class EventsAsapWorker extends Worker {
    public EventsAsapWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        EventPoster.postAsapEvents();
        return Result.success();
    }
}
