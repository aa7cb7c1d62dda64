/*
 * A BridgeWebView that always behaves as if its window were visible.
 * dispatchWindowVisibilityChanged drops VISIBLE events and passes every other visibility on to
 * super as VISIBLE, so the view and its children never get a hidden state from their window.
 * Configuration and visibility callbacks are logged when debug logging is on.
 */
package com.xx.videoplayer.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriren.utils.webview.BridgeWebView;

import app.util.LogUtils;

public class BackgroundPlayWebView extends BridgeWebView {

    public BackgroundPlayWebView(@NonNull Context context) {
        super(context);
    }

    public BackgroundPlayWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundPlayWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
        
        if (LogUtils.debugEnabled) {
            Log.d("BackgroundPlayWebView", "dispatchConfigurationChanged newConfig=" + newConfig.orientation);
        }
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        if (LogUtils.debugEnabled) {
            Log.d("BackgroundPlayWebView", "dispatchWindowVisibilityChanged visibility=" + visibility);
        }
        // A real VISIBLE is not passed on at all, since the view already believes it is visible.
        if (visibility == View.VISIBLE) {
            return;
        }
        // For example, GONE is dispatched as VISIBLE, so onWindowVisibilityChanged below also logs
        // VISIBLE.
        super.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (LogUtils.debugEnabled) {
            Log.d("BackgroundPlayWebView", "onWindowVisibilityChanged visibility=" + visibility);
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
