/*
 * Shows one ongoing notification under id 1655 for the item a service is playing and keeps a media
 * session's metadata and playback state in step with it. updateNotification is the entry point: a
 * null item cancels everything, a new uri drops the cached builder so the delegate builds a new
 * one, and the same uri reuses the builder and only refreshes the play state. The delegate is a
 * media-style notification from Android M on and a custom RemoteViews layout before that. On
 * Android O and later the first notification after a reset puts the service in the foreground.
 * cancelNotification clears the builder and the foreground flag so that the next update starts
 * over.
 */
package player.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;

import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.util.AppUtils;
import app.util.LogUtils;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.xx.videoplayer.util.VideoInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@SuppressLint("UnspecifiedImmutableFlag")
public class PlayerNotificationManager {

	public final String logTag = "player_notification_mg";
	/**
	 * True once startForeground has run since the last cancel; compareAndSet lets only one caller
	 * start the foreground.
	 */
	public final AtomicBoolean foreground = new AtomicBoolean(false);
	public boolean useMediaStyle;
	public Service service;
	/**
	 * Uri the current builder was made for; setting it to null forces the next update to rebuild.
	 */
	public AtomicReference<String> currentUri = new AtomicReference<>();
	public BaseNotification delegate;
	public NotificationManagerCompat notificationManager;
	/**
	 * Reused while the uri stays the same; null means the next update creates a new builder.
	 */
	public NotificationCompat.Builder notificationBuilder;
	/**
	 * The play state last shown for a song of the older music service.
	 */
	public boolean songPlaying;

	/**
	 * Picks the delegate at once, so delegate is set before any update arrives.
	 */
	public PlayerNotificationManager(Service service) {
		this.service = service;
		notificationManager = NotificationManagerCompat.from(service);
		useMediaStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		createAbsNotification();
	}

	/**
	 * Lets the inner delegate classes reach the owning manager's application context.
	 */
	public static Context contextOf(PlayerNotificationManager manager) {
		return manager.getApplicationContext();
	}

	/**
	 * Recomputes the flag from the SDK level and reports whether it differs; SDK_INT is fixed for
	 * a running process, so after the constructor this returns false.
	 */
	private boolean checkUseMediaStyleFlagChanged() {
		boolean useMediaStyle = this.useMediaStyle;
		this.useMediaStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		return (useMediaStyle != isUseMediaStyle());
	}

	private void createAbsNotification() {
		if (isUseMediaStyle()) {
			this.delegate = new MediaStyleNotification();
		} else {
			this.delegate = new CustomViewNotification();
		}
	}

	/**
	 * Creates the silent "videoPlayer" channel on Android O and later, with no vibration or badge
	 * and public lock-screen visibility. Both builders post to this channel id, so this must have
	 * run before a notification is posted there. An existing channel is left unchanged.
	 */
	public static void createChannel(Context context) {
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			int Importance;
			Importance = NotificationManager.IMPORTANCE_DEFAULT;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final String channelId = "videoPlayer";
				NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

				if (channel == null) {
					channel = new NotificationChannel(
							channelId,
							"Video Play",
							Importance
					);
					channel.enableVibration(false);
					channel.setShowBadge(false);
					channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
					channel.setVibrationPattern(new long[]{0});
					channel.setSound(null, null);
					notificationManager.createNotificationChannel(channel);
				}
			}
		}
	}

	private Context getApplicationContext() {
		return service.getApplicationContext();
	}

	/**
	 * Posts under the fixed id 1655 and swallows every error, logging it only in debug builds.
	 * Below O the service is not moved to the foreground here.
	 */
	@SuppressLint({
			"MissingPermission",
	})
	private void notifyNotification(Notification notification) {
		try {
			// Recreates the manager if it has been cleared.
			if (notificationManager == null) {
				notificationManager = NotificationManagerCompat.from(service);
			}
			final int sdkInt = Build.VERSION.SDK_INT;
			if (sdkInt >= Build.VERSION_CODES.O) {
				// the first notification after a reset puts the service in the foreground
				if (foreground.compareAndSet(false, true)) {
					try {
						ServiceCompat.startForeground(
								service,
								1655,
								notification,
								sdkInt >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK : 0
						);
					} catch (Throwable t) {
						// Resets the flag so that the next notification tries startForeground
						// again, then rethrows to the outer catch.
						foreground.set(false);
						throw t;
					}
				} else {
					notificationManager.notify(1655, notification);
				}
			} else {
				notificationManager.notify(1655, notification);
			}
		} catch (Throwable e) {
			if (LogUtils.debugEnabled) {
				Log.e(logTag, "startNotification e=" + e);
			}
		}
	}

	/**
	 * Removes the notification and the foreground state, then clears the builder and flag so that
	 * the next update rebuilds and goes back into the foreground.
	 */
	public void cancelNotification() {
		try {
			if (notificationManager != null) {
				notificationManager.cancel(1655);
			}
			service.stopForeground(true);
			notificationBuilder = null;
			foreground.set(false);
		} catch (Throwable e) {
			if (LogUtils.debugEnabled) {
				Log.e(logTag, "cancelNotification e=" + e);
			}
		}
	}

	@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
	public boolean isUseMediaStyle() {
		return useMediaStyle;
	}

	/**
	 * Only the media-style delegate acts on this, and it does so only when the state value
	 * changes.
	 */
	public void updateMediaSessionCompatPlaybackState(
			@Nullable MediaSessionCompat mediaSessionCompat, int playbackState, int position) {
		if (delegate != null) {
			delegate.setMediaSessionCompatPlaybackState(mediaSessionCompat,
					playbackState,
					position);
		}
	}

	/**
	 * Any exception inside is logged in debug builds and otherwise ignored.
	 */
	public void updateNotification(
			@Nullable MediaSessionCompat mediaSessionCompat,
			VideoInfo videoInfo,
			boolean playing) {
		try {
			if (LogUtils.debugEnabled) {
				Log.d(logTag, "updateNotification-------playing=" + playing + ",data=" + videoInfo);
			}

			// A null item ends playback display: the uri is forgotten and the notification is
			// cancelled.
			if (videoInfo == null) {
				currentUri.set(null);
				cancelNotification();
				return;
			}

			if (LogUtils.debugEnabled) {
				Log.d(logTag, "updateNotification-------currentPlayingUri=" + currentUri.get()
						+ ",new uri=" + videoInfo.getUri() + ",notificationBuilder=" + notificationBuilder);
			}

			// TextUtils.equals treats two nulls as equal. For example, uri "a" followed by "a"
			// reuses the builder, while a later "b" rebuilds it.
			if (!TextUtils.equals(currentUri.get(), videoInfo.getUri())) {
				currentUri.set(videoInfo.getUri());
				notificationBuilder = null;
			}

			if (notificationBuilder == null) {
				boolean useMediaStyleFlagChanged = checkUseMediaStyleFlagChanged();
				if (LogUtils.debugEnabled) {
					Log.d(logTag, "updateNotification-------useMediaStyleFlagChanged=" + useMediaStyleFlagChanged + ",iNotification="
							+ delegate);
				}
				if (useMediaStyleFlagChanged) {
					createAbsNotification();
				}

				// Creating the builder first matters because the media-style delegate resets its
				// cached duration and state there, which lets the following metadata and state
				// calls reach the session.
				notificationBuilder = delegate.createNotificationBuilder(mediaSessionCompat,
						videoInfo);
				delegate.setMediaSessionCompatMetadata(
						mediaSessionCompat,
						videoInfo.getDuration(),
						videoInfo.getTitle(),
						"");
				// Passes a fixed position of 1.
				delegate.setMediaSessionCompatPlaybackState(
						mediaSessionCompat,
						playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
						1);
				delegate.updatePlayStatus(notificationBuilder, playing);
				notifyNotification(notificationBuilder.build());
				// Runs after the notification is posted; both delegates leave it empty.
				delegate.updateNotificationIcon(notificationBuilder, videoInfo);
			} else {
				delegate.updatePlayStatus(notificationBuilder, playing);
				// With the media-style delegate this only takes effect while the cached duration
				// is still zero or less, so the title is not refreshed here.
				delegate.setMediaSessionCompatMetadata(
						mediaSessionCompat,
						videoInfo.getDuration(),
						videoInfo.getTitle(),
						"");
				delegate.setMediaSessionCompatPlaybackState(
						mediaSessionCompat,
						playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
						1);
				notifyNotification(notificationBuilder.build());
			}
		} catch (Throwable e) {
			if (LogUtils.debugEnabled) {
				Log.e(logTag, "updateNotification e=" + e);
			}
		}
	}

	/**
	 * A song of the older music service, shown as its title, uri and duration.
	 */
	public void updateNotification(@Nullable MediaSessionCompat mediaSessionCompat,
			PlayListEntity playListEntity, boolean playing) {
		// Remembers the play state so that the title-change overload can reuse it.
		songPlaying = playing;
		// An entity rejected by canUse, or one without music, yields a null item and so cancels
		// the notification.
		MusicEntity musicEntity = PlayListEntity.canUse(playListEntity) ? playListEntity.getMusicEntity() : null;
		updateNotification(mediaSessionCompat, musicEntity == null ? null : new VideoInfo(musicEntity.getUri(),
				musicEntity.getTitle(), (int) musicEntity.getDuration(), musicEntity.getCoverUrl()), playing);
	}

	/**
	 * The same song under a new title or artist: the notification is built again.
	 */
	public void updateNotification(@Nullable MediaSessionCompat mediaSessionCompat, MusicEntity musicEntity) {
		// Clearing the uri forces a rebuild even though the song's uri is unchanged, so the new
		// title reaches the notification.
		currentUri.set(null);
		PlayListEntity playListEntity = new PlayListEntity();
		playListEntity.setMusicEntity(musicEntity);
		updateNotification(mediaSessionCompat, playListEntity, songPlaying);
	}

	public abstract class BaseNotification {

		/**
		 * Uses the package's launch intent, or a bare MAIN/LAUNCHER intent if there is none, and
		 * marks it with the from_video_player extra.
		 */
		public PendingIntent createPendingIntent() {
			Context context = contextOf(PlayerNotificationManager.this);
			String packageName = context.getPackageName();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			intent.setPackage(packageName);
			intent.putExtra("from_video_player", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			return PendingIntent.getActivity(
					contextOf(PlayerNotificationManager.this),
					0,
					intent,
					AppUtils.getPendingIntentFlags()
			);
		}

		public abstract void updatePlayStatus(NotificationCompat.Builder builder, boolean playing);

		public abstract void updateNotificationIcon(NotificationCompat.Builder builder,
													VideoInfo videoInfo);

		public abstract Builder createNotificationBuilder(MediaSessionCompat compat,
														  VideoInfo data);

		/**
		 * Both session hooks are empty by default, so the custom-view delegate leaves the media
		 * session untouched.
		 */
		public void setMediaSessionCompatPlaybackState(MediaSessionCompat compat,
													   int playbackState, int position) {

		}

		public void setMediaSessionCompatMetadata(MediaSessionCompat compat,
												  long duration, String title, String art) {

		}

	}

	public class CustomViewNotification extends BaseNotification {

		/**
		 * A single RemoteViews per delegate, reused by every builder that delegate creates; the
		 * title and the play icon are set on it.
		 */
		public RemoteViews remoteViews = new RemoteViews(
				service.getPackageName(),
				LayoutRes.video_player_small_notification
		);

		/**
		 * Wires the play and close views to broadcasts. Both use request code 0, but their intents
		 * carry different actions, so they remain distinct pending intents. Any failure leaves the
		 * buttons unwired.
		 */
		@SuppressLint("WrongConstant")
		private void setListener(RemoteViews view) {
			try {
				final int mpis;
				mpis = AppUtils.getPendingIntentFlags();

				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						contextOf(PlayerNotificationManager.this),
						0,
						PlayerActions.pauseOrPlayActionIntent(service),
						mpis
				);
				view.setOnClickPendingIntent(IdRes2.ivPlay, pendingIntent);

				pendingIntent = PendingIntent.getBroadcast(
						contextOf(PlayerNotificationManager.this),
						0,
						PlayerActions.closeActionIntent(service),
						mpis
				);
				view.setOnClickPendingIntent(IdRes2.ivClose, pendingIntent);

			} catch (Exception ignored) {
			}
		}

		@Override
		public void updateNotificationIcon(Builder builder, VideoInfo videoInfo) {

		}

		@Override
		public void updatePlayStatus(Builder builder, boolean playing) {
			// While playing, the button shows the pause icon, and while paused it shows the play
			// icon.
			remoteViews.setImageViewResource(
					IdRes2.ivPlay,
					playing
							? DrawableRes2.vp_svg_ic_notification_play_pause
							: DrawableRes2.vp_svg_ic_notification_play_play
			);
		}

		@Override
		public Builder createNotificationBuilder(MediaSessionCompat compat, VideoInfo data) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					contextOf(PlayerNotificationManager.this),
					"videoPlayer"
			);
			// From Android S the custom layout is wrapped in the system's decorated frame.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
			}
			builder.setSmallIcon(DrawableRes2.vp_svg_notification_small_icon)
					.setCustomContentView(remoteViews)
					.setContentIntent(createPendingIntent())
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setAutoCancel(false)
					.setOngoing(true)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);


			String videoName = data.getTitle();
			remoteViews.setTextViewText(IdRes2.tvPlayerName, videoName);

			setListener(remoteViews);
			return builder;
		}
	}

	/**
	 * Caches the last duration and playback state sent to the session and skips calls that would
	 * repeat them; each new builder resets both caches to zero.
	 */
	public class MediaStyleNotification extends BaseNotification {

		public long duration = 0L;
		public int playbackState = 0;

		/**
		 * Attaches the session token only when a session exists. Below TIRAMISU the compact view
		 * shows actions 0 and 1, which are the play/pause and close actions added by
		 * updatePlayStatus.
		 */
		private static androidx.media.app.NotificationCompat.MediaStyle getMediaStyle(
				MediaSessionCompat compat) {
			MediaSessionCompat.Token token = null;
			if (compat != null) {
				token = compat.getSessionToken();
			}
			androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
					new androidx.media.app.NotificationCompat.MediaStyle();
			if (token != null) {
				mediaStyle.setMediaSession(token);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				mediaStyle.setShowActionsInCompactView(0, 1);
			}
			return mediaStyle;
		}

		@Override
		public void setMediaSessionCompatPlaybackState(
				MediaSessionCompat compat, int playbackState, int position) {

			// For example, PLAYING followed by PLAYING sends only once, and a later PAUSED is sent
			// again. The speed is 1, and the session advertises stop, play and play/pause.
			if (compat != null) {
				if (this.playbackState != playbackState) {
					this.playbackState = playbackState;
					PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat.Builder()
							.setState(playbackState, position, 1)
							.setActions(
									PlaybackStateCompat.ACTION_STOP
											| PlaybackStateCompat.ACTION_PLAY
											| PlaybackStateCompat.ACTION_PLAY_PAUSE)
							.build();
					compat.setPlaybackState(playbackStateCompat);
				}
			}
		}

		@Override
		public void setMediaSessionCompatMetadata(
				MediaSessionCompat compat, long duration, String title, String art) {

			// Metadata is sent only while the cached duration is zero or less. For example, an
			// update with duration 0 is sent and keeps the cache at 0; a later 215000 is sent and
			// cached; after that, calls are ignored until the next builder.
			if (compat != null
					&& this.duration <= 0
			) {
				this.duration = duration;
				MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
						.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
						.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, art)
						.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
						.build();
				compat.setMetadata(metadataCompat);
			}
		}

		@Override
		public Builder createNotificationBuilder(MediaSessionCompat compat, VideoInfo data) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					contextOf(PlayerNotificationManager.this),
					"videoPlayer"
			);
			builder.setSmallIcon(DrawableRes2.vp_svg_notification_small_icon)
					.setContentIntent(createPendingIntent())
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setAutoCancel(false)
					.setOngoing(true)
					.setContentTitle(data.getTitle())
					.setContentText("")
					.setProgress(0, 0, true)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
			builder.setStyle(getMediaStyle(compat));
			// Resets the caches so that the first metadata and state calls for this builder are
			// sent.
			this.duration = 0L;
			this.playbackState = 0;
			return builder;
		}

		@Override
		public void updateNotificationIcon(Builder builder, VideoInfo videoInfo) {

		}

		@Override
		public void updatePlayStatus(Builder builder, boolean playing) {
			// Below TIRAMISU the two actions are rebuilt on every call; clearActions keeps them
			// from piling up on the reused builder, and the order keeps play/pause at index 0 and
			// close at index 1 for the compact view.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				int pendingIntentFlags = AppUtils.getPendingIntentFlags();
				builder.clearActions();
				builder.addAction(new NotificationCompat.Action(
						playing
								? DrawableRes2.vp_svg_ic_video_pause
								: DrawableRes2.vp_svg_ic_video_play,
						"play or pause",
						PendingIntent.getBroadcast(contextOf(PlayerNotificationManager.this),
								0,
								PlayerActions.pauseOrPlayActionIntent(service),
								pendingIntentFlags
						)));
				builder.addAction(new NotificationCompat.Action(
						DrawableRes2.vp_svg_close_normal,
						"close",
						PendingIntent.getBroadcast(contextOf(PlayerNotificationManager.this),
								0,
								PlayerActions.closeActionIntent(service),
								pendingIntentFlags
						)));
			}
		}
	}

}
