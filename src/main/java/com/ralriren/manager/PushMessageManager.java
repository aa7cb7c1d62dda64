package com.ralriren.manager;

import android.content.Context;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;

import java.util.Map;

import app.push.PushMessageRepository;

/**
 * Push message handling. MessageHandler is the base of the per-type handlers; its code stands in
 * PushMessageManager$MessageHandler.
 */
public class PushMessageManager {

    public abstract static class MessageHandler extends PushMessageManager$MessageHandler {

        public MessageHandler(Context context, Map<String, String> pushData) {
            super(context, pushData);
        }

        public MessageHandler(Context context, PushMessageEntity message) {
            super(context, message);
        }

        /**
         * Marks the message as shown now, so a stored copy is not shown again.
         */
        public void notificationShowed(PushMessageEntity entity) {
            entity.setExecuted(true);
            entity.setNotifyTime(System.currentTimeMillis());
            PushMessageRepository.getInstance(AppDatabase.getInstance(context)).insert(entity);
        }
    }
}
