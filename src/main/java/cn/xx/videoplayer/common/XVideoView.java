/*
 * Keeps one MediaPlayer that VideoPlayerService hands back through prepared. setVideoPath records
 * the video and binds the service on first use, and the connection callback replays that request.
 * prepared either adopts the service's current player as already prepared, or sets up a new one
 * and prepares it asynchronously, wiring in the view's listener fields through forwarding lambdas.
 * Playback calls check player and prepared first, and while backgroundPlaying is set, start and
 * pause go through the service. stopPlayback releases the player and unbinds, so a later
 * setVideoPath binds again.
 */
package cn.xx.videoplayer.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.xx.videoplayer.util.VideoInfo;

import java.io.IOException;

import cn.xx.videoplayer.common.service.VideoPlayerService;

/**
 * The older player screen's video surface. Its MediaPlayer comes from VideoPlayerService, which
 * the view binds: a new video gets a new player, which the view prepares; the video already
 * playing gets its live player back (onPlayingMediaRestored). The player outlives the surface, so
 * playback goes on in the background (with the service's notification) while the screen is gone.
 * The picture keeps the video's aspect ratio.
 */
public class XVideoView extends SurfaceView implements SurfaceHolder.Callback, VideoPlayerService.PlayerListener {

    public interface PlayerPreparedListener {
        void onPrepared(MediaPlayer mp);

        void onPlayingMediaRestored(MediaPlayer mp);
    }

    public MediaPlayer player;
    /**
     * This is true once the player reports prepared or is a restored one; playback calls do
     * nothing until then.
     */
    public boolean prepared;
    public int videoWidth;
    public int videoHeight;
    /**
     * The latest requested video, kept so the connection callback can start it once the bind
     * completes.
     */
    public VideoInfo pendingVideo;
    public VideoPlayerService service;
    /**
     * This stays true from a successful bindService until stopPlayback, so further setVideoPath
     * calls don't bind again.
     */
    public boolean bound;
    public boolean continuePlayWhenScreenOff;
    public boolean backgroundPlaying;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer.OnErrorListener errorListener;
    public PlayerPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnInfoListener infoListener;
    public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((VideoPlayerService.LocalBinder) binder).getService();
            if (pendingVideo != null) {
                // pendingVideo stays set after this, so a later reconnection asks the service for
                // the same video again.
                setVideoPath(pendingVideo);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true, so setVideoPath only stores its video and waits for the system to
            // reconnect.
            service = null;
        }
    };

    public XVideoView(Context context) {
        this(context, null);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Plays the video's file (its path); the service, which tells videos apart by their uri, is
     * bound first when it is not yet.
     */
    public void setVideoPath(VideoInfo info) {
        // The video is stored before the bind check, so if two calls come before the connection
        // arrives, only the second video plays.
        pendingVideo = info;
        if (service == null) {
            if (!bound) {
                // bound takes the result of bindService, so a failed bind is tried again on the
                // next call.
                bound = getContext().bindService(new Intent(getContext(), VideoPlayerService.class),
                        connection, Context.BIND_AUTO_CREATE);
            }
            return;
        }
        service.newPlay(info, this);
    }

    @Override
    public void prepared(MediaPlayer result, MediaPlayer preResult, VideoInfo videoInfo) {
        player = result;
        attachListeners(result);
        // Size changes reach onMeasure through videoWidth and videoHeight.
        result.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        // result is the player to use and preResult is the service's previous one. When they are
        // the same object, the video was already playing, so it is adopted as prepared with its
        // current size and nothing is set up again.
        if (result == preResult) {
            prepared = true;
            videoWidth = result.getVideoWidth();
            videoHeight = result.getVideoHeight();
            requestLayout();
            if (preparedListener != null) {
                preparedListener.onPlayingMediaRestored(result);
            }
            return;
        }
        if (preResult != null) {
            preResult.release();
        }
        // These are reset so playback calls stay no-ops and onMeasure uses default sizes until the
        // new player is ready.
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        result.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
        result.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        try {
            result.setDataSource(getContext(), VideoInfo.toUri(videoInfo.getVideoPath()));
            result.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Any failure opening the source or starting to prepare reaches the error listener as
            // an IO error.
            onError(MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (errorListener != null) {
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, errorCode);
        }
    }

    /**
     * The listeners are read when the player calls, so later changes to them take effect.
     */
    private void attachListeners(MediaPlayer mp) {
        // Returning false when no listener is set keeps MediaPlayer's default handling, under
        // which an unhandled error goes on to call the completion listener.
        mp.setOnErrorListener((p, what, extra) -> errorListener != null && errorListener.onError(p, what, extra));
        mp.setOnInfoListener((p, what, extra) -> infoListener != null && infoListener.onInfo(p, what, extra));
        mp.setOnCompletionListener(p -> {
            if (completionListener != null) {
                completionListener.onCompletion(p);
            }
        });
        // An existing surface is attached now; otherwise surfaceCreated attaches it.
        if (surfaceHolder != null) {
            mp.setDisplay(surfaceHolder);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * The listener is told of focus changes from the next start on.
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        // Focus held under the old listener is given up before the listener is replaced, since
        // abandoning focus matches the listener object.
        if (audioFocusChangeListener != null && audioFocusChangeListener != listener) {
            audioManager().abandonAudioFocus(audioFocusChangeListener);
        }
        audioFocusChangeListener = listener;
    }

    public void setContinuePlayWhenScreenOff(boolean continuePlay) {
        continuePlayWhenScreenOff = continuePlay;
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean isInPlaybackState() {
        return player != null && prepared;
    }

    /**
     * In the background the service plays and pauses, so its notification follows.
     */
    public void start() {
        if (!isInPlaybackState()) {
            return;
        }
        // Focus is requested on every start and its result isn't checked, so playback starts
        // either way.
        if (audioFocusChangeListener != null) {
            audioManager().requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // When backgroundPlaying is set but no service is connected, the player is driven
        // directly.
        if (backgroundPlaying && service != null) {
            service.startPlay();
        } else {
            player.start();
        }
    }

    public void pause() {
        if (!isInPlaybackState()) {
            return;
        }
        if (backgroundPlaying && service != null) {
            service.pausePlay();
        } else {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) {
            player.seekTo(position);
        }
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    public boolean canSeekBackward() {
        return isInPlaybackState();
    }

    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    public void startBackgroundPlay() {
        // The flag is set even before the service connects, which changes start, pause and
        // surfaceDestroyed at once; the service is told only if it is connected now.
        backgroundPlaying = true;
        if (service != null) {
            service.startBgPlay(true);
        }
    }

    public void stopBackgroundPlay() {
        if (backgroundPlaying) {
            backgroundPlaying = false;
            if (service != null) {
                service.cancelBgPlay();
            }
        }
    }

    /**
     * Releases the player and lets the service go.
     */
    public void stopPlayback() {
        if (audioFocusChangeListener != null) {
            audioManager().abandonAudioFocus(audioFocusChangeListener);
        }
        if (player != null) {
            // After release the field is cleared, so isInPlaybackState turns false.
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
        pendingVideo = null;
        // Unbinding only when bound avoids the exception that unbindService throws for a
        // connection that isn't registered. service is cleared here because onServiceDisconnected
        // isn't called on a deliberate unbind.
        if (bound) {
            bound = false;
            service = null;
            getContext().unbindService(connection);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player that outlived an earlier surface is attached again, which brings the picture
        // back when the screen returns.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Without a surface the player plays on (sound only) when asked to, else it pauses.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
            // This pause always takes the direct path, since backgroundPlaying is false here.
            if (!continuePlayWhenScreenOff && !backgroundPlaying) {
                pause();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for AT_MOST or EXACTLY, and the video's size only
        // for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fits the video inside the space by cross-multiplying. A 1920x1080 video in a
            // 1080x1920 space gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607
            // and width stays 1080.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
