/*
 * Shows a non-cancelable bottom sheet with a withdrawal amount, phone number and provider for a
 * last confirmation. It reports through ClickOkCallback: true for OK and false for back, each
 * followed by dismissal. onCreate only finds the views and styles the title. The three values are
 * written by updateView on every show, so the same dialog can be updated through the setters and
 * shown again.
 */
package com.xx.inspire.ui.dlg;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.DeviceInfo3;
import com.xx.inspire.R;

import app.util.SpanUtils2;

public class XtWithdrawAffirmDialog extends BottomSheetDialog {
    public Context context;

    public String withdrawAmount;
    public String phoneNumber;
    public String provider;

    public AppCompatTextView amountView;
    public AppCompatTextView phoneNumberView;
    public AppCompatTextView providerView;
    public AppCompatButton okButton;

    /**
     * Both buttons call this without a null check, so it must be set before either is tapped.
     */
    public ClickOkCallback callback;

    public XtWithdrawAffirmDialog(Context context, String withdrawAmount, String phoneNumber, String provider,ClickOkCallback callback) {
        super(context, DeviceInfo3.isLowRamDevice()
                ? com.ralriren.core.R.style.CustomBottomSheetDialogNoAnimation
                : com.ralriren.core.R.style.CustomBottomSheetDialog);
        this.context = context;

        this.withdrawAmount = withdrawAmount;
        this.phoneNumber = phoneNumber;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_withdraw_affirm_dlg);

        okButton = findViewById(R.id.xt_withdraw_affirm_ok);
        if (okButton != null) {
            okButton.setOnClickListener(v -> {
                // OK disables itself before calling back, so a quick second tap cannot report true
                // twice. updateView enables it again on the next show.
                v.setEnabled(false);
                callback.clickOk(true);
                safeDismiss();
            });
        }

        AppCompatButton cancelButton = findViewById(R.id.xt_withdraw_affirm_back);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v ->{
                callback.clickOk(false);
                safeDismiss();
            });
        }

        AppCompatTextView title = findViewById(R.id.xt_withdraw_affirm_title);
        if (title != null) {
            String clickText = context.getString(R.string.xt_withdraw_affirm_title_sub);
            // The highlighted sub text is inserted through the format string.
            // SpanUtils2.changeTextColorAndBigger then gets the message, the red color, the size
            // 20 and that sub text.
            String allMsg = String.format(context.getString(R.string.xt_withdraw_affirm_title),
                    clickText);
            CharSequence messageResult = SpanUtils2.changeTextColorAndBigger(allMsg, context.getResources().getColor(R.color.xt_red),
                    20, clickText);
            title.setText(messageResult);
        }

        amountView = findViewById(R.id.xt_withdraw_affirm_amount_i);
        phoneNumberView = findViewById(R.id.xt_withdraw_affirm_phonenumber_i);
        providerView = findViewById(R.id.xt_withdraw_affirm_provider_i);
        // Back and outside touches do nothing, so within the dialog the two buttons are the only
        // way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void safeDismiss() {
        try {
            dismiss();
        } catch (Throwable t) {

        }
    }

    /**
     * Each view is null-checked because findViewById returns null when the layout lacks the id. A
     * null value is set as is, and a TextView shows null as empty text.
     */
    private void updateView() {
        if (okButton != null) {
            okButton.setEnabled(true);
        }
        if (amountView != null) {
            amountView.setText(withdrawAmount);
        }
        if (phoneNumberView != null) {
            phoneNumberView.setText(phoneNumber);
        }
        if (providerView != null) {
            providerView.setText(provider);
        }
    }

    public void setWithdrawAffirmCallback(ClickOkCallback callback) {
        this.callback = callback;
    }

    /**
     * Like the other setters, this only stores the value, which reaches the screen at the next
     * show().
     */
    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public void show() {
        super.show();
        updateView();
    }

    public interface ClickOkCallback {
        void clickOk(boolean isOk);
    }

}
