/*
 * Shows a one-time guide dialog that explains the app's permissions, and runs a caller-supplied
 * action once the user confirms. show returns false without showing when the preference flag is
 * already set or when building the dialog throws, and returns true once the dialog is up. The
 * confirm button sets the flag, runs the action and dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import app.player2.ColorRes;
import app.res.StringResources;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.prefs.PreferenceManager;

import app.util.SpanUtils2;
import app.util.StorageHelper;

public record PermissionDialog(Context context) {
    public static boolean showed() {
        return PreferenceManager.getBooleanV2("guide_affirm_dlg_showed", false);
    }

    private void showPermissionsDialog(Runnable nextAction) {
        // The first paragraph's wording depends on StorageHelper.isOverAndroidT.
        String des1 = context().getString(StorageHelper.isOverAndroidT() ? StringResources.guide_affirm_des_target_t:StringResources.guide_affirm_des1);
        String des2 = context().getString(StringResources.guide_affirm_des2);
        CharSequence sequence;
        // On Android S and later the text has three paragraphs. On earlier versions des2 is left
        // out of the content but still passed to the styling helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String content = String.format("%s\n\n%s\n\n%s\n", context().getString(StringResources.guide_affirm_des0), des1, des2);
            sequence = SpanUtils2.getTextColorAndBoldStyle(ResourcesCompat.getColor(context().getResources(), ColorRes.mx_000, null), content, des1, des2);
        } else {
            String content = String.format("%s\n\n%s\n", context().getString(StringResources.guide_affirm_des0), des1);
            sequence = SpanUtils2.getTextColorAndBoldStyle(ResourcesCompat.getColor(context().getResources(), ColorRes.mx_000, null), content, des1, des2);

        }
        final AlertDialog dlg = new AlertDialog.Builder(context())
                .setView(Layout.guide_affirm_dlg)
                .setCancelable(false)
                .create();
        // A layout given by resource id is inflated when the dialog is shown, so its views are
        // looked up after show() and null-checked.
        dlg.show();
        AppCompatTextView tvAffirmContent = dlg.findViewById(ResourceIds.affirm_content);
        if (tvAffirmContent != null) {
            tvAffirmContent.setText(sequence);
        }
        AppCompatButton btnConfirmAffirm = dlg.findViewById(ResourceIds.affirm_bt);
        if (btnConfirmAffirm != null) {
            btnConfirmAffirm.setEnabled(true);
            btnConfirmAffirm.setOnClickListener(v -> {
                // The flag is written before nextAction runs, so the dialog stays suppressed even
                // if the action throws.
                PreferenceManager.putBooleanV2("guide_affirm_dlg_showed", true);
                nextAction.run();
                dlg.dismiss();
            });
        }
    }

    public boolean show(Runnable nextAction) {
        if (showed()) {
            return false;
        }
        try {
            showPermissionsDialog(nextAction);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
