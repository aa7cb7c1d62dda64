/*
 * Runs music playback as a media library service: it builds an ExoPlayer with custom extractor and
 * data-source settings, wraps it in a LoopingForwardingPlayer and exposes it through a
 * MediaLibrarySession with a media notification. Before the player exists, onCreate posts a simple
 * loading notification and enters the foreground, then registers three LiveData observers that
 * push volume-enhance, equalizer and audio-focus/headphone settings into the running player. The
 * equalizer and loudness effects are created lazily once the player reports a nonzero audio
 * session id, and updateVolumeEnhancer does nothing until then. onDestroy undoes this in order: it
 * leaves the foreground, releases the session and player, and removes the same observer instances.
 */
package com.ralriren.player.exo.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.lifecycle.Observer;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.session.CommandButton;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionCommand;

import app.player.LoudnessController;
import app.player.PlayerLiveDataHolder;
import app.equalizer.EqualizerManager;
import app.log.PlaybackArguments;
import app.log.PlaybackController;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Drawable2;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;
import app.util.ToastUtils;
import app.volume.CustomVolumeView;

import com.google.common.collect.ImmutableList;
import com.ralriren.player.exo.LoopingForwardingPlayer;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.PitchSelectDialog;
import com.ralriren.views.SpeedSelectDialog;

import notification.NotificationChannels;

import java.util.Map;

@UnstableApi public class MusicPlayerService extends MediaLibraryService {
    private static final String TAG_MUSIC_SERVICE = "MusicPlayerService";
    public MediaLibrarySession librarySession;
    public EqualizerManager equalizer;
    public LoudnessController volumeEnhancer;

    /**
     * Gives the session a new MediaLibrarySessionCallback each time; it is called once, while the
     * session is built in initializeSessionAndPlayer.
     */
    @OptIn(markerClass = UnstableApi.class) private MediaLibrarySession.Callback createMediaLibrarySessionCallback() {
        return new MediaLibrarySessionCallback();
    }

    /**
     * Channels exist only from API 26. The id "MusicPlayer" must match the channel id passed to
     * NotificationCompat.Builder in startNotificationForLoading.
     */
    private void ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannels.createNotificationChannelByChannelIdIfNeed(this, "MusicPlayer", "player", NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Stops the service from static code, using StorageHelper.getInstance() as the Context. Any
     * Throwable, such as a null context, is swallowed, so callers get no error.
     */
    public static void forceStop() {
        if (LogUtils.debugEnabled) {
            Log.d("MusicPlayerService", "forceStop---------");
        }
        try {
            Context mContext = StorageHelper.getInstance();
            mContext.stopService(new Intent(StorageHelper.getInstance(), MusicPlayerService.class));
        } catch (Throwable ignore) {

        }
    }

    /**
     * Starts from the player's current parameters and replaces pitch and speed with the dialog
     * selections only where they differ. Example: current speed 1.0 and pitch 1.0, with selections
     * speed 1.5 and pitch 1.0, gives withSpeed(1.5) and an unchanged pitch.
     */
    @NonNull
    @OptIn(markerClass = UnstableApi.class) private static PlaybackParameters getPlaybackParameters(ExoPlayer player) {
        PlaybackParameters playbackParameters = player.getPlaybackParameters();
        float pitch = playbackParameters.pitch;
        float speed = playbackParameters.speed;
        float selectPitch = PitchSelectDialog.getSelectPitch();
        float selectSpeed = SpeedSelectDialog.getSelectSpeed();
        if (selectPitch != pitch) {
            playbackParameters = playbackParameters.withPitch(selectPitch);
        }

        if (selectSpeed != speed) {
            playbackParameters = playbackParameters.withSpeed(selectSpeed);
        }
        return playbackParameters;
    }

    /**
     * Maps the enhance percent from CustomVolumeView to the level handed to the loudness
     * controller: 150 becomes 300, 200 becomes 500 and 300 becomes 1000. Any other value, such as
     * 0 or 120, is passed through unchanged.
     */
    private int getRealVolPercent() {
        int enhanceVolumePercent = CustomVolumeView.getEnhanceVolumePercent();
        if (enhanceVolumePercent == 150) {
            return 300;
        } else if (enhanceVolumePercent == 200) {
            return 500;
        } else if (enhanceVolumePercent == 300) {
            return 1000;
        } else {
            return enhanceVolumePercent;
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and refresh
     * its extras. FLAG_IMMUTABLE is needed for PendingIntents on recent Android versions.
     */
    private PendingIntent getSingleTopActivity() {
        return PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).putExtra("from_music_playback_service", true).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @OptIn(markerClass = UnstableApi.class) private void initializeSessionAndPlayer() {
        // The same extractor factory is used for every item the player loads. It enables
        // constant-bitrate seeking and sets per-format flags for MP4, MP3, FLAC, ADTS and AMR.
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                .setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS)
                .setMp3ExtractorFlags(Mp3Extractor.FLAG_DISABLE_ID3_METADATA).setFlacExtractorFlags(FlacExtractor.FLAG_DISABLE_ID3_METADATA)
                .setAdtsExtractorFlags(2).setAmrExtractorFlags(2);

        // Audio focus is handled only when the user has not chosen to ignore it, and playback
        // pauses on headphone unplug only when the user has not chosen to keep playing. The
        // audioFocusObserver can later change both settings.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(this, defaultExtractorsFactory)
                        .setDataSourceFactory(new PlayDataSourceFactory(this)))
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(), !PlayerLiveDataHolder.isIgnoredAudioFocus())
                .setHandleAudioBecomingNoisy(!PlayerLiveDataHolder.isHeadPhoneOutContinue()).setWakeMode(C.WAKE_MODE_NETWORK).build();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(@Player.State int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onPlaybackStateChanged getAudioSessionId=" + exoPlayer.getAudioSessionId() + ",playbackState=" + playbackState);
                }
                // A session id of 0 means no audio session exists yet. Creating effects on it
                // would fail, so they wait for a later state change.
                if (exoPlayer.getAudioSessionId() == 0) {
                    return;
                }
                // Each effect is created once per service instance and then reused. A new session
                // id later does not rebuild them.
                if (equalizer == null) {
                    equalizer = new EqualizerManager(exoPlayer.getAudioSessionId());
                    equalizer.setEqualizerEnabled();
                }
                if (volumeEnhancer == null) {
                    volumeEnhancer = new LoudnessController(exoPlayer.getAudioSessionId());
                    // Applies the stored enhance level right away, because the
                    // volumeEnhanceObserver may have fired while volumeEnhancer was still null and
                    // been ignored.
                    updateVolumeEnhancer(getRealVolPercent());
                }
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                // After any user seek, playback resumes even if it was paused before the seek.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    exoPlayer.setPlayWhenReady(true);
                }
            }
        });
        exoPlayer.setPlaybackParameters(getPlaybackParameters(exoPlayer));

        if (LogUtils.debugEnabled) {
            exoPlayer.addAnalyticsListener(new EventLogger("x_mp_event"));
        }
        CommandButton closeCommandButton = new CommandButton.Builder(CommandButton.ICON_UNDEFINED).setDisplayName("Stop").setCustomIconResId(DrawableRes2.svg_close_white_small)
                .setSessionCommand(new SessionCommand("musix.close", new Bundle())).build();
        // The session holds the wrapper and not the raw ExoPlayer. Code that needs ExoPlayer
        // calls, such as audioFocusObserver, must unwrap it through getWrappedPlayer().
        librarySession = new MediaLibrarySession.Builder(this, new LoopingForwardingPlayer(exoPlayer) ,createMediaLibrarySessionCallback())
                .setId(String.valueOf(System.identityHashCode(this))).setBitmapLoader(new GlideBitmapLoader(this)).setCustomLayout(ImmutableList.of(closeCommandButton))
                .setSessionActivity(getSingleTopActivity()).build();
        DefaultMediaNotificationProvider defaultMediaNotificationProvider = new DefaultMediaNotificationProvider(this);
        // Picks the same icon as getSmallIcon(), so the loading notification and the media
        // notification match.
        defaultMediaNotificationProvider.setSmallIcon(StorageHelper.isAndroidR() ? DrawableRes2.svg_small_logo : Drawable2.ic_launcher);
        setMediaNotificationProvider(defaultMediaNotificationProvider);
    }

    /**
     * Treats a session as live only when its player exists and the thread of that player's
     * application looper is still alive. A null session, a null player, a dead thread or any
     * exception counts as released.
     */
    private boolean isSessionReleased(MediaSession session) {
        if (session == null) {
            return true;
        }
        try {
            Player player = session.getPlayer();
            if (player != null && player.getApplicationLooper().getThread().isAlive()) {
                return false;
            }
        } catch (Exception e) {
            // 捕获异常表示已释放
        }
        return true;
    }

    /**
     * Declared after the methods, but as an instance initializer it is set before the constructor
     * body runs. The observers created there can therefore use it.
     */
    public String tag = MusicPlayerService.TAG_MUSIC_SERVICE;

    public Observer<OneShotHolder<Integer>> volumeEnhanceObserver;
    public Observer<OneShotHolder<Boolean>> equalizerObserver;
    public Observer<OneShotHolder<Map<String, Boolean>>> audioFocusObserver;

    /**
     * The observers are built once per instance so that onDestroy can remove exactly the objects
     * that onCreate registered with observeForever.
     */
    public MusicPlayerService() {
        volumeEnhanceObserver = integerOneShotHolder -> {
            // Skips null holders and holders whose isGeted() already reports true, so a value that
            // has been handled is not applied again.
            if (integerOneShotHolder == null || integerOneShotHolder.isGeted()) {
                return;
            }
            Integer volumeEnhancer = integerOneShotHolder.getData();
            if (LogUtils.debugEnabled) {
                Log.d(tag, "getVolumeEnhanceLiveData volumeEnhancer=" + volumeEnhancer);
            }
            updateVolumeEnhancer(volumeEnhancer);
        };
        equalizerObserver = booleanOneShotHolder -> {

            if (booleanOneShotHolder == null || booleanOneShotHolder.isGeted()) {
                return;
            }
            Boolean equalizer = booleanOneShotHolder.getData();
            if (LogUtils.debugEnabled) {
                Log.d(tag, "getEqualizerObserverLiveData equalizer=" + equalizer);
            }
            // The Boolean payload is only logged. The equalizer reapplies its own state through
            // the no-argument setEqualizerEnabled().
            if (this.equalizer != null) {
                this.equalizer.setEqualizerEnabled();
            }
        };
        audioFocusObserver = integerMapOneShotHolder -> {

            if (integerMapOneShotHolder == null || integerMapOneShotHolder.isGeted()) {
                return;
            }
            Map<String, Boolean> data = integerMapOneShotHolder.getData();
            if (LogUtils.debugEnabled) {
                Log.d(tag, "audioFocusObserver data=" + data);
            }
            MediaSession librarySession = this.librarySession;
            if (librarySession != null) {
                Player player = librarySession.getPlayer();
                if (player instanceof LoopingForwardingPlayer) {
                    Player wrapped = ((LoopingForwardingPlayer) player).getWrappedPlayer();
                    if (wrapped instanceof ExoPlayer) {
                        ExoPlayer exoPlayer = (ExoPlayer) wrapped;

                        // Each key is applied only if present, so a missing key leaves that
                        // setting as it is. A true "audio_focus" turns focus handling off, and a
                        // false or null value turns it on. Likewise a true "headphone" stops
                        // pausing on unplug.
                        if (data.containsKey("audio_focus")) {
                            Boolean ignoredAudioFocus = data.get("audio_focus");
                            exoPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(), !Boolean.TRUE.equals(ignoredAudioFocus));
                        }
                        if (data.containsKey("headphone")) {
                            Boolean headphone = data.get("headphone");
                            exoPlayer.setHandleAudioBecomingNoisy(!Boolean.TRUE.equals(headphone));
                        }
                    }
                }

            }
        };
    }

    public static void showLoadingNotification(MusicPlayerService musicPlayerService, String title) {
        musicPlayerService.startNotificationForLoading(title);
    }

    /**
     * Does nothing when notifications are disabled. Otherwise it posts an ongoing notification
     * with the given title and promotes the service to the foreground with id 1550. Before API Q
     * no service type is passed, and from Q on the media-playback type is used. Any failure,
     * including a refused startForeground, is logged only in debug builds.
     */
    private void startNotificationForLoading(String title) {
        if (ToastUtils.isNotificationNotEnabled(this)) {
            return;
        }
        ensureNotificationChannel();
        Notification notification = null;
        try {
            if (StorageHelper.isAndroidSAndTargetS()) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MusicPlayer").setSmallIcon(getSmallIcon()).setContentTitle(title).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(false).setOngoing(true).setContentIntent(getSingleTopActivity()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                notification = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MusicPlayer").setSmallIcon(getSmallIcon()).setContentTitle(title).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(false).setOngoing(true).setContentIntent(getSingleTopActivity()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                notification = builder.build();
            }
            ServiceCompat.startForeground(this, 1550, notification, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? 0 : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            if (LogUtils.debugEnabled) {
                Log.d(tag, "startNotificationForLoading startForeground-----");
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "startNotificationForLoading failed", e);
            }
        }
    }

    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);


    }

    /**
     * Android calls this when a foreground service of the given type runs past its time limit. The
     * notification is removed and the service stops itself.
     */
    @Override
    public void onTimeout(int startId, int foregroundServiceType) {
        super.onTimeout(startId, foregroundServiceType);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }


    @OptIn(markerClass = UnstableApi.class) @Override public void onCreate() {
        super.onCreate();
        if (LogUtils.debugEnabled) {
            Log.d(tag, "music playback service onCreate--");
        }
        // The foreground notification is posted before the player and session are built, so the
        // service is already in the foreground while that setup runs.
        startNotificationForLoading(getString(StringResources.click_to_play));
        initializeSessionAndPlayer();
        setListener(new ServiceListener());
        // observeForever has no lifecycle owner, so these registrations stay until onDestroy
        // removes them.
        PlayerLiveDataHolder.getVolumeEnhanceLiveData().observeForever(volumeEnhanceObserver);
        PlayerLiveDataHolder.getEqualizerOpenLiveData().observeForever(equalizerObserver);
        PlayerLiveDataHolder.getFocusChangeLiveData().observeForever(audioFocusObserver);


    }

    /**
     * Returns no binder while the session is missing or released, so clients cannot connect to a
     * dead session.
     */
    @Nullable @Override public IBinder onBind(@Nullable Intent intent) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "onBind mediaLibrarySession=" + librarySession);
        }
        if (librarySession != null && !isSessionReleased(librarySession)) {
            return super.onBind(intent);
        } else {
            return null;
        }
    }

    @OptIn(markerClass = UnstableApi.class) @Override public void onDestroy() {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "music playback service onDestroy--");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
        // The field is cleared before the release, so onGetSession and onBind called during
        // teardown see null. The session is released first, then its player.
        MediaSession localSession = librarySession;
        librarySession = null;
        if (localSession != null) {
            localSession.release();
            Player player = localSession.getPlayer();
            player.release();
        }
        clearListener();
        PlaybackController.setIsMediaBrowserInit(false);
        PlayerLiveDataHolder.getVolumeEnhanceLiveData().removeObserver(volumeEnhanceObserver);
        PlayerLiveDataHolder.getEqualizerOpenLiveData().removeObserver(equalizerObserver);
        PlayerLiveDataHolder.getFocusChangeLiveData().removeObserver(audioFocusObserver);
    }

    public int getSmallIcon() {
        if (StorageHelper.isAndroidR()) {
            return DrawableRes2.svg_small_logo;
        }

        return Drawable2.ic_launcher;
    }

    /**
     * If the superclass throws while handling the start intent, the service stops itself and
     * returns START_NOT_STICKY so the system does not restart it. On success the superclass result
     * is returned.
     */
    @Override public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG_MUSIC_SERVICE, "onStartCommand---------startId=" + startId);
        }
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "onStartCommand error", e);
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Swallows every failure from the superclass update, so a refused foreground start cannot
     * crash the service. On API S and above, the foreground-start exception only adds an extra
     * debug log line.
     */
    @Override
    public void onUpdateNotification(@NonNull MediaSession session, boolean startInForegroundRequired) {
        try {
            super.onUpdateNotification(session, startInForegroundRequired);
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "onUpdateNotification error,startInForegroundRequired=" + startInForegroundRequired, throwable);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && throwable instanceof ForegroundServiceStartNotAllowedException) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "后台启动前台服务受限，已捕获");
                }
            }
        }
    }

    @Override public void onTaskRemoved(@Nullable Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "onTaskRemoved rootIntent=" + rootIntent);
        }
    }

    /**
     * Returns early until the loudness controller exists, which happens only after the first
     * nonzero audio session id. A positive value enables enhancement at that level, and zero or a
     * negative value disables it. The equalizer follows that on/off state only while
     * isUserEqualizerEnabled() is false, and any failure in the effects is ignored.
     */
    public void updateVolumeEnhancer(int volumeEnhancer) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "updateVolumeEnhancer volumeEnhancer=" + this.volumeEnhancer + ",enhancePercent=" + volumeEnhancer);
        }
        if (this.volumeEnhancer == null) {
            return;
        }
        try {
            if (volumeEnhancer > 0) {
                this.volumeEnhancer.enableEnhance();
                this.volumeEnhancer.setEnhanceLevel(volumeEnhancer);
                if (this.equalizer != null && !this.equalizer.isUserEqualizerEnabled()) {
                    this.equalizer.setEqualizerEnabled(true);
                }
            } else {
                this.volumeEnhancer.disableEnhance();
                if (this.equalizer != null && !this.equalizer.isUserEqualizerEnabled()) {
                    this.equalizer.setEqualizerEnabled(false);
                }
            }
        } catch (Throwable ignored) {
        }
        if (LogUtils.debugEnabled) {
            Log.d(tag, "updateVolumeEnhancer volumeEnhancer isEnhanced=" + this.volumeEnhancer.isEnhanced());
        }

    }

    /**
     * Gives controllers no session once it is released, instead of a session with a dead player.
     */
    @Nullable @Override public MediaLibrarySession onGetSession(@NonNull MediaSession.ControllerInfo controllerInfo) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "onGetSession mediaLibrarySession=" + librarySession);
        }
        return isSessionReleased(librarySession) ? null : librarySession;
    }

    @UnstableApi
    public class ServiceListener implements MediaSessionService.Listener {
        /**
         * MediaSessionService calls this when it is not allowed to start in the foreground. The
         * service shows the error title through the loading notification and then stops.
         */
        @Override public void onForegroundServiceStartNotAllowedException() {
            PlaybackArguments.logError("onForegroundServiceStartNotAllowedException");
            showLoadingNotification(MusicPlayerService.this, getString(StringResources.play_error));
            stopSelf();
        }
    }
}
