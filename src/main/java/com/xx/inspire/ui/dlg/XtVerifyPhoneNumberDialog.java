/*
 * Shows a bottom sheet that asks the user to type a phone number, with phoneCode displayed beside
 * the input, and checks the text against expectedPhoneNumber. An empty entry shows a toast. A
 * match runs onVerified and then dismisses. A mismatch opens XtVerifyPhoneNumberFailedDialog while
 * this sheet stays open for another try. Low-RAM devices get the dialog style without animation.
 */
package com.xx.inspire.ui.dlg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.ToastUtils;
import app.util.DeviceInfo3;
import com.xx.inspire.R;

public class XtVerifyPhoneNumberDialog extends BottomSheetDialog {

    public AppCompatEditText phoneInput;

    public String expectedPhoneNumber;
    public Runnable onVerified;

    /**
     * Created on the first mismatch and reused for every later one.
     */
    public XtVerifyPhoneNumberFailedDialog failedDialog;
    public Context context;

    public String phoneCode;

    public XtVerifyPhoneNumberDialog(@NonNull Context context, String expectedPhoneNumber, String phoneCode, Runnable onVerified) {
        super(context, DeviceInfo3.isLowRamDevice()
                ? com.ralriren.core.R.style.CustomBottomSheetDialogNoAnimation
                : com.ralriren.core.R.style.CustomBottomSheetDialog);

        this.context = context;
        this.expectedPhoneNumber = expectedPhoneNumber;
        this.phoneCode = phoneCode;
        this.onVerified = onVerified;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_withdraw_verify_phone_dlg);

        // Expands the sheet and sets the resize input mode right after the layout is set, so the
        // window resizes instead of being covered when the keyboard opens.
        showUiWhenInputMethod();

        phoneInput = findViewById(R.id.xt_withdraw_verify_input_phone_number);
        if (phoneInput != null) {
            phoneInput.requestFocus();
        }

        AppCompatTextView phoneCodeTV = findViewById(R.id.xt_withdraw_phone_code);
        if (phoneCodeTV != null) {
            phoneCodeTV.setText(phoneCode);
        }

        AppCompatButton okButton = findViewById(R.id.xt_withdraw_affirm_ok);
        if (okButton != null) {
            okButton.setOnClickListener(v -> {
                verifyInputPhoneNumber();
            });
        }
    }

    private void showUiWhenInputMethod() {
        // If the Material sheet container is not found, only the soft input mode is applied.
        FrameLayout layout = (FrameLayout) getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (layout != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void verifyInputPhoneNumber() {
        String phoneNumber = null;
        if (phoneInput != null && phoneInput.getText() != null) {
            phoneNumber = phoneInput.getText().toString();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort(context, R.string.xt_phonenumber_cannot_empty);
        } else if (TextUtils.equals(phoneNumber, expectedPhoneNumber)) {
            // onVerified must be non-null, and it runs before the dismissal.
            onVerified.run();
            safeDismiss();
        } else {
            showFailedDialog();
        }
    }

    public void showFailedDialog() {
        if (failedDialog == null) {
            failedDialog = new XtVerifyPhoneNumberFailedDialog(context);
        }
        failedDialog.show();
    }

    public void safeDismiss() {
        try {
            dismiss();
        } catch (Throwable t) {

        }
    }
}
