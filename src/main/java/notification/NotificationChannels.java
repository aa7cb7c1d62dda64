/*
 * Registers notification channels on Android O and later, either a fixed set at once or a single
 * channel by id when it is not yet present. Below API 26 neither method creates anything, since
 * channels do not exist there.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.res.StringResources;

import app.util.LogUtils;

public class NotificationChannels {

    public static void CreateNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Importance 4 is IMPORTANCE_HIGH and 3 is IMPORTANCE_DEFAULT, so update and event, the
        // default push channel, get high importance. Creating an id that already exists does not
        // reset the user's settings for that channel, so repeated calls keep them.
        if (manager != null && Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("update",
                    context.getString(StringResources.notification_channel_name_update), 4));
            manager.createNotificationChannel(new NotificationChannel("function",
                    context.getString(StringResources.notification_channel_name_function), 3));
            manager.createNotificationChannel(new NotificationChannel("download",
                    context.getString(StringResources.notification_channel_name_download), 3));
            manager.createNotificationChannel(new NotificationChannel("event",
                    context.getString(StringResources.notification_channel_name_event), 4));
            // The music channel is kept quiet: no vibration, a zero-length vibration pattern, no
            // sound and no badge. Visibility 1, VISIBILITY_PUBLIC, shows it in full on the lock
            // screen.
            NotificationChannel musicChannel = new NotificationChannel("MusicPlayer", "Music Play", 3);
            musicChannel.enableVibration(false);
            musicChannel.setShowBadge(false);
            musicChannel.setLockscreenVisibility(1);
            musicChannel.setVibrationPattern(new long[]{0L});
            musicChannel.setSound(null, null);
            manager.createNotificationChannel(musicChannel);
        }
    }

    /**
     * 根据channelId创建channel，如果该channelId已经存在，不需要覆盖
     */
    public static boolean createNotificationChannelByChannelIdIfNeed(Context context, @NonNull String channelId,
            String channelName, int importance) {
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channelId cannot be empty");
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // An existing channel is left as it is and counts as success, whatever its name or
        // importance.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            if (LogUtils.debugEnabled) {
                Log.e("notify_channel", "channel id [" + channelId + "] has already been created, do nothing");
            }
            return true;
        }
        try {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            // Reading the channel back confirms that it was created. Any Throwable makes the
            // method return false instead of throwing.
            boolean created = notificationManager.getNotificationChannel(channelId) != null;
            if (LogUtils.debugEnabled) {
                Log.e("notify_channel", "create notification channel success=" + created);
            }
            return created;
        } catch (Throwable t) {
            if (LogUtils.debugEnabled) {
                Log.e("notify_channel", "create notification channel failed,", t);
            }
            return false;
        }
    }
}
