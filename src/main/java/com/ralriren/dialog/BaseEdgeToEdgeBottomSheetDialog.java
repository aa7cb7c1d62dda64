/*
 * Makes a bottom sheet dialog draw behind the system bars and pads one chosen content view so it
 * stays clear of the navigation bar. processEdge sets up the dialog's window: light navigation bar
 * icons, transparent bars unless a version check says otherwise, no contrast scrim from API 29,
 * and decor that does not fit system windows. If a view is given, it also installs an insets
 * listener on the decor view. That listener reads the four origin padding fields each time insets
 * are dispatched, so setter calls take effect on the next dispatch.
 */
package com.ralriren.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

import app.util.LogUtils;
import app.util.StorageHelper;

public class BaseEdgeToEdgeBottomSheetDialog extends BottomSheetDialog {
    /**
     * These four values are added to the navigation-bar insets on every dispatch. They default to
     * 0, so without the setters the view's padding equals the insets alone and any padding it had
     * is replaced.
     */
    public int originTopPadding;
    public int originBottomPadding;
    public int originLeftPadding;
    public int originRightPadding;
    public BaseEdgeToEdgeBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BaseEdgeToEdgeBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public BaseEdgeToEdgeBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * With a null view the window is still made edge-to-edge, but nothing pads the content, so it
     * can sit under the navigation bar.
     */
    public void processEdge(View view) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("base_edge", "edgeEnable "+getEdgeToEdgeEnabled());
        }
        if (getWindow() != null ) {
            Window window = getWindow();
            if (window != null ) {
                View decorView = window.getDecorView();

                WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, decorView);
                windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
                //透明的系统状态栏 和 导航栏
                if (!StorageHelper.isOverAndroidV()) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
                //关闭系统对导航栏对比度的强制处理
                if (Build.VERSION.SDK_INT >= 29) {
                    window.setNavigationBarContrastEnforced(false);
                }
                //调整系统窗口
                WindowCompat.setDecorFitsSystemWindows(window, false);
                if (view != null ) {
                    // The listener is attached to the decor view but pads the given view. For
                    // example, a bottom inset of 48 with originBottomPadding 16 gives a bottom
                    // padding of 64.
                    ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                        //获取导航栏的间距
                        Insets navInsets =  insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                        //动态设定 主体内容的导航栏以上的间距
                        view.setPadding(navInsets.left + originLeftPadding,
                                navInsets.top + originTopPadding,
                                navInsets.right + originRightPadding,
                                navInsets.bottom + originBottomPadding);
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("base_edge", "left "+navInsets.left+" top "+ navInsets.top+" right "+navInsets.right+" bottom "+ navInsets.bottom);
                        }
                        // Returning CONSUMED stops the insets from being passed on to the decor
                        // view's children, so they do not apply the same insets again.
                        return WindowInsetsCompat.CONSUMED;
                    });
                }
            }
        }
    }

    public void setOriginLeftPadding(int originLeftPadding) {
        this.originLeftPadding = originLeftPadding;
    }

    public void setOriginTopPadding(int originTopPadding) {
        this.originTopPadding = originTopPadding;
    }

    public void setOriginRightPadding(int originRightPadding) {
        this.originRightPadding = originRightPadding;
    }

    public void setOriginBottomPadding(int originBottomPadding) {
        this.originBottomPadding = originBottomPadding;
    }
}
