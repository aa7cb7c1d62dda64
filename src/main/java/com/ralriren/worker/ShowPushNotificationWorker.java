package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.manager.PushMessageHandlerFactory;
import com.ralriren.manager.PushMessageManager;

import app.push.PushMessageRepository;

/**
 * Shows a push message whose display was delayed (WorkScheduler.doShowPushNotificationWorker): the
 * stored message with id x_mid goes to its handler, which checks it again before showing it.
 */
public class ShowPushNotificationWorker extends Worker {
    public ShowPushNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String mid = getInputData().getString("x_mid");
        PushMessageEntity message = PushMessageRepository.getInstance(AppDatabase.getInstance(getApplicationContext())).getMessage(mid);
        if (message != null) {
            PushMessageManager.MessageHandler handler = PushMessageHandlerFactory.getInstance(getApplicationContext(), message);
            if (handler != null) {
                handler.handleImmediatelyData();
            }
        }
        return Result.success();
    }
}
