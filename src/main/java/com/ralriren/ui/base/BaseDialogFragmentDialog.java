/*
 * Dialog that reports the first touch it receives to a listener, at most once per instance, and
 * passes every touch on to normal dispatch.
 */
package com.ralriren.ui.base;

import android.content.Context;
import android.view.MotionEvent;

import androidx.activity.ComponentDialog;
import androidx.annotation.NonNull;

public class BaseDialogFragmentDialog extends ComponentDialog {
    public BaseDialogFragmentDialog.ScreenClickListener screenClickListener;
    public boolean screenClicked = false;


    public BaseDialogFragmentDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialogFragmentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The flag is set only when a listener exists, so touches before setMxScreenClickListener
        // do not use up the single call.
        if (!screenClicked) {
            if (screenClickListener != null) {
                screenClicked = true;
                screenClickListener.onScreenClick();
            }
        }
        // Each touch is dispatched normally, including the one that fired the callback.
        return super.dispatchTouchEvent(ev);

    }

    public void setMxScreenClickListener(BaseDialogFragmentDialog.ScreenClickListener screenClickListener) {
        this.screenClickListener = screenClickListener;
    }

    public interface ScreenClickListener {
        void onScreenClick();
    }
}
