/*
 * Tracks whether the app is visible by setting a static flag on lifecycle start and stop events;
 * isOnForeground reads that flag, which is false until an ON_START event arrives.
 */
package com.ralriren.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.LogUtils;

public class AppLifecycleObserver implements LifecycleEventObserver {
    public static boolean foreground = false;

    public static boolean isOnForeground() {
        return foreground;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (LogUtils.debugEnabled) {
                LogUtils.d("x_application", "application onForeground");
            }
            foreground = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (LogUtils.debugEnabled) {
                LogUtils.d("x_application", "application onBackground");
            }
            foreground = false;
        }
    }
}
