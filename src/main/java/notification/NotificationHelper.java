package notification;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import app.dialog.NotificationDialogs;
import player.notification.PlayerNotificationManager;

/**
 * The older player screens' name for the playback notification (PlayerNotificationManager) and
 * for the "turn notifications on" prompt (NotificationDialogs).
 */
public class NotificationHelper extends PlayerNotificationManager {

    public NotificationHelper(Service service) {
        super(service);
    }

    public static boolean needNotification(Context context) {
        return NotificationDialogs.needNotification(context);
    }

    public static void showOpenNotificationDialog(Activity activity) {
        NotificationDialogs.showOpenNotificationDialog(activity);
    }
}
