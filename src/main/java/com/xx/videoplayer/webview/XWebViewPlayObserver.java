/*
 * Ties web video playback to a LifecycleOwner. onStateChanged routes the create, start, stop and
 * destroy events to private handlers. Create lazily makes a single-thread executor and a
 * main-thread Handler, start cancels background play, and stop starts it with the playing state
 * from PlayingChecker. Destroy ends playback and discards the executor and handler. onViewCreated
 * asks VideoPlayerManager for a player built with that executor and handler, then hands its
 * detached WebView to the caller.
 */
package com.xx.videoplayer.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.LogUtils;

public class XWebViewPlayObserver implements LifecycleEventObserver {

    public final Class<? extends WebView> webViewClass;
    /**
     * Fixed at construction; when false, lifecycle events and changeStatusOrTitle never touch
     * background play or the notification.
     */
    public final boolean backgroundPlay;
    /**
     * Created lazily by onCreate or onViewCreated and set to null on destroy, so a later
     * onViewCreated builds a fresh one.
     */
    public ExecutorService executor;
    public PlayingChecker playingChecker;
    public Handler handler;
    public final Context context;

    public XWebViewPlayObserver(Context context, Class<? extends WebView> webViewClass,
                                boolean backgroundPlay,
                                PlayingChecker playingChecker) {
        this.context = context;
        this.webViewClass = webViewClass;
        this.backgroundPlay = backgroundPlay;
        this.playingChecker = playingChecker;
    }

    private void onCreate(@NonNull LifecycleOwner source) {
        // The null checks let onViewCreated run before ON_CREATE without creating a second
        // executor or handler.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void onDestroy(@NonNull LifecycleOwner source) {
        if (LogUtils.debugEnabled) {
            Log.d("XWebViewPlayObserver", "onDestroy backgroundPlay=" + backgroundPlay);
        }
        if (backgroundPlay) {
            // When the owner is destroyed, background mode is cancelled and playback is closed.
            VideoPlayerManager.getInstance().cancelBgPlay();
            VideoPlayerManager.getInstance().closePlay();
        }

        if (executor != null) {
            // shutdownNow interrupts the running task and drops any queued ones.
            executor.shutdownNow();
            executor = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message, so no posted work runs
            // after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void onStart(@NonNull LifecycleOwner source) {
        if (LogUtils.debugEnabled) {
            Log.d("XWebViewPlayObserver", "onStart backgroundPlay=" + backgroundPlay);
        }
        if (backgroundPlay) {
            // Returning to the foreground cancels the background mode started in onStop.
            VideoPlayerManager.getInstance().cancelBgPlay();
        }
    }

    private void onStop(@NonNull LifecycleOwner source) {
        if (LogUtils.debugEnabled) {
            Log.d("XWebViewPlayObserver", "onStop backgroundPlay=" + backgroundPlay + ",isPlaying=" + playingChecker.isPlaying());
        }
        if (backgroundPlay) {
            // This passes whether the page was playing at the moment it left the foreground.
            VideoPlayerManager.getInstance().startBgPlay(playingChecker.isPlaying());
        }
    }

    public void changeStatusOrTitle(boolean playing) {
        if (LogUtils.debugEnabled) {
            Log.d("XWebViewPlayObserver", "changeStatusOrTitle backgroundPlay=" + backgroundPlay + ",isPlaying=" + playing);
        }
        if (backgroundPlay) {
            VideoPlayerManager.getInstance().updateNotification(playing);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate(source);
        } else if (event == Lifecycle.Event.ON_START) {
            onStart(source);
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop(source);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy(source);
        }
    }

    public void onViewCreated(WebViewCreatedCallback callback) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // playVideo receives the lazily created executor and handler, and the lambda gets the
        // built player.
        VideoPlayerManager.getInstance().playVideo(context,
                webViewClass,
                executor,
                handler,
                webViewPlayer -> {
                    webViewPlayer.setBackgroundPlay(backgroundPlay);
                    ViewParent webViewParent = webViewPlayer.getWebViewParent();
                    WebView webView = webViewPlayer.getWebView();

                    // A WebView still attached to an old parent is detached first, since a View
                    // can have only one parent and adding it elsewhere would throw.
                    if (webViewParent instanceof ViewGroup && webView != null) {
                        ((ViewGroup) webViewParent).removeView(webView);
                    }
                    // The caller receives the bare WebView, free to attach it to its own layout.
                    callback.onWebViewCreated(webView);
                });
    }

    public interface WebViewCreatedCallback {
        void onWebViewCreated(WebView webView);
    }

    public interface PlayingChecker {
        boolean isPlaying();
    }
}
