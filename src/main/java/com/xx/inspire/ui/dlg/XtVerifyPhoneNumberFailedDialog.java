/*
 * Shows a bottom sheet after a phone number mismatch. Its OK button dismisses it, and back or an
 * outside touch also closes it. Low-RAM devices get the dialog style without animation.
 */
package com.xx.inspire.ui.dlg;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.DeviceInfo3;
import com.xx.inspire.R;

public class XtVerifyPhoneNumberFailedDialog extends BottomSheetDialog {

    public XtVerifyPhoneNumberFailedDialog(@NonNull Context context) {
        super(context, DeviceInfo3.isLowRamDevice()
                ? com.ralriren.core.R.style.CustomBottomSheetDialogNoAnimation
                : com.ralriren.core.R.style.CustomBottomSheetDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_withdraw_verify_failure_dlg);

        AppCompatButton okButton = findViewById(R.id.xt_withdraw_affirm_ok);
        if (okButton != null) {
            okButton.setOnClickListener(v -> {
                // As in the other dialogs, a failing dismiss is swallowed, so the tap itself never
                // throws.
                try { dismiss(); } catch (Throwable t) {}
            });
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
