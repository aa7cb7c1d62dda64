/*
 * Handles push messages through PushMessageManager.MessageHandler and displays them as an
 * H5PushNotification. It can be built from a raw data map or from a stored PushMessageEntity.
 * Showing posts to the main thread, builds the notification, then reports it through
 * notificationShowed.
 */
package com.ralriren.manager;

import android.content.Context;

import app.util.AppExecutors;

import com.ralriren.dao.entity.PushMessageEntity;

import notification.H5PushNotification;

import java.util.Map;

public class MessagePushHandler extends PushMessageManager.MessageHandler {



    public MessagePushHandler(Context context, Map<String, String> content) {
        super(context, content);
    }

    public MessagePushHandler(Context context, PushMessageEntity entity) {
        super(context, entity);
    }

    @Override
    public void showNotification(PushMessageEntity entity) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            H5PushNotification pushNotification = new H5PushNotification(context, entity);
            pushNotification.createNotification();
            // notificationShowed runs only after createNotification returns, inside the same
            // main-thread task.
            notificationShowed(entity);
        });
    }

}
