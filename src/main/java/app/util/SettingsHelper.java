/*
 * Settings, permission and error helpers. setMyRingtone runs SetRingtoneTask on the local scan
 * pool, but on Android M and up it first checks write-settings permission. Without that permission
 * it shows an explanatory dialog, or goes straight to the system screen, and returns without
 * running the task. Battery-optimization checks and requests use a fixed package URI, not the
 * caller's context. Extraction errors are classified by message text, and captcha or sign-in cases
 * are posted to app-wide LiveData. Failures are swallowed throughout.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.player2.ColorRes;
import app.res.StringResources;
import app.ringtone.SetRingtoneTask;

import com.ralriren.MusiXApp;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ExtractionException;

import java.util.AbstractMap;
import java.util.concurrent.Executor;

public class SettingsHelper {

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void gotoOpenSettings(final Activity activity) {
        // The dialog is shown only for a live, non-finishing activity; otherwise the code jumps
        // straight to settings. With a null activity, the startActivity call there throws inside
        // its own catch, so nothing opens.
        if (activity != null && !activity.isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(StringResources.set_ringtone_need_permission)
                    .setNegativeButton(StringResources.cancel, (dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog))
                    .setPositiveButton(StringResources.go_to_settings, (dialog, which) -> gotoWriteSettings(activity)).create();
            alertDialog.show();
            // Styling comes after show() because the message view and buttons of an AlertDialog
            // exist only once it is shown.
            TextView alertTextView = alertDialog.findViewById(android.R.id.message);
            if (alertTextView != null) {
                alertTextView.setLineSpacing(0, 1.1f);
            }
            final TextView my_happy_patter_btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (my_happy_patter_btn != null) {
                my_happy_patter_btn.setTypeface(ScreenUtils.getTypeface());
                my_happy_patter_btn.setAllCaps(false);
            }
            final TextView my_happy_patter_cancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (my_happy_patter_cancel != null) {
                my_happy_patter_cancel.setTypeface(ScreenUtils.getTypeface());
                my_happy_patter_cancel.setTextColor(ContextCompat.getColor(activity, ColorRes.mx_9B9B9B));
                my_happy_patter_cancel.setAllCaps(false);
            }
        } else {
            gotoWriteSettings(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void gotoWriteSettings(Activity activity) {
        try {
            // The package URI is fixed, not taken from the activity.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:com.pelnotra.mena"));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 是否启用了修改系统的权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasWriteSetting() {
        // Uses the StorageHelper instance as the Context.
        return Settings.System.canWrite(StorageHelper.getInstance());
    }

    /**
     * 是否忽略电池优化
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Starts as true, so below Android M, and whenever the check throws, the app counts as
        // already exempt.
        boolean isIgnoring = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(
                        Context.POWER_SERVICE);
                isIgnoring = powerManager.isIgnoringBatteryOptimizations("com.pelnotra.mena");
                if (LogUtils.debugEnabled) {
                    Log.d("ExitAppDialog", "isIgnoringBatteryOptimizations=" + isIgnoring);
                }
            } catch (Throwable ignored) {

            }
        }
        return isIgnoring;
    }

    /**
     * 是否需要验证码 验证
     */
    public static boolean isNeedRecaptchaException(Throwable throwable) {
        // True only for an ExtractionException whose non-null message contains either
        // captcha-related phrase. A null message gives false.
        return (throwable instanceof ExtractionException) &&
                (throwable.getMessage() != null &&
                        (throwable.getMessage().contains("reCaptcha Challenge requested")
                                || throwable.getMessage().contains("JSON response is too short")));
    }

    public static void parseErrorNeedLogin(Throwable throwable, String url) {
        // Only ContentNotAvailableException with a message is examined. When a message contains
        // both the captcha and the sign-in text, the captcha type wins. An unmatched message posts
        // nothing.
        if ((throwable instanceof ContentNotAvailableException)
                && (throwable.getMessage() != null)) {
            String errorMessage = throwable.getMessage();
            String errorType = "";
            if (errorMessage.contains("reCaptcha Challenge requested") || errorMessage.contains("JSON response is too short")) {
                errorType = "reCaptcha";
            } else if (errorMessage.contains("Sign in to confirm that you're not a bot")) {
                errorType = "sign";
            }
            if (!TextUtils.isEmpty(errorType)) {
                // postValue allows calls from background threads. The url and type pair is wrapped
                // in OneShotHolder, and a failed cast to the application class is swallowed.
                try {
                    ((MusiXApp) StorageHelper.getInstance().getApplicationContext()).languageLiveData.postValue(new OneShotHolder<>(new AbstractMap.SimpleEntry<>(url, errorType)));
                } catch (Throwable ignored) {

                }
            }
        }
    }

    /**
     * 关闭电池优化
     */
    @SuppressLint("BatteryLife")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestIgnoreBatteryOptimizations(Context context) {
        // If no activity handles the request intent, the fallback opens the system
        // battery-optimization list by component name with NEW_TASK. A failure there is ignored.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:com.pelnotra.mena"));
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Intent settingsIntent = new Intent(Intent.ACTION_MAIN);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
            settingsIntent.setComponent(cn);
            try {
                context.startActivity(settingsIntent);
            } catch (Throwable ignored) {

            }
        }
    }

    public static void setMyRingtone(Activity activity, String path, String fileUri) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (LogUtils.debugEnabled) {
                    Log.e("setMyRingtone", "hasWriteSettings=" + hasWriteSetting()
                            + ",fileUri=" + fileUri + ",path=" + path);
                }
                // Returns without running the task, so the ringtone is set only on a later call
                // made after permission is granted.
                if (!hasWriteSetting()) {
                    SettingsHelper.gotoOpenSettings(activity);
                    return;
                }
            }
            // If the local scan pool and its queue are full, the task is only logged and dropped.
            Executor scanIo = AppExecutors.getInstance().localScanIo();
            scanIo.execute(new SetRingtoneTask(path, fileUri));
        } catch (Throwable ignored) {
        }
    }

}
