// Stand-in for the TradPlus ad SDK's task runner (com.tp.adx.sdk.common.InnerTaskManager).
package com.tp.adx.sdk.common;

import android.os.Handler;
import android.os.Looper;

public final class InnerTaskManager {
    private static final InnerTaskManager INSTANCE = new InnerTaskManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static InnerTaskManager getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
