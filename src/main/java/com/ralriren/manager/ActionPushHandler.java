/*
 * Handles push messages through PushMessageManager.MessageHandler and displays them as a
 * CommonPushNotification. It can be built from a raw data map or from a stored PushMessageEntity.
 * Showing posts to the main thread, builds the notification, then reports it through
 * notificationShowed.
 */
package com.ralriren.manager;

import android.content.Context;

import app.util.AppExecutors;

import com.ralriren.dao.entity.PushMessageEntity;

import notification.CommonPushNotification;

import java.util.Map;

public class ActionPushHandler extends PushMessageManager.MessageHandler {

    public ActionPushHandler(Context context, Map<String, String> content) {
        super(context, content);
    }

    public ActionPushHandler(Context context, PushMessageEntity entity) {
        super(context, entity);
    }

    @Override
    public void showNotification(PushMessageEntity entity) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            CommonPushNotification pushNotification = new CommonPushNotification(context, entity);
            pushNotification.createNotification();
            // notificationShowed runs only after createNotification returns, inside the same
            // main-thread task.
            notificationShowed(entity);
        });
    }

}
