/*
 * Builds and posts one push notification from a data object, leaving the text, id, action, icon
 * URL and sound and vibration choices to subclasses. createNotification fills a NotificationCompat
 * builder and attaches a broadcast PendingIntent from createPendingIntent, then takes one of two
 * paths. With no icon URL it uses plain text or getCustomView and posts at once. With an icon URL
 * it builds the has-icon layouts and hands the built notification to Glide NotificationTarget
 * objects through IconLoader. The id from notificationId is shared by the notify call, the
 * PendingIntent request code and the targets.
 */
package notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralriren.utils.icon.IconLoader;

import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.player2.DrawableRes2;

import app.util.ScreenUtils;
import app.util.AppUtils;
import app.util.StorageHelper;

import com.bumptech.glide.request.target.NotificationTarget;

/**
 * push基类
 * @param <Data> 数据类型
 */
public abstract class BaseNotification<Data> {
    /**
     * Set once by the constructor; subclasses read data for every text, flag and id.
     */
    public Context context;
    public Data data;

    public BaseNotification(Context context, Data data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 创建默认岁的notification，可再外层重新自定义
     */
    public void createNotification() {
        String channelId = notificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(getSmallIcon());
        long time = System.currentTimeMillis();
        builder.setWhen(time);
        builder.setShowWhen(true);
        builder.setContentIntent(createPendingIntent(context));
        // When isOverAndroidO is false, priority is what marks the notification as high; from
        // Android O on, the channel's importance decides this instead.
        if (!StorageHelper.isOverAndroidO()) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        // -1 is Notification.DEFAULT_ALL. When exactly one of vibrate or sound is set, defaults
        // narrow to that one: vibrate true and sound false give DEFAULT_VIBRATE. When both are
        // true or both are false, defaults stay at -1.
        int defaults = -1;
        if (isViberate() && !isSound()) {
            defaults = Notification.DEFAULT_VIBRATE;
        }
        if (!isViberate() && isSound()) {
            defaults = Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);
        builder.setAutoCancel(true);
        // Under the isAndroidSAndTargetS condition, the custom views are wrapped in the system's
        // decorated frame with its header.
        if (StorageHelper.isAndroidSAndTargetS()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // An empty or null icon URL takes the text path and is posted right here; any other URL
        // takes the image path below.
        if(TextUtils.isEmpty(getIconUrl())) {
            RemoteViews remoteViews = getCustomView();
            // The base getCustomView returns null, so unless a subclass overrides it the standard
            // title and text are shown.
            if(remoteViews == null) {
                builder.setContentTitle(getTitle());
                builder.setContentText(getDesc());
            } else {
                builder.setCustomContentView(remoteViews);
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null) {
                manager.notify(notificationId(), builder.build());
            }
        } else {
            RemoteViews iconViews = getCustomHasIconViews();
            // The small has-icon layout is always set. The base getCustomHasBigIconViews never
            // returns null, so the null checks matter only for subclasses that override it.
            builder.setCustomContentView(iconViews);
            RemoteViews iconBigViews = getCustomHasBigIconViews();
            if (iconBigViews != null) {
                builder.setCustomBigContentView(iconBigViews);
            }
            // No notify call is made on this path. The notification is built first so that the
            // targets can post it under notificationId once the image is set into the views.
            Notification notification = builder.build();
            loadNotificationIcon(iconViews, notification);
            if (iconBigViews != null) {
                loadNotificationBigIcon(iconBigViews, notification);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public PendingIntent createPendingIntent(Context context) {
        String packageName = context.getPackageName();
        // The click goes to StatisticsUpdateClick under the subclass's action; it records the
        // click and brings up the app.
        Intent intent = new Intent(pendingIntentAction());
        intent.setClassName(packageName, "com.ralriren.notifacation.StatisticsUpdateClick");
        intent.putExtra("x_pending_action", pendingIntentAction());
        // Runs after the base extras are set, so a subclass can add extras or replace x_mid.
        fillIntent(intent);
        // The request code is notificationId(), so each notification keeps its own PendingIntent
        // and extras.
        return PendingIntent.getBroadcast(this.context, notificationId(), intent, AppUtils.getPendingIntentFlags());
    }

    public abstract String pendingIntentAction();

    public void fillIntent(Intent intent) {
        intent.putExtra("x_mid", getX_mid());
    }

    public RemoteViews getCustomHasBigIconViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layout.push_has_icon_big_notification);
        views.setTextViewText(ResourceIds.notification_title, getTitle());
        views.setTextViewText(ResourceIds.notification_content, getDesc());
        return views;
    }

    public RemoteViews getCustomHasIconViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layout.push_has_icon_notification);
        views.setTextViewText(ResourceIds.notification_title, getTitle());
        views.setTextViewText(ResourceIds.notification_content, getDesc());
        return views;
    }

    public RemoteViews getCustomView() {
        return null;
    }

    public abstract String getIconUrl();

    /**
     * Under the isAndroidR condition a vector logo is used; otherwise the launcher icon is used.
     */
    public int getSmallIcon() {
        if (StorageHelper.isAndroidR()) {
            return DrawableRes2.svg_small_logo;
        }
        return Drawable2.ic_launcher;
    }

    public abstract int notificationId();

    /**
     * push渠道id，默认时event通道，可以自定义
     * @return 渠道id
     */
    public String notificationChannel() {
        // Matches the channel id that NotificationChannels.CreateNotificationChannel registers
        // with high importance. On Android O and later, an id that was never created leaves the
        // notification unshown.
        return "event";
    }

    public abstract CharSequence getTitle();

    public abstract String getX_mid();

    public abstract CharSequence getDesc();

    public abstract boolean isViberate();

    public abstract boolean isSound();

    @SuppressLint("MissingPermission")
    public void loadNotificationBigIcon(RemoteViews views, Notification notification) {
        // The big image spans the full screen width and is 200 dp high. It goes into the
        // notification_icon view of the big layout.
        NotificationTarget target = new NotificationTarget(context, ScreenUtils.getScreenWidth(StorageHelper.getInstance()),
                ScreenUtils.dip2px(200.0F),
                ResourceIds.notification_icon, views, notification, notificationId(), null);
        IconLoader.loadNotificationIcon(context, getIconUrl(), target);
    }

    @SuppressLint("MissingPermission")
    public void loadNotificationIcon(RemoteViews views, Notification notification) {
        // The collapsed image is 87 by 48 dp under the isAndroidSAndTargetS condition, otherwise
        // 115 by 64 dp.
        NotificationTarget target = new NotificationTarget(context, ScreenUtils.dip2px(StorageHelper.isAndroidSAndTargetS() ? 87.0F : 115.0F),
                ScreenUtils.dip2px(StorageHelper.isAndroidSAndTargetS() ? 48.0F : 64.0F),
                ResourceIds.notification_icon, views, notification, notificationId(), null);
        IconLoader.loadNotificationIcon(context, getIconUrl(), target);
    }
}
