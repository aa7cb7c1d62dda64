/*
 * A DialogFragment base that sends the back key to an overridable hook, reports whether the
 * lifecycle is at least STARTED, and dismisses without letting a dismiss failure propagate.
 */
package com.ralriren.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

public class MxBaseDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the back key's release is passed to backPressed; returning true consumes that event
        // and keeps the dialog open.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && backPressed());
        return dialog;
    }

    /**
     * @return 是否拦截返回事件
     */
    public boolean backPressed() {
        return false;
    }

    /**
     * True in STARTED or RESUMED, and false once the fragment has stopped or before it has
     * started.
     */
    public boolean fragmentLifecycleCanUse() {
        Lifecycle.State state = getLifecycle().getCurrentState();
        return state.isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Tries dismissNow, then dismiss, then dismissAllowingStateLoss, moving on only when the
     * previous call throws, and swallows a failure of the last one.
     */
    public void safeDismiss() {
        try {
            dismissNow();
        } catch (Throwable throwable) {
            try {
                dismiss();
            } catch (Throwable ignored) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable ignored2) {
                }
            }
        }
    }
}
