package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics.EventPoster;
import app.js.JsScriptCache;
import task.ConfigTask;

/**
 * Runs once each time the user comes into the app (WorkScheduler.doComeInWorker, with a network):
 * fetches the remote config with the ads and discover tabs, updates the server scripts and uploads
 * the stored events.
 */
public class OneTimeComeInWorker extends Worker {
    public OneTimeComeInWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        new ConfigTask(getApplicationContext()).startRunTask();
        JsScriptCache.JsUpdater.run();
        new EventPoster(getApplicationContext()).startRunTask();
        return Result.success();
    }
}
