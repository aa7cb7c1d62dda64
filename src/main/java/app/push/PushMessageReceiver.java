package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralriren.manager.PushMessageHandlerFactory;
import com.ralriren.manager.PushMessageManager;

import java.util.HashMap;
import java.util.Map;

import app.util.AppExecutors;
import app.util.LogUtils;

/**
 * Receives push messages (com.google.android.c2dm.intent.RECEIVE; the extras are the message's
 * data payload) and hands them to the handler of their type, which stores and shows them.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        PushMessageManager.MessageHandler handler = PushMessageHandlerFactory.getInstance(context.getApplicationContext(), data);
        if (LogUtils.debugEnabled) {
            Log.d("PushMessageReceiver", "push type=" + data.get("type") + ", handler=" + handler);
        }
        if (handler == null) {
            return;
        }
        // Storing and filtering read the database, so they run off the main thread.
        PendingResult pendingResult = goAsync();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                handler.handlePushData();
            } finally {
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }
        });
    }
}
