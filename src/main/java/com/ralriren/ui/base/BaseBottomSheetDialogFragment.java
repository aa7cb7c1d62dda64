/*
 * Bottom sheet fragment base that picks its dialog style by device RAM class and, once its view
 * exists, can lay the sheet edge to edge: it pads the root view by the navigation bar insets and
 * lets the dialog window draw behind the system bars. Subclasses keep the default window behaviour
 * by returning false from needEdgeToEdge. expandedDialog opens the sheet fully and pushes it back
 * to expanded whenever a slide reaches offset 0. safeDismiss tries three dismiss calls in turn.
 */
package com.ralriren.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;

import app.res.StyleResources;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.res2.ResourceIds;

import app.util.StorageHelper;
import app.util.DeviceInfo3;
import app.util.LogUtils;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private void processEdge(View v) {
        // Pads all four sides by the navigation bar insets so content stays clear of the bar once
        // the window no longer fits system windows; returning CONSUMED keeps child views from
        // applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(v, (view, windowInsetsCompat) -> {
            Insets navigationBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
            view.setPadding(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);

            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("base_edge", "insets.bottom " + navigationBarInsets.bottom + ",top=" + navigationBarInsets.top);
            }
            return WindowInsetsCompat.CONSUMED;
        });
        // getDialog can be null or a plain Dialog here; the window changes are then skipped while
        // the insets listener above stays installed.
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            Window window = ((BottomSheetDialog) dialog).getWindow();
            if (window != null) {
                WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
                insetsControllerCompat.setAppearanceLightNavigationBars(true);
                // The bar colours are set only when StorageHelper.isOverAndroidV() is false. The
                // light navigation bar appearance above is applied in every case.
                if (!StorageHelper.isOverAndroidV()) {

                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);

                }
                // setNavigationBarContrastEnforced exists only from API 29 (Q), so older devices
                // skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false);
                }
                // Lets the window draw under the system bars, which is why the insets padding
                // above is needed.
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
        }
    }

    /**
     * requireDialog throws IllegalStateException if the dialog is not yet created, so call this
     * only after onCreateDialog. If the sheet container is not found, the method returns without
     * changing anything.
     */
    public void expandedDialog() {
        Dialog dialogFragment = requireDialog();
        final FrameLayout bottomSheet = dialogFragment.findViewById(ResourceIds.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        final BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        //让Dialog默认展开
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (LogUtils.debugEnabled) {
                    Log.e("MetadataInfoFragment", "onStateChanged newState=" + newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                //禁止上拉后隐藏
                if (slideOffset == 0.0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * True in the STARTED or RESUMED state only.
     */
    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public boolean needEdgeToEdge() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built from the theme; low-RAM devices get the
        // style without animation.
        setStyle(STYLE_NORMAL, DeviceInfo3.isLowRamDevice()
                ? StyleResources.CustomBottomSheetDialogNoAnimation
                : StyleResources.CustomBottomSheetDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because the insets listener needs the created view.
        if (needEdgeToEdge()) {
            processEdge(view);
        }
    }

    public void safeDismiss() {
        // dismissNow runs synchronously and can throw, for example after state is saved; dismiss
        // is then tried, and dismissAllowingStateLoss last, with its failure ignored. Only the
        // first failure is logged.
        try {
            dismissNow();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d("BottomSheetDialog", "dismiss ex: ", e);
            }
            try {
                dismiss();
            } catch (Throwable e2) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable e3) {

                }
            }
        }
    }
}
