/*
 * Connects a video player service to system media controls through three pieces. The first is a
 * MediaSessionCompat that reacts to media buttons. The second is a foreground notification built
 * by NotificationHelper. The third is a non-exported receiver for "video.close" and
 * "video.pause.play" broadcasts. Every control path ends in the abstract playback methods that a
 * subclass implements, and the notification is fed current position and video info through the
 * abstract getters. startBgPlay builds the pieces in order, and cancelBgPlay or onDestroy tears
 * them down; mediaSession, notificationHelper and playerReceiver are null whenever their piece is
 * not set up.
 */
package cn.xx.videoplayer.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.media.session.MediaButtonReceiver;

import app.util.LogUtils;

import com.xx.videoplayer.util.VideoInfo;
import notification.NotificationHelper;

public abstract class BaseVideoPlayerService extends LifecycleService {

    public MediaSessionCompat mediaSession;
    public MediaSessionCompat.Callback mediaSessionCallback;
    public NotificationHelper notificationHelper;

    public final String logTag = "video_player_service";

    @Override
    public void onDestroy() {
        // Each teardown step checks for null or swallows errors, so destroying a service that
        // never called startBgPlay still works.
        super.onDestroy();
        releaseMediaSession();
        cancelNotification();
        unregisterPlayerController();
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "on destroy-------");
        }
    }

    public void ensureSetupMediaSession() {
        try {
            // The session is built only once; later calls only reactivate it.
            if (mediaSession == null) {
                ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
                // On API 31 and above the session gets a mutable broadcast PendingIntent
                // restricted to this package; on older versions null is passed.
                PendingIntent pi = Build.VERSION.SDK_INT >= 31 ? PendingIntent.getBroadcast(this, 0, new Intent().setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : null;
                mediaSession = new MediaSessionCompat(this, "play_video_audio", mediaButtonReceiver, pi);
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                ensureInitMediaSessionCallback();
                mediaSession.setCallback(mediaSessionCallback);
            }
            // A newly built session is inactive until setActive(true). If construction threw,
            // mediaSession may stay null and later notification updates receive a null session.
            if (mediaSession != null && !mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "mediaSessionCompat e=" + e);
            }
        }
    }

    private void ensureInitMediaSessionCallback() {
        // A single callback instance is kept until releaseMediaSession clears it along with the
        // session.
        if (mediaSessionCallback == null) {
            mediaSessionCallback = new MediaSessionCompat.Callback() {

                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    BaseBundle extras = mediaButtonEvent.getExtras();
                    if (extras != null) {
                        KeyEvent event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
                        if (LogUtils.debugEnabled) {
                            Log.e(logTag, "onMediaButtonEvent event=" + event + ",getKeyCode=" + (event == null?0:event.getKeyCode()) +",getAction=" + (event == null? 0:event.getAction()));
                        }
                        // Only ACTION_DOWN is handled, so one press, which arrives as a down then
                        // an up event, toggles playback once; other key codes are ignored here.
                        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    playOrPause();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    startPlay();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    pausePlay();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                                    closePlay();
                                    break;
                            }
                        }
                    }

                    // The event is passed on to the default handling whatever happened above, and
                    // its result is returned.
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

            };
        }
    }

    public void releaseMediaSession() {
        try {
            if (mediaSession != null) {
                // The session is deactivated and its flags cleared before release. Both fields are
                // nulled so the next ensureSetupMediaSession builds a fresh session and callback.
                // Errors are logged only when LogUtils.debugEnabled is set.
                mediaSession.setActive(false);
                mediaSession.setFlags(0);
                mediaSession.release();
                mediaSession = null;
                mediaSessionCallback = null;
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "releaseMediaSession e=" + e);
            }
        }
    }

    public void updateNotification(boolean isShow) {
        // Does nothing until a helper exists, which is after the first notificationPlayerStart or
        // notificationPlayerPause.
        if (notificationHelper != null) {
            notificationHelper.updateNotification(mediaSession, getCurrentVideoInfo(), isShow);
        }
    }

    private void cancelNotification() {
        if (notificationHelper != null) {
            notificationHelper.cancelNotification();
            notificationHelper = null;
        }
        // stopForeground(true) runs even when there is no helper, dropping foreground state and
        // its notification.
        stopForeground(true);
    }

    public void notificationPlayerPause() {
        // The helper is created lazily. The session playback state is set to paused at the current
        // position before the notification is redrawn with isShow false.
        if (notificationHelper == null) {
           notificationHelper = new NotificationHelper(this);
        }
        notificationHelper.updateMediaSessionCompatPlaybackState(mediaSession, PlaybackStateCompat.STATE_PAUSED, getCurrentPlayPosition());
        notificationHelper.updateNotification(mediaSession, getCurrentVideoInfo(), false);
    }

    public void notificationPlayerStart(boolean isShow) {
        if (notificationHelper == null) {
            notificationHelper = new  NotificationHelper(this);
        }
        // Same order as the pause case: the state becomes playing at the current position first,
        // then the notification is redrawn with the caller's isShow.
        notificationHelper.updateMediaSessionCompatPlaybackState(mediaSession, PlaybackStateCompat.STATE_PLAYING, getCurrentPlayPosition());
        notificationHelper.updateNotification(mediaSession, getCurrentVideoInfo(), isShow);
    }

    /**
     * 关闭播放
     */
    public abstract void closePlay();

    /**
     * 播放或者暂停
     */
    public abstract void playOrPause();

    /**
     * 开始播放
     */
    public abstract void startPlay();

    /**
     * 暂停播放
     */
    public abstract void pausePlay();

    public abstract VideoInfo getCurrentVideoInfo();

    /**
     * 获取当前播放位置
     */
    public abstract int getCurrentPlayPosition();

    /**
     * 获取当前播放时长
     */
    public abstract int getCurrentPlayTotalDuration();

    /**
     * 注册播放控制器,以接收播放相关intent消息
     */
    private void registerPlayerController() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("video.close");
        filter.addAction("video.pause.play");
        // Priority only affects the order among receivers of an ordered broadcast;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        filter.setPriority(1000);
        playerReceiver = new ControlReceiver();
        ContextCompat.registerReceiver(this, playerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterPlayerController() {
        try {
            // unregisterReceiver throws for a receiver that is not registered; that is swallowed
            // and the field is cleared either way.
            if (playerReceiver != null) {
                unregisterReceiver(playerReceiver);
            }
        } catch (Throwable ignored) {
        }
        playerReceiver = null;
    }

    public class ControlReceiver extends BroadcastReceiver {

        private ControlReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "intent.getAction()=" + action);
            }
            // A null action is ignored, and unknown actions fall through the switch.
            if (action == null) {
                return;
            }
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

    public ControlReceiver playerReceiver;

    public void cancelBgPlay() {
        // Teardown runs in the reverse order of startBgPlay: notification, then receiver, then
        // session.
        cancelNotification();
        unregisterPlayerController();
        releaseMediaSession();
    }

    public void startBgPlay(boolean isShow){
        // The session is set up first so that the first notification and playback state update get
        // a session to work with.
        ensureSetupMediaSession();
        registerPlayerController();
        notificationPlayerStart(isShow);
    }
}
