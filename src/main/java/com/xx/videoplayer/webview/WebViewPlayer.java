/*
 * Owns one WebView used for video playback and drives it through a bridge call. startPlay and
 * stopPlay flip the playing flag and send a "videoPlay" handler call whose JSON params is "play"
 * or "pause". The WebView is built by reflection from a given class, with a plain BridgeWebView as
 * fallback, and destroyWebView detaches it and tears it down. playing only mirrors the commands
 * sent from here, so setVideoPlaying is what keeps it in step when the page changes state itself.
 */
package com.xx.videoplayer.webview;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ralriren.utils.webview.BridgeWebView;

import app.bridge.BridgeHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.util.GsonProvider;
import app.util.LogUtils;

public class WebViewPlayer {
    public WebView webView;
    public boolean backgroundPlay = false;

    public boolean playing = false;

    /**
     * 创建一个视频播放的 WebView，失败时退回 BridgeWebView
     * @param webViewClass WebView 具体的实现类
     */
    public WebViewPlayer(@NonNull Context context, Class<? extends WebView> webViewClass) {
        // The class needs a public constructor that takes only a Context; if it lacks one or
        // construction throws, the fallback is used.
        try {
            Constructor<? extends WebView> constructor = webViewClass.getConstructor(Context.class);
            webView = constructor.newInstance(context);
        } catch (Throwable throwable) {
            try {
                BridgeWebView bridgeWebView = new BridgeWebView(context);
                webView = bridgeWebView;
            } catch (Throwable e) {
            }
        }
    }

    private void callXHandler(Map<String, String> js) {
        // Produces JSON such as {"params":"play"}.
        String param = GsonProvider.getGson().toJson(js);
        if (LogUtils.debugEnabled) {
            Log.d("bg_webview", "videoPlay param= " + param + ",webView=" + webView);
        }
        try {
            // callHandler is looked up on the runtime class, so any WebView exposing
            // callHandler(String, String, BridgeHandler) works; one without it only logs the
            // error.
            Method method = webView.getClass().getMethod("callHandler", String.class, String.class, BridgeHandler.class);
            method.invoke(webView, "videoPlay", param, (BridgeHandler) data -> {
                if (LogUtils.debugEnabled) {
                    Log.d("bg_webview", "videoPlay, data= " + data);
                }
            });
        } catch (Throwable t) {
            Log.e("bg_webview", "invoke callHandler exc", t);
        }
    }

    /**
     * The view is removed from its parent first, then its clients and children are cleared before
     * destroy. webView is null afterwards, so a second call does nothing and getWebView returns
     * null.
     */
    public void destroyWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public ViewParent getWebViewParent() {
        if (webView != null) {
            return webView.getParent();
        }
        return null;
    }

    public void playOrPause(PlayStateListener listener) {
        // The choice rests on the local flag, and the listener then gets the new state; the
        // listener must not be null.
        if (playing) {
            stopPlay();
            listener.change(false);
        } else {
            startPlay();
            listener.change(true);
        }
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    public void setVideoPlaying(boolean playing) {
        this.playing = playing;
    }

    public void startPlay() {
        // The guard keeps a duplicate play command from being sent when the player is already
        // marked as playing.
        if (!playing) {
            playing = true;
            Map<String, String> map = new HashMap<>();
            map.put("params", "play");
            callXHandler(map);
        }
    }

    public void stopPlay() {
        // Pause is sent only when the player is marked as playing, which mirrors the guard in
        // startPlay.
        if (playing) {
            playing = false;
            Map<String, String> map = new HashMap<>();
            map.put("params", "pause");
            callXHandler(map);
        }
    }

    public interface PlayStateListener {
        void change(boolean isPlaying);
    }
}
