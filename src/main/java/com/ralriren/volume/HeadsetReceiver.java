package com.ralriren.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Registered by MainActivity for ACTION_HEADSET_PLUG; remembers whether a wired headset is
 * plugged in (the sticky broadcast delivers the current state on registration).
 */
public class HeadsetReceiver extends BroadcastReceiver {

    private static volatile boolean headsetPlugged;

    public static boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            headsetPlugged = intent.getIntExtra("state", 0) == 1;
        }
    }
}
