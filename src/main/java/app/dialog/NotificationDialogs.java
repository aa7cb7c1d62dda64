/*
 * Prompts the user to enable notifications for the app and opens the matching system settings
 * screen. checkAndShowDialog checks the stored preference and the current notification state. It
 * then uses the static sessionCode so each activity instance gets the prompt once, before
 * delegating to showOpenNotificationDialog. The positive button of that dialog calls
 * gotoNotification.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.player2.ColorRes;
import app.res.StringResources;

import app.prefs.PreferenceManager;

import app.util.FontUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

public class NotificationDialogs {

    /**
     * Hash code of the last activity that was prompted, shared by all callers. A new activity
     * instance with a different hash can be prompted again, while repeat calls from the same
     * instance are skipped.
     */
    public static int sessionCode;

    private static void gotoNotification(final Context context) {//open app notification settings page
        try {
            Intent intent = new Intent();
            // On Android O and later the per-app notification settings screen is targeted. Older
            // versions get the app details screen with package and uid extras. If the chosen
            // screen cannot be started, the general settings screen is tried, and a failure there
            // is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            } else {
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean needNotification(Context context) {
        // True only on Android O or later, and only when notifications are off for the app.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ToastUtils.isNotificationNotEnabled(context);
    }

    public static void showOpenNotificationDialog(final Activity activity) {
        showOpenNotificationDialog(activity, false);
    }

    public static boolean showTipsWhenNotificationClosed() {
        // Defaults to true, so the prompt is allowed until the notification_dlg_open preference is
        // stored as false.
        return PreferenceManager.getBoolean("notification_dlg_open", true);
    }

    public static void showOpenNotificationDialog(final Activity activity, boolean isPlay) {
        // A null or finishing activity cannot host a dialog, so the call does nothing.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // isPlay picks the playback wording for the message instead of the cache wording.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(app.res.StringResources.open_notification_title)
                .setMessage(isPlay ? app.res.StringResources.open_play_sub_title : app.res.StringResources.open_cache_sub_title)
                .setCancelable(false)
                .setNegativeButton(StringResources.cancel, (DialogInterface dialog, int which) -> dialog.dismiss())
                .setPositiveButton(app.res.StringResources.go_to_settings, (DialogInterface dialog, int which) -> gotoNotification(activity))
                .create();
        dlg.show();
        // getButton returns the buttons only after show(), so the colours and typeface are applied
        // afterwards.
        TextView go = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        go.setTextColor(ContextCompat.getColor(activity, ColorRes.colorPrimary));
        go.setTypeface(FontUtils.getTypeface());
        TextView cancel = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(ContextCompat.getColor(activity, ColorRes.mx_9B9B9B));
        cancel.setTypeface(FontUtils.getTypeface());
    }

    public static void checkAndShowDialog(Activity activity, boolean isPlay) {
        if (activity.isFinishing()) {
            return;
        }
        if (showTipsWhenNotificationClosed() && ToastUtils.isNotificationNotEnabled(activity)) {
            if (LogUtils.debugEnabled) {
                Log.d("checkAndShowDialog", "hashCode=" + activity.hashCode() + ",isPlay=" + isPlay + "，sessionCode=" + sessionCode);
            }
            if (sessionCode != activity.hashCode()) {//解决多次弹窗问题
                sessionCode = activity.hashCode();
                showOpenNotificationDialog(activity, isPlay);
            }
        }
    }

}
