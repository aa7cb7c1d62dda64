/*
 * Tells the user the system WebView is disabled or not installed, and offers to open its settings
 * or to install it. isInstalled selects both the message and the positive action. The dialog is
 * skipped for a null context or for an activity that is finishing or destroyed.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.player2.ColorRes;
import app.res.StringResources;

import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.WebViewUtils;

public class WebViewDialog {

    public static void checkAndShowDialog(Context context, boolean isInstalled) {
        if (null == context) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d("WebViewDialog", "isInstalled=" + isInstalled);
        }
        // A true isInstalled means WebView is present but disabled, so the button goes to
        // settings. A false value means it is missing, so the button offers installation.
        int msg = isInstalled ? StringResources.web_disabled : StringResources.web_not_installed;
        int action = isInstalled ? StringResources.go_to_settings : StringResources.mx_install;
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle(StringResources.web_disable_title)
                .setMessage(msg)
                .setNegativeButton(StringResources.cancel, (dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog))
                .setPositiveButton(action, (dialog, which) -> {
                    if (isInstalled) {
                        WebViewUtils.openWebViewSettings(context);
                    } else {
                        WebViewUtils.gotoInstallWebView(context);
                    }
                    DialogUtils.safeDismissDialogInterface(dialog);
                })
                .create();
        dlg.show();
        // Only the negative button is recoloured, after show() has created it.
        TextView negativeButton = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(context, ColorRes.mx_9B9B9B));
    }
}
