/*
 * Builds and posts an app-upgrade notification on the "update" channel, taking its title and text
 * from an optional push message and the store link from the UpgradeModel held by the base class.
 * createNotification picks the standard template or a custom RemoteViews layout by a platform
 * check, posts under an id derived from getX_mid, and records the time in preferences. fillIntent
 * adds the store link to the intent behind a tap, and the remaining overrides give fixed values to
 * the base class.
 */
package app.importer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.res.StringResources;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.upgrade.UpgradeModel;

import notification.BaseNotification;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.prefs.PreferenceManager;

import app.util.StorageHelper;

public class UpgradeNotifier extends BaseNotification<UpgradeModel> {

    /**
     * May be null; then only the app name is shown as title, with no text, and getX_mid falls back
     * to the model.
     */
    public PushMessageEntity pushMessage;

    public UpgradeNotifier(Context mContext, PushMessageEntity pushMessageEntity, UpgradeModel model) {
        super(mContext, model);
        pushMessage = pushMessageEntity;
    }


    @Override
    public String pendingIntentAction() {
        return "com.pelnotra.mena.notification.upgrade";
    }

    @Override
    public int notificationId() {
        // identityHashCode hashes the String object, not its characters, so the id is the same
        // between calls only when getX_mid returns the same instance.
        return System.identityHashCode(getX_mid());
    }

    @Override
    public void createNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "update");

        builder.setSmallIcon(getSmallIcon());
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);


        // 设置点击事件
        builder.setContentIntent(createPendingIntent(context));


        // Before Android O the builder's priority decides how prominently the notification
        // appears; from O on that comes from the channel, so it is set only on older versions.
        if (!StorageHelper.isOverAndroidO()) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setAutoCancel(true);

        // This branch uses the standard template's title and text; the other fills the two text
        // views of the custom layout instead.
        if (StorageHelper.isAndroidSAndTargetS()) {
            if (pushMessage != null) {
                builder.setContentTitle(pushMessage.getTitle());
                builder.setContentText(pushMessage.getDesc());
            } else {
                builder.setContentTitle(context.getString(StringResources.app_name));
            }
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), Layout.update_remote);
            if (pushMessage != null) {
                views.setTextViewText(ResourceIds.update_title, pushMessage.getTitle());
                views.setTextViewText(ResourceIds.update_tv, pushMessage.getDesc());
            } else {
                views.setTextViewText(ResourceIds.update_title, context.getString(StringResources.app_name));
            }

            builder.setCustomContentView(views);

        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting again with an id already shown replaces that notification rather than adding
            // one.
            notificationManager.notify(notificationId(), builder.build());
        }

        // Recorded even when no notification manager was found and nothing was posted.
        PreferenceManager.setLastUpdateNotificationTime(System.currentTimeMillis());
    }

    @Override
    public void fillIntent(Intent intent) {
        super.fillIntent(intent);
        if (null != data) {
            // The tap intent carries the store link under "upgradeUrl" only when a model is
            // present.
            intent.putExtra("upgradeUrl", data.getStorelinkurl());
        }
    }

    @Override
    public CharSequence getTitle() {
        // Shown text is set in createNotification from pushMessage, not read from these overrides.
        return null;
    }

    @Override
    public CharSequence getDesc() {
        return null;
    }

    @Override
    public boolean isViberate() {
        return false;
    }

    @Override
    public boolean isSound() {
        return false;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getX_mid() {
        return pushMessage != null ? pushMessage.getX_mid() : data.getX_mid();
    }
}
