/*
 * Sets up a bottom-sheet dialog that can draw edge to edge. The constructor picks a theme without
 * animation on low-RAM devices. Subclasses call processEdge with their root view once the window
 * exists; it makes the bars transparent where the version check allows, stops the window from
 * fitting system windows, and pads the root view by the navigation-bar insets.
 */
package com.ralriren.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.StyleResources;

import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.StorageHelper;

public class MXBaseBottomSheetDialog extends BottomSheetDialog {

    public MXBaseBottomSheetDialog(@NonNull Context context) {
        // DeviceInfo3.isLowRamDevice chooses between the no-animation bottom-sheet style and the
        // normal one.
        super(context, DeviceInfo3.isLowRamDevice() ? StyleResources.CustomBottomSheetDialogNoAnimation : StyleResources.CustomBottomSheetDialog);
    }

    /**
     * Needs a window, so callers run it after setContentView, as ModifyPlayListNameDialog does in
     * onCreate.
     */
    public void processEdge(View rootView) {
        if (LogUtils.debugEnabled) LogUtils.logDebug("base_edge", "edgeEnable " + getEdgeToEdgeEnabled());
        if (getWindow() == null) return;
        Window window = getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
        windowInsetsController.setAppearanceLightNavigationBars(true);
        // Bar colors are made transparent only when StorageHelper.isOverAndroidV() returns false.
        if(!StorageHelper.isOverAndroidV()) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // setNavigationBarContrastEnforced exists only from API 29, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // The content now lays out behind the system bars, so the listener below has to supply the
        // spacing.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // Only navigation-bar insets are applied, on all four sides; for example, a 48 px
                // bottom navigation bar gives rootView padding (0, 0, 0, 48).
                rootView.setPadding(systemBarInsets.left, systemBarInsets.top,systemBarInsets.right, systemBarInsets.bottom);
                if (LogUtils.debugEnabled) LogUtils.logDebug("base_edge", "left " + systemBarInsets.left + " top " + systemBarInsets.top + " right " + systemBarInsets.right + " bottom " + systemBarInsets.bottom);
                // Returning CONSUMED stops these insets from being sent on to the decor view's
                // descendants.
                return WindowInsetsCompat.CONSUMED; // Use CONSUMED if you don't want the window to apply insets if you've already processed
            });
        }
    }
}
