/*
 * A bound service that holds the current WebViewPlayer for background web video and maps the base
 * service's play controls onto it. Each control refreshes the notification with the new playing
 * state. Clients bind to reach the service through LocalBinder, then call newPlay, which builds
 * the player on the main thread and hands it back through WebViewPreparedCallback. The player is
 * destroyed in onDestroy.
 */
package com.xx.videoplayer.webview;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xx.videoplayer.service.BaseVideoPlayerService;
import com.xx.videoplayer.util.VideoInfo;

import app.util.LogUtils;

public class WebViewVideoPlayerService extends BaseVideoPlayerService {

    public final IBinder binder = new LocalBinder();
    /**
     * Null until the task posted by newPlay runs; every control method checks it first.
     */
    public WebViewPlayer webView;

    public class LocalBinder extends Binder {
        public WebViewVideoPlayerService getService() {
            return WebViewVideoPlayerService.this;
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public void closePlay() {
        if (webView != null) {
            webView.stopPlay();
        }
        cancelBgPlay();
    }

    public WebViewPlayer getBackgroundPlayWebView() {
        return webView;
    }

    @Override
    public int getCurrentPlayPosition() {
        // The web page's position is not tracked here, so this is always 0.
        return 0;
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        if (webView != null) {
            WebView view = webView.getWebView();
            // The page url and title serve as uri and title; an empty page title falls back to the
            // text after the url's last slash.
            return new VideoInfo(view.getUrl(),
                    view.getTitle(),
                    0,
                    "");
        } else {
            return new VideoInfo("", "Playing",
                    0,
                    "");
        }
    }

    public void newPlay(Class<? extends WebView> webViewClass, Handler mainHandler, WebViewPreparedCallback callback) {
        // WebView must be created on the main thread, so construction is posted to mainHandler,
        // and the callback runs there as well.
        mainHandler.post(() -> {
            WebViewPlayer webViewPlayer = new WebViewPlayer(this, webViewClass);
            webView = webViewPlayer;
            callback.prepared(webViewPlayer);
        });
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        // The base result is not used; clients always receive the LocalBinder.
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        if (LogUtils.debugEnabled) {
            Log.e("video_player_service", "WebViewVideoPlayerService on destroy-------");
        }
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void pausePlay() {
        if (webView != null) {
            webView.stopPlay();
            // The notification is only updated when a player exists.
            updateNotification(false);
        }
    }

    @Override
    public void playOrPause() {
        if (webView != null) {
            // After toggling, the player passes the new state straight to updateNotification.
            webView.playOrPause(this::updateNotification);
        }
    }

    @Override
    public void startPlay() {
        if (webView != null) {
            webView.startPlay();
            updateNotification(true);
        }
    }

    public interface WebViewPreparedCallback {
        void prepared(WebViewPlayer webViewPlayer);
    }
}
