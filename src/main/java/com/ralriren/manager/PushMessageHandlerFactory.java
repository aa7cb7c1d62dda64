/*
 * Selects the push message handler for a message's type code, either from a raw data map or from a
 * stored PushMessageEntity. Both paths map the same three codes to the same handler classes. Any
 * other code gives null, so callers must check the result.
 */
package com.ralriren.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.LogUtils;

import com.ralriren.dao.entity.PushMessageEntity;

import java.util.Map;

public class PushMessageHandlerFactory {

    public static PushMessageManager.MessageHandler getInstance(Context context, Map<String, String> content) {
        // An empty map skips the lookup and returns null.
        if (!content.isEmpty()) {
            if (LogUtils.debugEnabled) {
                Log.d("PushMessageManager", "Message data payload: " + content);
            }
            // A missing "type" key yields null, which matches no branch and falls through to null.
            String type = content.get("type");

            if ("2".equals(type)) {
                return new UpgradePushHandler(context, content);
            } else if ("5".equals(type)) {
                return new MessagePushHandler(context, content);
            } else if ("4".equals(type)) {
                return new ActionPushHandler(context, content);
            }
        }
        return null;
    }

    public static PushMessageManager.MessageHandler getInstance(Context context, @NonNull PushMessageEntity entity) {
        if (LogUtils.debugEnabled) {
            Log.d("PushMessageManager", "get instance from delay worker ");
        }
        // String.valueOf turns the stored type into text so that it can be compared with the same
        // codes as the map path. For example, 4 becomes "4", which selects ActionPushHandler.
        switch (String.valueOf(entity.getType())) {
            case "2":
                return new UpgradePushHandler(context, entity);
            case "4":
                return new ActionPushHandler(context, entity);
            case "5":
                return new MessagePushHandler(context, entity);
            default:
                return null;
        }
    }
}
