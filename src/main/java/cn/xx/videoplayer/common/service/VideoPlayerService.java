/*
 * Plays one video at a time for bound clients and hands MediaPlayer instances to a PlayerListener,
 * while the base class turns play, pause and close calls into media session and notification
 * updates. A client binds, calls getService on the returned LocalBinder and then calls newPlay.
 * newPlay checks the path, reuses or creates a player, and posts the result to the listener on the
 * main thread. player, videoInfo and listener are shared between these posted callbacks and the
 * base class, and onDestroy clears all three after releasing the player.
 */
package cn.xx.videoplayer.common.service;

import com.xx.videoplayer.webview.VideoPlayerManager;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xx.videoplayer.service.BaseVideoPlayerService;

import app.util.LogUtils;

import java.util.Locale;

import com.xx.videoplayer.util.VideoInfo;

public class VideoPlayerService extends BaseVideoPlayerService {

    public volatile MediaPlayer player; //视频播放
    public volatile VideoInfo videoInfo;
    public volatile PlayerListener listener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String serviceTag = "video_player_service";

    /**
     * The same binder is returned from every onBind, so clients in this process get direct access
     * to this instance.
     */
    public final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {

        /**
         * 返回Service到外部进行调用
         */
        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }

    }

    @Override
    public void closePlay() {
        VideoPlayerManager.getInstance().closePlay();
    }

    @Override
    public void pausePlay() {
        // A null player, or one in a state that rejects pause, throws here; the exception is
        // swallowed so the notification still switches to paused.
        try {
            player.pause();
        } catch (Throwable ignored) {
        }
        notificationPlayerPause();
    }

    @Override
    public void playOrPause() {
        if (isPlaying()) {
            pausePlay();
        } else {
            startPlay();
        }
    }

    private boolean isPlaying() {
        return isPlaying(player);
    }

    /**
     * Any exception from a player in a bad state counts as not playing, so playOrPause then tries
     * to start playback.
     */
    private boolean isPlaying(MediaPlayer player) {
        try {
            return player != null && player.isPlaying();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void startPlay() {
        try {
            player.start();
        } catch (Throwable ignored) {
        }
        notificationPlayerStart(true);
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        super.onBind(intent);
        return binder;
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        // A duration of 0 or less is treated as missing and is filled in from the player; it stays
        // 0 while no player exists.
        if (videoInfo != null && videoInfo.getDuration() <= 0) {
            videoInfo.setDuration(getCurrentPlayTotalDuration());
        }
        return videoInfo;
    }

    @Override
    public int getCurrentPlayPosition() {
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    @Override
    public int getCurrentPlayTotalDuration() {
        try {
            return player == null ? 0 : player.getDuration();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public void newPlay(VideoInfo videoInfo, PlayerListener listener) {
        // The listener is stored before validation so that the error path has something to report
        // to.
        this.listener = listener;
        if (!checkPathValid(videoInfo)) {
            // Error -10 is posted when the info or its uri is null, or when the uri ends in .mpg
            // in any case, for example "clip.MPG".
            postListenerOnError(-10);
            return;
        }
        prepareMediaPlayer(videoInfo);
    }

    private boolean checkPathValid(VideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getUri() != null && !videoInfo.getUri().toLowerCase(Locale.ROOT).endsWith(".mpg");
    }

    private void prepareMediaPlayer(VideoInfo videoInfo) {
        VideoInfo preVideoInfo = this.videoInfo;
        // For the same uri the existing VideoInfo object is kept, so a duration already filled in
        // by getCurrentVideoInfo survives.
        if (this.videoInfo == null || !equalsTowVideoInfo(preVideoInfo, videoInfo)) {
            this.videoInfo = videoInfo; //先切换当前播放文件
        }
        boolean refresh = !equalsTowVideoInfo(preVideoInfo, videoInfo);
        // With the same uri and a live player, that player is reused and passed as both the result
        // and the previous player.
        if (!refresh && player != null) {
            postListenerOnSuccess(player, player, videoInfo);
            return;
        }
        MediaPlayer preService = player;
        // Otherwise a new, unprepared MediaPlayer is created, and the previous one, possibly null,
        // is passed as preResult; it is not stopped or released here.
        player = new MediaPlayer();
        postListenerOnSuccess(player, preService, videoInfo);
    }

    private boolean equalsTowVideoInfo(VideoInfo pre, VideoInfo video) {
        // A null on either side counts as different, so the first call, with no previous info,
        // always creates a new player.
        boolean e = pre != null && video != null;
        if (!e) {
            return false;
        }
        return TextUtils.equals(pre.getUri(), video.getUri());
    }

    private void releaseMediaPlayer() {
        // Stop and release are tried separately so that a stop that throws still lets release run;
        // a null player is absorbed the same way.
        try {
            player.stop();
        } catch (Throwable ignore) {}
        try {
            player.release();
        } catch (Throwable ignore) {}
        player = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        mainHandler.removeCallbacksAndMessages(null);
        videoInfo = null;
        listener = null;
        if (LogUtils.debugEnabled) {
            Log.e(serviceTag, "on destroy");
        }
    }

    private void postListenerOnError(int errorCode) {
        // Callbacks run on the main thread through mainHandler, and onDestroy removes any that are
        // still pending.
        mainHandler.post(() -> listener.onError(errorCode));
    }

    private void postListenerOnSuccess(MediaPlayer result, MediaPlayer preResult, VideoInfo videoInfo) {
        mainHandler.post(() -> listener.prepared(result, preResult, videoInfo));
    }

    public interface PlayerListener {
        void prepared(MediaPlayer result, MediaPlayer preResult, VideoInfo videoInfo);
        void onError(int errorCode);
    }

}
