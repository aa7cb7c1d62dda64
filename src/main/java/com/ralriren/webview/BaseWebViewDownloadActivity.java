/*
 * Adds a second broadcast receiver for download-state changes to the web view activity. After the
 * base setup, it registers the receiver for the actions a subclass adds through
 * addDownloadStateAction. It forwards each intent and its action to downloadStateChange and
 * unregisters the receiver in destroy before the base teardown runs.
 */
package com.ralriren.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.LogUtils;

/**
 * des: 注册下载广播
 */
public abstract class BaseWebViewDownloadActivity extends BaseWebViewActivity {
    public NotificationActionBroadcast downloadStateReceiver;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration runs even when the base onCreate finished early for an unsupported WebView;
        // destroy still unregisters it.
        registerDownloadStateBroad();

    }

    @Override
    public void initWebViewAndInstall() {
        super.initWebViewAndInstall();
    }

    @Override
    public void destroy() {
        // Not guarded by ActivityDestroyed, but the field is null after the first unregister, so
        // repeated calls do nothing.
        unregisterDownloadStateBroad();
        super.destroy();
    }

    public abstract void addDownloadStateAction(@NonNull IntentFilter filter);

    public void downloadStateChange(@NonNull Intent intent, String action) {
    }

    private void registerDownloadStateBroad() {
        downloadStateReceiver = new NotificationActionBroadcast();
        IntentFilter filter = new IntentFilter();
        addDownloadStateAction(filter);
        // RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts from the app itself.
        ContextCompat.registerReceiver(this, downloadStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    private void unregisterDownloadStateBroad() {
        try {
            if (downloadStateReceiver != null) {
                unregisterReceiver(downloadStateReceiver);
                downloadStateReceiver = null;
            }
        }catch (Throwable ignored){
        }
    }

    public class NotificationActionBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("download_state", "NotificationActionBroadcast----intent=" + intent);
            }
            // A null intent is dropped; otherwise the subclass gets the intent and its action,
            // which may be null.
            if (null == intent) {
                return;
            }
            downloadStateChange(intent, intent.getAction());
        }
    }
}
