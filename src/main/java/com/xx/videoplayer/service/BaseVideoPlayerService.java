/*
 * Runs video playback in the background as a lifecycle service and exposes that playback to system
 * media controls, a notification and in-app broadcasts. startBgPlay builds or reactivates a
 * MediaSessionCompat, registers a broadcast receiver and posts the notification through
 * PlayerNotificationManager. cancelBgPlay and onDestroy undo those three steps. Media buttons,
 * session transport calls and broadcasts all end up in the abstract playback methods that
 * subclasses implement. The session, its callback, the receiver and the notification helper are
 * kept in fields, and each is created lazily and set back to null on release.
 */
package com.xx.videoplayer.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.media.session.MediaButtonReceiver;

import com.xx.videoplayer.util.VideoInfo;

import player.notification.PlayerNotificationManager;

import app.util.AppUtils;
import app.util.LogUtils;

public abstract class BaseVideoPlayerService extends LifecycleService {
    public final String logTag = "video_player_service";
    public PlayerControlReceiver playerReceiver;
    /**
     * Stays null until ensureSetupMediaSession succeeds and again after releaseMediaSession, so
     * code that reads it must allow for null.
     */
    public MediaSessionCompat mediaSession; //锁屏后受控状态
    public MediaSessionCompat.Callback sessionCallback;
    /**
     * Created by notificationPlayerStart and cleared by cancelNotification, so a non-null value
     * means a notification is currently managed.
     */
    public PlayerNotificationManager notificationHelper;

    @Override
    public void onDestroy() {
        // Each release step below checks for null, so this also works after cancelBgPlay has
        // already torn everything down.
        super.onDestroy();
        releaseMediaSession();
        cancelNotification();
        unregisterPlayerController();
        if (LogUtils.debugEnabled){
            Log.e(logTag, "on destroy-------");
        }    
    }

    //后台播放
    public void startBgPlay(boolean playing) {
        // The session is set up first because notificationPlayerStart hands mediaSession to the
        // notification helper.
        ensureSetupMediaSession();
        registerPlayerController();
        notificationPlayerStart(playing);
    }

    //前台播放
    public void cancelBgPlay() {
        cancelNotification();
        unregisterPlayerController();
        releaseMediaSession();
    }

    /**
     * 更新通知栏
     * @param playing boolean
     */
    public void updateNotification(boolean playing){
        // Does nothing before startBgPlay or after cancelBgPlay, because the helper only exists
        // between those calls.
        if (notificationHelper != null) {
            notificationHelper.updateNotification(mediaSession, getCurrentVideoInfo(), playing);
        }
    }

    /**
     * Supplies the title data that the notification shows.
     */
    public abstract VideoInfo getCurrentVideoInfo();

    /**
     * Supplies the position that notificationPlayerStart writes into the session's playback state.
     */
    public abstract int getCurrentPlayPosition();

    /**
     * Called by the session callback's onPlay and onPause, by the play/pause media key and by the
     * "video.pause.play" broadcast.
     */
    public abstract void playOrPause();

    public abstract void startPlay();

    public abstract void pausePlay();

    /**
     * Called by the session's onStop, by the close media key and by the "video.close" broadcast.
     */
    public abstract void closePlay();

    public void ensureSetupMediaSession() {
        try {
            // The session is built only once per start/release cycle, but the activation check
            // below runs on every call, so an inactive session is turned back on.
            if (mediaSession == null) {
                ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
                PendingIntent pendingIntent = null;
                // A broadcast PendingIntent limited to this package is passed only on Android 12
                // (S) and later; on older versions the argument stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent().setPackage(getPackageName()), AppUtils.getPendingIntentFlags());
                }
                mediaSession = new MediaSessionCompat(this, "play_video_audio", mediaButtonReceiver, pendingIntent);
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                ensureInitMediaSessionCallback();
                mediaSession.setCallback(sessionCallback);
            }
            if (mediaSession != null && !mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "mediaSessionCompat e=" + e);
            }
        }
    }

    private void ensureInitMediaSessionCallback(){
        if (sessionCallback == null) {
            sessionCallback = new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    Bundle bundle = mediaButtonEvent.getExtras();
                    if (bundle != null) {
                        // The extra is null when the intent carries no key event, which the checks
                        // below allow for.
                        KeyEvent keyEvent = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
                        if (LogUtils.debugEnabled) {
                            Log.e(logTag, "onMediaButtonEvent event=" + keyEvent + ",getKeyCode=" + (keyEvent != null ? keyEvent.getKeyCode() : 0) + ",getAction=" + (keyEvent != null ? keyEvent.getAction() : 0));
                        }
                        // Only ACTION_DOWN is acted on, so the ACTION_UP of the same key press
                        // does not trigger the action a second time. Events other than the handled
                        // play and pause keys still reach the default handling afterwards.
                        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    playOrPause();
                                    return true;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    pausePlay();
                                    return true;
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    startPlay();
                                    return true;
                                // Unlike the play and pause keys, close does not return true here,
                                // so after closePlay the event still goes to the default handling.
                                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                                    closePlay();
                                    break;
                            }
                        }
                    }
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "MediaSessionCompat.Callback onPause----");
                    }
                    // Like onPlay, this toggles through playOrPause rather than calling pausePlay,
                    // so the result depends on the current state.
                    playOrPause();
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "MediaSessionCompat.Callback onPlay-----");
                    }
                    playOrPause();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "MediaSessionCompat.Callback onStop=");
                    }
                    // A stop request from the session ends playback completely through closePlay.
                    closePlay();
                }
            };
        }
    }

    public void releaseMediaSession(){
        try {
            if (mediaSession != null) {
                // The session is deactivated before release, and the callback is also cleared so
                // the next setup creates a fresh one.
                mediaSession.setActive(false);
                mediaSession.setFlags(0);
                mediaSession.release();
                mediaSession = null;
                sessionCallback = null;
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "releaseMediaSession e=" + e);
            }
        }
    }

    public void notificationPlayerStart(boolean playing) {
        // The channel is created on every call, before the notification is posted.
        PlayerNotificationManager.createChannel(this);
        if (notificationHelper == null) {
            notificationHelper = new PlayerNotificationManager(this);
        }
        // The session's playback state is updated before the notification is built from that same
        // session.
        notificationHelper.updateMediaSessionCompatPlaybackState(mediaSession, PlaybackStateCompat.STATE_PLAYING, getCurrentPlayPosition());
        notificationHelper.updateNotification(mediaSession, getCurrentVideoInfo(), playing);
    }

    private void cancelNotification() {
        if (notificationHelper != null) {
            notificationHelper.cancelNotification();
            notificationHelper = null;
        }
    }

    private void registerPlayerController() {
        try {
            // Both actions are matched by PlayerControlReceiver below.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("video.close");
            intentFilter.addAction("video.pause.play");
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            // The field is set before registration, so if registration throws,
            // unregisterPlayerController still tries to unregister and ignores the resulting
            // error.
            playerReceiver = new PlayerControlReceiver();
            // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to this receiver.
            ContextCompat.registerReceiver(this, playerReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Throwable ignore) {
        }
    }

    private void unregisterPlayerController() {
        try {
            if (playerReceiver != null) {
                unregisterReceiver(playerReceiver);
            }
        } catch (Throwable ignore) {
        }
        // The field is cleared even when unregistering failed, so a repeated call does nothing.
        playerReceiver = null;
    }

    /**
     * As an inner class it calls the service's abstract playback methods directly. A null action
     * or any other action is ignored.
     */
    public class PlayerControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "intent.getAction()=" + action);
            }
            if (action != null) {
                switch (action) {
                    case "video.close":
                        closePlay();
                        break;
                    case "video.pause.play":
                        playOrPause();
                        break;
                }
            }
        }
    }
}
