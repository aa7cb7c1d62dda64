/*
 * Builds the notification a foreground service shows, first passing channelId, the title and low
 * importance to the channel helper. Cancelling goes through the system NotificationManager by id.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.player2.DrawableRes2;
import app.util.AppUtils;

/**
 * The ongoing notification of a foreground service; tapping it opens the app.
 */
public class ServiceNotification {
    public final Context context;
    public final String channelId;

    public ServiceNotification(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public Notification getNotification(String title, String text, boolean autoCancel) {
        NotificationChannels.createNotificationChannelByChannelIdIfNeed(context, channelId, title,
                NotificationManager.IMPORTANCE_LOW);
        // Null when the package has no launch activity; the notification then has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableRes2.svg_small_logo)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(!autoCancel)
                .setAutoCancel(autoCancel);
        if (launch != null) {
            // Request code 0 means repeated calls reuse one PendingIntent for the same launch
            // intent, with the flags AppUtils chooses.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, AppUtils.getPendingIntentFlags()));
        }
        return builder.build();
    }

    /**
     * The id must match the one the notification was posted with; with no manager, nothing
     * happens.
     */
    public void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
