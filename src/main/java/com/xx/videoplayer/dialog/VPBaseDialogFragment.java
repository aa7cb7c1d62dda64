/*
 * Base bottom sheet that lays itself out by screen orientation: in landscape it uses a side-sheet
 * style and a fixed width, and in portrait it uses full width. onCreate picks the style, while
 * onStart and onConfigurationChanged re-apply the width, the expanded state and the navigation-bar
 * padding. onCreateDialog routes the back and volume keys to hooks that subclasses can override.
 * safeDismiss tries three dismiss calls in turn so that closing the sheet rarely throws.
 */
package com.xx.videoplayer.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.res2.ResourceIds;

import java.util.Objects;

import app.util.LogUtils;

import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.player2.StyleRes;

public class VPBaseDialogFragment extends BottomSheetDialogFragment {

    /**
     * Captured once in onCreate and used by onStart. Rotations arrive through
     * onConfigurationChanged and do not update this field.
     */
    public int orientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        // The style is chosen only here, so rotating while the sheet is shown changes its width
        // but not its style.
        setStyle(STYLE_NORMAL, orientation == Configuration.ORIENTATION_LANDSCAPE ?
                StyleRes.RightSheetDialog_Fragment : StyleRes.VP_BottomSheetDialog_Fragment);
    }

    /**
     * True only while the fragment is STARTED or RESUMED.
     */
    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateBottomSheetLayer(orientation);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBottomSheetLayer(newConfig.orientation);
    }

    /**
     * Does nothing unless the dialog is a BottomSheetDialog. The sheet container must exist, or
     * requireNonNull throws NullPointerException.
     */
    private void updateBottomSheetLayer(int orientation) {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bsDialog = (BottomSheetDialog) dialog;
            FrameLayout sheetLayout = bsDialog.findViewById(ResourceIds.design_bottom_sheet);
            Objects.requireNonNull(sheetLayout);
            sheetLayout.setBackgroundResource(backgroundDrawableId());
            BottomSheetBehavior<FrameLayout> bsBehavior = bsDialog.getBehavior();
            // Opens fully expanded, and skipCollapsed makes a drag down hide the sheet instead of
            // stopping at the collapsed height.
            bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bsBehavior.setSkipCollapsed(true);
            ViewGroup.LayoutParams layoutParams = sheetLayout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape gets a fixed width from a dimension resource. Portrait fills the
                // screen width.
                layoutParams.width = getResources().getDimensionPixelOffset(DimenRes.vp_dp_312);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheetLayout.setLayoutParams(layoutParams);

            // keep the sheet content above the navigation bar, or use a fixed bottom padding
            Window window = bsDialog.getWindow();
            if (window != null) {
                final int bottom = getResources().getDimensionPixelOffset(DimenRes.vp_dp_16);
                // Setting the listener replaces any earlier one on the decor view, so re-running
                // this on rotation does not stack listeners. Example: a navigation-bar inset of 0
                // falls back to the fixed bottom padding. Returning CONSUMED keeps the insets from
                // reaching child views.
                ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, windowInsets) -> {
                    int i = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    sheetLayout.setPadding(0, 0, 0, i > 0 ? i : bottom);
                    return WindowInsetsCompat.CONSUMED;
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back is handled on ACTION_UP and the volume keys on ACTION_DOWN. A hook that returns
        // false lets the dialog's default key handling continue.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                return backPressed();
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return volumeDown();
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return volumeUp();
            }
            return false;
        });
        return dialog;
    }

    /**
     * By default this consumes Back and closes the sheet.
     */
    public boolean backPressed() {
        safeDismiss();
        return true;
    }

    /**
     * Returns false so the default key handling continues. Subclasses return true to consume the
     * key. volumeUp works the same way.
     */
    public boolean volumeDown() {
        return false;
    }

    public boolean volumeUp() {
        return false;
    }

    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_mask;
    }

    /**
     * dismissAllowingStateLoss does not throw when called after the state has been saved. If it
     * throws anyway, dismissNow and then dismiss are tried, and any error from the last attempt is
     * ignored.
     */
    public void safeDismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d("VPBaseDialogFragment", "dismiss ex: ", e);
            }
            try {
                dismissNow();
            } catch (Exception ex) {
                try {
                    dismiss();
                } catch (Throwable ignore) {
                }
            }
        }
    }

}
