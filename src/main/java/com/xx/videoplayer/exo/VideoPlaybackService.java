/*
 * Runs a media3 MediaSessionService that owns one ExoPlayer and the MediaSession wrapping it.
 * onCreate first puts the service in the foreground with a loading notification, then builds the
 * player and session and sets the notification provider. When the session posts its own
 * notification, onUpdateNotification cancels the loading one; both notifications use channel
 * "videoPlayer" but different ids. onBind and onGetSession hand out the session only while
 * isSessionReleased is false. onDestroy releases the player and session and clears the field, and
 * several paths (a controller disconnecting, a foreground start being refused, a start error, a
 * timeout) end with stopSelf.
 */
package com.xx.videoplayer.exo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.res.StringResources;

import player.notification.PlayerNotificationManager;

import app.player2.DrawableRes2;
import app.player2.StringRes2;

/**
 * media3 {@link MediaSessionService} hosting the player and its media session.
 */
public class VideoPlaybackService extends MediaSessionService {
    /**
     * Created in initializeSessionAndPlayer and set to null in onDestroy; a null value counts as
     * released in isSessionReleased.
     */
    public MediaSession mediaSession;

    /**
     * Stops the service whenever any controller disconnects from the session.
     */
    public class SessionCallback implements MediaSession.Callback {
        @Override
        public void onDisconnected(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller) {
            MediaSession.Callback.super.onDisconnected(session, controller);
            stopSelf();
        }
    }

    /**
     * Registered in onCreate; when the system refuses a foreground start, it posts the loading
     * notification with a cannot-resume message and then stops the service.
     */
    @UnstableApi
    public class ServiceListener implements Listener {
        @Override
        public void onForegroundServiceStartNotAllowedException() {
            showLoadingNotification(VideoPlaybackService.this, getString(StringRes2.vp_play_notification_cannot_be_resume));
            stopSelf();
        }
    }

    /**
     * Any exception from the media3 start handling stops the service, and START_NOT_STICKY keeps
     * the system from recreating it afterwards.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Throwable th) {
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * When the system's foreground time limit ends, the service leaves the foreground, removing
     * its notification, and stops.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds the tap target shared by the session activity and the loading notification: it opens
     * ExoVideoPlayerActivity with the extra from_playback_service=true. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, and FLAG_IMMUTABLE is required for
     * PendingIntents on recent Android versions.
     */
    private PendingIntent getSingleTopActivity() {
        return PendingIntent.getActivity(this, 0,
                new Intent(this, ExoVideoPlayerActivity.class).putExtra("from_playback_service", true).setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        // A released session must not be handed out to binding clients
        if (mediaSession == null || isSessionReleased(mediaSession)) {
            return null;
        }
        return super.onBind(intent);
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onCreate() {
        super.onCreate();
        startNotificationForLoading(getString(StringResources.click_to_play));
        initializeSessionAndPlayer();
        setListener(new ServiceListener());
    }

    @Nullable
    @Override
    public MediaSession onGetSession(@NonNull MediaSession.ControllerInfo controllerInfo) {
        // Also returns null when mediaSession is null, because isSessionReleased treats null as
        // released.
        if (isSessionReleased(mediaSession)) {
            return null;
        }
        return mediaSession;
    }

    @OptIn(markerClass = UnstableApi.class)
    private void initializeSessionAndPlayer() {
        // Lets video renderers join for up to 5000 ms and fall back to another decoder when one
        // fails to initialise; the player also manages audio focus, pauses when audio becomes
        // noisy and allows device volume control.
        DefaultRenderersFactory rendersFactory = new DefaultRenderersFactory(this)
                .setAllowedVideoJoiningTimeMs(5000)
                .setEnableDecoderFallback(true);
        ExoPlayer player = new ExoPlayer.Builder(this, rendersFactory)
                .setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus = */ true)
                .setHandleAudioBecomingNoisy(true)
                .setDeviceVolumeControlEnabled(true)
                .build();
        // setId allows several media sessions with different ids
        mediaSession = new MediaSession.Builder(this, player)
                .setCallback(new SessionCallback())
                .setSessionActivity(getSingleTopActivity())
                .setId(String.valueOf(System.identityHashCode(this)))
                .build();
        // The session notification uses id 10065, which differs from the loading notification's
        // 1655, so cancelling 1655 later leaves this one in place.
        DefaultMediaNotificationProvider provider = new DefaultMediaNotificationProvider.Builder(this)
                .setChannelId("videoPlayer")
                .setChannelName(StringRes2.vp_end_track)
                .setNotificationId(10065)
                .build();
        provider.setSmallIcon(DrawableRes2.vp_svg_notification_small_icon);
        setMediaNotificationProvider(provider);
    }

    @Override
    public void onUpdateNotification(@NonNull MediaSession session, boolean startInForegroundRequired) {
        // Exceptions from the superclass are swallowed; in that case the loading notification is
        // not cancelled and stays up.
        try {
            // the session notification replaces the loading notification
            super.onUpdateNotification(session, startInForegroundRequired);
            stopLoadingNotification();
        } catch (Throwable ignored) {
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onDestroy() {
        // The player is stopped and emptied before the player and session are released, and the
        // field is cleared, so later onBind and onGetSession calls return null.
        if (mediaSession != null) {
            Player player = mediaSession.getPlayer();
            player.stop();
            player.clearMediaItems();
            player.release();
            mediaSession.release();
            mediaSession = null;
        }
        // The ServiceListener set in onCreate is removed before the superclass teardown.
        clearListener();
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            //noinspection deprecation
            stopForeground(true);
        }
    }

    /**
     * Treats the session as released if it is null, has no player, the player's application looper
     * thread is no longer alive, or any of these checks throws.
     */
    private boolean isSessionReleased(@Nullable MediaSession session) {
        try {
            if (session == null) {
                return true;
            }
            Player player = session.getPlayer();
            return player == null || !player.getApplicationLooper().getThread().isAlive();
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Puts the service in the foreground with a placeholder notification until the session posts its own.
     */
    private void startNotificationForLoading(String loadingText) {
        int androidSDKInt = Build.VERSION.SDK_INT;
        // On API 33 and above, posting needs the POST_NOTIFICATIONS permission; without it the
        // service is not moved to the foreground here at all.
        if (androidSDKInt < 33 || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            PlayerNotificationManager.createChannel(this);
            String contentTitle = loadingText;
            try {
                Notification exoPlayerNotification = new NotificationCompat.Builder(this, "videoPlayer")
                        .setSmallIcon(DrawableRes2.vp_svg_notification_small_icon)
                        .setContentTitle(contentTitle)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentIntent(getSingleTopActivity())
                        .build();
                // The media-playback foreground type is passed only on API 34 and above; older
                // versions get 0. Failures to post or to go foreground are swallowed.
                ServiceCompat.startForeground(this, 1655,
                        exoPlayerNotification,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK : 0
                );
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Lets the inner ServiceListener reach the private loading-notification method on the given
     * service.
     */
    public static void showLoadingNotification(VideoPlaybackService service, String contentText) {
        service.startNotificationForLoading(contentText);
    }

    /**
     * Cancels only id 1655, the loading notification, and leaves the session notification in
     * place.
     */
    private void stopLoadingNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1655);
    }
}
