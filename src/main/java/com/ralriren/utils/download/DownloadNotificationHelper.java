/*
 * Builds and refreshes one download-progress notification, posted under the fixed id 11000. It
 * uses a custom RemoteViews layout with a title, a state line, a percent text, a progress bar, a
 * cancel button and a content intent that opens the app. getNotification builds the notification
 * when the download id changes or none exists; otherwise it rewrites the existing content view in
 * place, and returns null when nothing changed and less than 3 seconds have passed.
 * startNotification and the updateNotification overloads post the result. A cover image loaded
 * asynchronously is applied only if the builder it was started with is still current.
 */
package com.ralriren.utils.download;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DecodeFormat;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.icon.GlideHelper;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;

import java.text.DecimalFormat;
import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;

public class DownloadNotificationHelper {

    /**
     * Id of the download the cached notification was built for; a different id in getNotification
     * forces a rebuild.
     */
    public String downloadId;
    public Context context;
    /**
     * Created lazily in initNotificationBuilder and set to null by cancelNotification; loadIcon
     * compares against it to discard results for a stale builder.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Two fixed decimals, e.g. 42.5 formats as "42.50".
     */
    public DecimalFormat progressFormat = new DecimalFormat("0.00");
    public int iconSize;
    public String channelId;
    /**
     * Last built notification; later updates mutate its contentView in place and repost the same
     * object.
     */
    public Notification notification;

    public DownloadNotificationHelper(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // One pixel size used both for the Glide override and for the target size in loadIcon.
        this.iconSize = context.getResources().getDimensionPixelSize(DimenRes.dp_40);
    }

    /**
     * Values above 100 are clamped, so 123.4 gives "100.00%"; exactly zero returns "0%" rather
     * than "0.00%". Negative values pass through unclamped.
     */
    private String getPercentOfTotal(float progress) {
        if (progress == 0.0F) return "0%";
        if (progress > 100.0F) {
            progress = 100.0F;
        }
        return progressFormat.format(progress) + "%";
    }

    /**
     * Reuses an existing builder but resets its intent, time, ticker and flags each time, and
     * always attaches a freshly inflated RemoteViews, so views from an earlier download are not
     * carried over.
     */
    private void initNotificationBuilder(WebDownloadInfo downloadInfo, boolean goForeground) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setAutoCancel(false);
        }
        notificationBuilder.setContentIntent(createPendingIntent(context));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setTicker(downloadInfo.getName());
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        if (!StorageHelper.isOverAndroidO()) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        if (goForeground) {
            long[] vVibrate = {10};
            notificationBuilder.setVibrate(vVibrate);
        }

        if (StorageHelper.isAndroidSAndTargetS()) {
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_DEFAULT);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }

        int defaultLayoutId = Layout.notification_download_view;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), defaultLayoutId);
        // The cancel broadcast carries the download's id, url and unique key so the service can
        // tell which task to stop.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 1, WebDownloadService.cancelDownloadIntent(downloadInfo.getId(), downloadInfo.getUrl(), downloadInfo.getUniqueKey()), AppUtils.getDownloadPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(ResourceIds.notification_cancel_download, cancelPendingIntent);
        // Progress is written before the views are attached, so the first built notification
        // already shows the current state.
        updateProgress(downloadInfo, remoteViews);
        notificationBuilder.setCustomContentView(remoteViews);
        if (LogUtils.debugEnabled) {
            Log.d("web_download", "downloadInfo.getCoverUrl()=" + downloadInfo.getCoverUrl());
        }
        // Without a cover URL the default drawable is set synchronously; otherwise loadIcon sets
        // the image later, when Glide responds.
        if (TextUtils.isEmpty(downloadInfo.getCoverUrl())) {
            remoteViews.setImageViewResource(ResourceIds.notification_icon_iv, DrawableRes2.default_music);
        } else {
            this.loadIcon(notificationBuilder, downloadInfo.getCoverUrl());
        }
    }

    /**
     * Writes the title (display name, falling back to name), a state line with its color, and the
     * percent text and bar. It is called on fresh views during init and on
     * notification.contentView for later updates.
     */
    private void updateProgress(WebDownloadInfo downloadInfo, RemoteViews remoteViews) {
        // Truncating cast: at 99.9 the bar sits at 99 while the text reads "99.90%".
        int progress = (int) downloadInfo.getProgress();
        int download_state = downloadInfo.getDownload_state();
        remoteViews.setTextViewText(ResourceIds.notification_title_tv, TextUtils.isEmpty(downloadInfo.getDisplayName()) ? downloadInfo.getName() : downloadInfo.getDisplayName());
        // Converting and states 10, 13 and 14 count as waiting: the percent text and bar are
        // hidden in favour of the state line.
        boolean isWaiting = downloadInfo.isConverting() || downloadInfo.getDownload_state() == 10 || downloadInfo.getDownload_state() == 14 || downloadInfo.getDownload_state() == 13;
        String tips = downloadInfo.getTotalFormatterSize();
        if (LogUtils.logEnabled) {
            Log.d("web_download", "updateProgress isWaiting=" + isWaiting + ",getDownload_state=" + download_state + ",tips=" + tips + ",getTotalSize=" + downloadInfo.getTotalSize() + ",getTotalFormatterSize=" + downloadInfo.getTotalFormatterSize());
        }
        int textColor = ColorRes.mx_8A_000;
        if (downloadInfo.isConverting()) {
            tips = context.getString(StringResources.convert_audio_video);
            textColor = ColorRes.colorPrimary;
        } else {
            // State 10 shows waiting text, 11 the total size, 14 a lowercase pause plus "..." and
            // 13 failure text in red; any other state keeps the total size and the default color.
            switch (download_state) {
                case 10:
                    tips = context.getString(StringResources.waiting);
                    break;
                case 11:
                    tips = downloadInfo.getTotalFormatterSize();
                    break;
                case 14:
                    tips = context.getString(StringResources.pause).toLowerCase(Locale.ROOT) + "...";
                    textColor = ColorRes.colorPrimary;
                    break;
                case 13:
                    tips = context.getString(StringResources.failed_download);
                    textColor = ColorRes.holo_red_light;
                    break;
                default:
                    break;
            }
        }
        // When isAndroidS() is false the state line is always shown; otherwise it shows only while
        // waiting, leaving just the percent and bar during a download.
        if (!StorageHelper.isAndroidS()) {
            remoteViews.setViewVisibility(ResourceIds.notification_ticker_text_tv, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(ResourceIds.notification_ticker_text_tv, isWaiting ? View.VISIBLE : View.INVISIBLE);
        }
        remoteViews.setTextViewText(ResourceIds.notification_ticker_text_tv, tips);
        remoteViews.setTextColor(ResourceIds.notification_ticker_text_tv, ContextCompat.getColor(context, textColor));
        remoteViews.setViewVisibility(ResourceIds.progress_tv, isWaiting ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setViewVisibility(ResourceIds.download_progress_bar, isWaiting ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setTextViewText(ResourceIds.progress_tv, getPercentOfTotal(downloadInfo.getProgress()));
        // Max 100 matches the 0–100 progress scale; the bar is determinate.
        remoteViews.setProgressBar(ResourceIds.download_progress_bar, 100, progress, false);

    }

    /**
     * Clearing the builder also makes any icon load still in flight see a different builder, so it
     * is dropped.
     */
    public void cancelNotification() {
        try {
            // Throwables are swallowed so a failing NotificationManager never reaches the caller.
            getNotificationManagerCompat().cancel(11000);
        } catch (Throwable ignored) {
        }
        notificationBuilder = null;
    }

    /**
     * Opens the app's launch activity, or a bare MAIN/LAUNCHER intent limited to this package when
     * the package manager has none; CLEAR_TOP brings an existing instance forward.
     */
    @SuppressLint("WrongConstant")
    public PendingIntent createPendingIntent(Context context) {
        String packageName = context.getPackageName();
        Intent newIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (newIntent == null) {
            newIntent = new Intent();
            newIntent.setAction("android.intent.action.MAIN");
            newIntent.addCategory("android.intent.category.LAUNCHER");
        }
        newIntent.setPackage(packageName);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.putExtra("fromMusicService", false);
        return PendingIntent.getActivity(context, 0, newIntent, AppUtils.getDownloadPendingIntentFlags());
    }

    /**
     * Throttle state for getNotification, reset each time a notification is built.
     */
    public long lastUpdateTime;
    public int lastProgress;
    public int lastState;
    public boolean lastConverting;

    /**
     * Returns the notification to post, or null when the existing one needs no refresh.
     */
    public Notification getNotification(WebDownloadInfo downloadInfo, boolean goForeground) {
        if (!TextUtils.equals(downloadId, downloadInfo.getId()) || notification == null) {
            this.downloadId = downloadInfo.getId();
            initNotificationBuilder(downloadInfo, goForeground);
            notification = notificationBuilder.build();
            // -1 makes the first update after a build always count as a state change.
            lastState = -1;
            lastProgress = 0;
            lastUpdateTime = 0;
            lastConverting = false;
            if (LogUtils.logEnabled) {
                Log.d("web_download", "new notification:" + notification);
            }
        } else {
            boolean hasChanged = false;
            if (lastState != downloadInfo.getDownload_state()) {
                lastState = downloadInfo.getDownload_state();
                hasChanged = true;
            }
            // Progress counts only in state 11 and only at whole percents: 41.2 to 41.8 is no
            // change, 41.8 to 42.1 is.
            if (downloadInfo.getDownload_state() == 11 && lastProgress != (int) downloadInfo.getProgress()) {
                lastProgress = (int) downloadInfo.getProgress();
                hasChanged = true;
            }
            if (lastConverting != downloadInfo.isConverting()) {
                lastConverting = downloadInfo.isConverting();
                hasChanged = true;
            }
            // Because lastUpdateTime is reset to 0 on each build, the time rule is always met on
            // the first update afterwards.
            long currentTimeMillis = System.currentTimeMillis();
            // without changes, refresh anyway once 3 seconds have passed since the last update
            if (!hasChanged && currentTimeMillis - lastUpdateTime >= 3000) {
                hasChanged = true;
            }
            if (LogUtils.logEnabled) {
                Log.d("web_download", "update notification progress:" + downloadInfo.getProgress() + ",hasChanged=" + hasChanged);
            }
            if (!hasChanged) return null;
            lastUpdateTime = currentTimeMillis;
            // Rewrites the already built notification's views rather than building a new one.
            updateProgress(downloadInfo, notification.contentView);
        }
        return notification;
    }

    public NotificationManager getNotificationManagerCompat() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    /**
     * Loads the cover at iconSize, center-cropped with 4dp rounded corners, as RGB_565 and without
     * hardware config, then swaps it into the notification's views.
     */
    public void loadIcon(NotificationCompat.Builder notificationBuilder, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        GlideHelper.with(context).asBitmap().load(iconUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).disallowHardwareConfig().placeholder(DrawableRes2.default_music).override(iconSize, iconSize).format(DecodeFormat.PREFER_RGB_565).transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(4.0F))).into(new CustomTarget<Bitmap>(iconSize, iconSize) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // The builder passed in must still be the current one, so a result arriving after
                // cancelNotification is ignored.
                if (DownloadNotificationHelper.this.notificationBuilder == notificationBuilder) {
                    Notification notification = notificationBuilder.build();
                    // large bitmaps are replaced by the default icon
                    if (bitmap.getAllocationByteCount() < (500 * 1024L)) {
                        // 500 KiB is 512,000 bytes; a 120×120 px icon at RGB_565's 2 bytes per
                        // pixel is 28,800 bytes, well under the limit.
                        notification.contentView.setImageViewBitmap(
                                ResourceIds.notification_icon_iv, bitmap);
                    } else {
                        notification.contentView.setImageViewResource(
                                ResourceIds.notification_icon_iv, DrawableRes2.default_music);
                    }
                    updateNotification(notification);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Same staleness check on failure; the default icon is set only if the built
                // notification has content views.
                if (DownloadNotificationHelper.this.notificationBuilder == notificationBuilder) {
                    Notification notification = notificationBuilder.build();
                    if (notification.contentView != null) {
                        notification.contentView.setImageViewResource(
                                ResourceIds.notification_icon_iv, DrawableRes2.default_music);
                        updateNotification(notification);
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Posts whatever getNotification returns; goForeground only affects vibration when a new
     * notification is built. Errors are swallowed silently.
     */
    public void startNotification(WebDownloadInfo downloadInfo, boolean goForeground) {
        try {
            Notification notification = getNotification(downloadInfo, goForeground);
            getNotificationManagerCompat().notify(11000, notification);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Never requests vibration and posts only when getNotification reports a change; errors are
     * logged only when logging is enabled.
     */
    public void updateNotification(WebDownloadInfo downloadInfo) {
        try {
            Notification vNotification = getNotification(downloadInfo, false);
            if (vNotification != null)
                getNotificationManagerCompat().notify(11000, vNotification);
        } catch (Throwable e) {
            if (LogUtils.logEnabled) {
                Log.e("web_download", "updateNotification e=" + e);
            }
        }
    }

    /**
     * Posts an already built notification; used by the icon callbacks in loadIcon.
     */
    public void updateNotification(Notification vNotification) {
        try {
            getNotificationManagerCompat().notify(11000, vNotification);
        } catch (Throwable e) {
            if (LogUtils.logEnabled) {
                Log.e("web_download", "updateNotification e=" + e);
            }
        }
    }

}
