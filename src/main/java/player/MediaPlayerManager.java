/*
 * Owns at most one MediaPlayer at a time and reports its life to a MediaPlayerListener. start
 * releases any current player and records the song. It then either prepares a local or direct link
 * at once, or resolves a watch link on the network executor and posts the result to the
 * main-thread handler. The prepared callback starts playback, applies speed and pitch and runs the
 * once-a-second progress loop. prepared is true only while mediaPlayer exists, which lets the
 * controls use the player unchecked.
 */
package player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.views.PitchSelectDialog;
import com.ralriren.views.SpeedSelectDialog;

import java.io.FileNotFoundException;

import app.equalizer.EqualizerManager;
import app.util.AppExecutors;
import playurl.ParsePlayUrlRunnable;

/**
 * Plays one song at a time with the platform MediaPlayer for the older music service. An online
 * song's watch page is first resolved to its stream link (ParsePlayUrlRunnable, as the Media3
 * player's data source does). Every player keeps one audio session, so the equalizer stays on it.
 */
public class MediaPlayerManager {
    public final Context context;
    public final MediaPlayerListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int audioSessionId;
    public MediaPlayer mediaPlayer;
    public PlayListEntity playingSong;
    /**
     * Set in the prepared callback and cleared by stop; pause, resume, seek and the toggle leave
     * the player alone while it is false.
     */
    public boolean prepared;
    public boolean screenOff;
    public float speed = SpeedSelectDialog.getSelectSpeed();
    public float pitch = PitchSelectDialog.getSelectPitch();
    public EqualizerManager equalizerManager;

    /**
     * Reports the position every second while playing and the screen is on.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                listener.onMediaProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), playingSong);
            }
            // The loop reschedules even when nothing plays, and ends only when the screen turns
            // off or the player is gone; pause and stop cancel it directly.
            if (!screenOff && mediaPlayer != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaPlayerManager(Context context, MediaPlayerListener listener) {
        this.context = context;
        this.listener = listener;
        audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }

    public PlayListEntity getPlayingSong() {
        return playingSong;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Drops the loaded song and releases its player.
     */
    public void clear() {
        stop();
        playingSong = null;
    }

    /**
     * Releases the player; the song stays loaded, so playOrPause starts it again.
     */
    public void stop() {
        // Cancelled first so no pending tick runs after the player is gone.
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void start(PlayListEntity entity) {
        // Releasing first means a late parse result for an older song finds playingSong changed
        // and is dropped.
        stop();
        playingSong = entity;
        MusicEntity musicEntity = entity.getMusicEntity();
        String uri = musicEntity.getUri();
        // Only an online, non-radio link containing watch?v= is resolved; anything else is played
        // directly.
        if (musicEntity.isOnline() && !musicEntity.isRadio() && uri != null && uri.contains("watch?v=")) {
            AppExecutors.getInstance().networkIo().execute(new ParsePlayUrlRunnable(uri, (parsed, parsedUrl, e) -> handler.post(() -> {
                // A song started meanwhile, or a player already made for this song, replaces this one.
                if (playingSong != entity || mediaPlayer != null) {
                    return;
                }
                if (e != null || !parsed || TextUtils.isEmpty(parsedUrl)) {
                    listener.onParseUrlFailed(entity, e != null ? e : new Throwable("url is invalid"));
                } else {
                    prepare(entity, Uri.parse(parsedUrl));
                }
            })));
        } else {
            prepare(entity, Uri.parse(TextUtils.isEmpty(uri) ? "file://" + musicEntity.getFilePath() : uri));
        }
    }

    private void prepare(PlayListEntity entity, Uri uri) {
        MediaPlayer player = new MediaPlayer();
        // Stored before setDataSource so the stop() in the failure branches releases this very
        // player.
        mediaPlayer = player;
        // The session id has to be set before setDataSource, as MediaPlayer requires.
        player.setAudioSessionId(audioSessionId);
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            // Set before start and applyPlaybackParams, because that method acts only when
            // isPlaying, which needs prepared.
            prepared = true;
            mp.start();
            applyPlaybackParams();
            listener.onMediaPrepared(entity, mp.getDuration());
            // Removed before posting so only one progress loop runs.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // The player is released at once; the listener's answer goes back to MediaPlayer as
            // whether the error was handled.
            stop();
            return listener.onMediaError(what, extra, entity);
        });
        player.setOnCompletionListener(mp -> {
            // The player stays prepared, so resume() calls start() again, which plays from the
            // beginning.
            handler.removeCallbacks(progressRunnable);
            listener.onMediaCompletion(entity);
        });
        // The catches are checked in order, and the last one reports anything else as
        // MEDIA_ERROR_UNKNOWN; the listener's return value is not used on these paths.
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (SecurityException e) {
            stop();
            listener.onMediaError(-405, 0, entity);
        } catch (FileNotFoundException e) {
            stop();
            listener.onMediaError(-404, 0, entity);
        } catch (Throwable e) {
            stop();
            listener.onMediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, entity);
        }
    }

    /**
     * Toggles the given song when it is the one loaded and ready; any other song is started.
     */
    public void playOrPause(PlayListEntity entity) {
        // Compares by reference: an equal row held in a different object restarts the song.
        if (prepared && entity == playingSong) {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else if (entity != null) {
            start(entity);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
            // The position is read after pausing, so it is where playback stopped.
            listener.onMediaPause(playingSong, mediaPlayer.getCurrentPosition());
        }
    }

    public void resume() {
        // Also restarts a completed song, since completion leaves prepared true.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            applyPlaybackParams();
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
            listener.onMediaResume(playingSong, mediaPlayer.getCurrentPosition());
        }
    }

    public void seekToProgress(int progress) {
        if (prepared) {
            mediaPlayer.seekTo(progress);
            listener.onMediaSeekTo(progress, playingSong);
        }
    }

    public void setSpeed(float speed) {
        // Kept even while paused; resume and the prepared callback apply it later.
        this.speed = speed;
        applyPlaybackParams();
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        applyPlaybackParams();
    }

    /**
     * Only while playing: a speed set on a paused player would start it.
     */
    private void applyPlaybackParams() {
        if (isPlaying()) {
            try {
                // Starting from the current params keeps their other fields; a value the device
                // rejects throws and is ignored, leaving the old rate.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed).setPitch(pitch));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * No position reports while the screen is off.
     */
    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
        handler.removeCallbacks(progressRunnable);
        if (!screenOff) {
            // Restarted even when paused: the loop then reports nothing but keeps ticking while a
            // player exists.
            handler.post(progressRunnable);
        }
    }

    public EqualizerManager getEqualizerManager() {
        // Built lazily on the shared session id, so it covers every later player without being
        // rebuilt.
        if (equalizerManager == null) {
            equalizerManager = new EqualizerManager(audioSessionId);
        }
        return equalizerManager;
    }

    public void onDestroy() {
        clear();
        if (equalizerManager != null) {
            equalizerManager.releaseEqualizer();
            equalizerManager = null;
        }
    }
}
