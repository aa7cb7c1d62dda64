/*
 * Binds, within the process, to WebViewVideoPlayerService and forwards playback and
 * background-play requests to it through one shared instance. playVideo stores the application
 * context and hands the work to the caller's executor. There, playInternal starts a bind, polls
 * for up to about five seconds until onServiceConnected fills the service field, then calls
 * newPlay. The service field, bindingFlag and bindStartTime are shared between that worker thread
 * and the connection callbacks. The background-play and notification methods do nothing until a
 * service is connected.
 */
package com.xx.videoplayer.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.util.LogUtils;
import app.util.ThreadUtils;

public class VideoPlayerManager {

    private volatile static VideoPlayerManager instance;
    private volatile WebViewVideoPlayerService service;

    private Context context;

    private VideoPlayerManager() {
    }

    /**
     * Double-checked locking: the volatile instance field lets other threads see a fully
     * constructed object without taking the lock.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent playVideo tasks run one at a time. If binding never completes
     * within the wait, service stays null and newPlay is not called, so the callback is never
     * invoked.
     */
    private synchronized void playInternal(Class<? extends WebView> webViewClazz, Handler handler, WebViewVideoPlayerService.WebViewPreparedCallback callback) {
        bindService();
        waitPlayerServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("video_player", "invoke playerService method newPlay through binder");
                }
                service.newPlay(webViewClazz, handler, callback);
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.e("video_player", "invoke playerService through binder failed", e);
                }
                // try to rebind playerService again.
                if (LogUtils.debugEnabled) {
                    Log.d("video_player", "try re-binding");
                }
                bindService();
            }

        }
    }

    /**
     * Starts a fresh bind only when none began in the last 5000 ms. For example, if a bind started
     * 2 s ago, it skips rebinding and just polls. The flag is cleared at the end so a later call
     * can bind again even if no connection callback arrived.
     */
    private synchronized void waitPlayerServiceStarted() {
        if (service == null) {
            if (LogUtils.debugEnabled) {
                Log.d("video_player", "wait for parserService");
            }
            if (!isInBindingProcess()) {
                // refresh binding
                bindService();
            }
            if (isInBindingProcess()) {
                // wait for bindService
                wait1s();
            }
            if (service == null) {
                if (LogUtils.debugEnabled) {
                    Log.d("video_player", "playerService is null, return null;");
                }
            }
        }
        bindingFlag.set(false);
    }


    /**
     * Polls every 10 ms and stops once service is set or the summed sleep exceeds 5000 ms, which
     * is about 501 rounds at most. It counts requested sleep, not real elapsed time.
     */
    private void wait1s() {
        long total = 0;
        while (true) {
            // leave sometime for binding player service.
            if (service != null || total > 5 * 1000) {
                break;
            }
            long s = 10;
            ThreadUtils.safeSleep(s);
            total += s;
        }
    }

    private boolean isInBindingProcess() {
        // bindStartTime starts at 0, so this is false until the first bind request sets it.
        return System.currentTimeMillis() - bindStartTime.get() < 5 * 1000;
    }


    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder iBinder) {
            if (LogUtils.debugEnabled) {
                Log.d("video_player", "onServiceConnected=" + arg0 + ",iBinder:" + iBinder);
            }
            // The cast only works when the service runs in this process and returns its
            // LocalBinder.
            service = ((WebViewVideoPlayerService.LocalBinder) iBinder).getService();
            bindingFlag.set(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (LogUtils.debugEnabled) {
                Log.d("video_player", "onServiceDisconnected=" + arg0);
            }
            service = null;
            // Resetting the flag lets the next bindService call issue a new bind.
            bindingFlag.set(false);
        }
    };

    /**
     * Set from the start of a bind request until a connection callback or waitPlayerServiceStarted
     * clears it, so only one bind is in flight.
     */
    private final AtomicBoolean bindingFlag = new AtomicBoolean(); // binding flag

    private final AtomicLong bindStartTime = new AtomicLong(0L);

    private void bindService() {
        // binding when service is null and no binding process
        if (service == null && bindingFlag.compareAndSet(false, true)) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("video_player", "playerService start bind");
                }
                bindStartTime.set(System.currentTimeMillis());
                final Intent intent = new Intent(context, WebViewVideoPlayerService.class);
                // BIND_AUTO_CREATE creates the service if it is not running. If bindService
                // throws, the flag is reset so a later call can retry.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            } catch (Throwable e) {
                bindingFlag.set(false);
            }
        }
    }

    public void closePlay() {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("video_player", "playerService closePlay----");
            }
            context.unbindService(connection);
            // Clearing service makes the background-play methods no-ops and lets the next
            // playVideo bind anew.
            service = null;
        } catch (Throwable ignore) {

        }
    }

    public void playVideo(Context context, Class<? extends WebView> webViewClazz, Executor executor, Handler handler, WebViewVideoPlayerService.WebViewPreparedCallback callback) {
        // The application context is used so the binding is not tied to the caller's Activity.
        this.context = context.getApplicationContext();
        // The work runs off the caller's thread because playInternal can block for seconds.
        // ServiceConnection callbacks arrive on the main thread, so waiting there would stop
        // service from ever being set.
        executor.execute(() -> {
            VideoPlayerManager.this.playInternal(webViewClazz,handler, callback);
        });
    }

    /**
     * start background playing.
     * @param backgroundPlayFlag
     */
    public void startBgPlay(boolean backgroundPlayFlag){
        if(service != null){
            service.startBgPlay(backgroundPlayFlag);
        }
    }

    /**
     * cancel background playing
     */
    public void cancelBgPlay(){
        if(service != null){
            service.cancelBgPlay();
        }
    }

    public void updateNotification(boolean playing){
        if(service != null){
            // Sets the background WebView's playing state, then refreshes the notification with
            // the same value.
            service.getBackgroundPlayWebView().setVideoPlaying(playing);
            service.updateNotification(playing);
        }
    }

}
