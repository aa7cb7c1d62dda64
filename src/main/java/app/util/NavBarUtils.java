/*
 * Decides whether a software navigation bar is on screen, keeps that in a static flag, and uses
 * the flag to gate hiding or toggling the system bars; color-list and dp helpers sit alongside.
 * checkNavigationBarShow must run first, since toggleHideBar returns early while the flag is
 * false.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public class NavBarUtils {
    public static boolean navBarShown;

    private NavBarUtils() {
    }

    public static void checkNavigationBarShow(@NonNull Activity context) {
        boolean hasMenuKey = hasNavBar();
        boolean show;
        if (MiuiUtils.isMIUI()) {
            show = hasMenuKey && !isFullScreen(context);
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // getSize leaves out system decor while getRealSize does not, so a height gap means a
            // bar: a real height of 2400 and a usable height of 2268 give true.
            show = realSize.y != size.y;
            if (LogUtils.logEnabled) {
                LogUtils.logError("hasNavBar", "checkNavigationBarShow realSize.y=" + realSize.y + ",size.y=" + size.y);
            }
        }
        if (LogUtils.logEnabled) {
            LogUtils.logError("hasNavBar", "checkNavigationBarShow show=" + show);
        }
        navBarShown = show;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int selected) {
        // Colors line up with states by index. ColorStateList takes the first state set that
        // matches, so pressed wins over selected. The empty set matches everything, so it must
        // stay last as the default.
        final int[] colors = new int[]{pressed, selected, normal};
        final int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.
        return Math.round((dp) * context.getResources().getDisplayMetrics().density);
    }

    private static boolean hasNavBar() {
        try {
            ViewConfiguration viewConfig = ViewConfiguration.get(StorageHelper.getInstance());
            boolean hasMenuKey = viewConfig.hasPermanentMenuKey();//是否有menu键
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);//是否有返回键
            if (LogUtils.logEnabled) {
                LogUtils.logError("hasNavBar", "hasMenuKey=" + hasMenuKey + ",hasBackKey=" + hasBackKey);
            }
            // True only when the device reports neither a permanent menu key nor a back key; any
            // throwable above also yields true.
            return !(hasMenuKey || hasBackKey);
        } catch (Throwable ignore) {
        }
        return true;
    }

    private static boolean isFullScreen(Activity context) {
        if (LogUtils.logEnabled) {
            LogUtils.logError("hasNavBar", "isMIUI=" + MiuiUtils.isMIUI());
        }
        if (MiuiUtils.isMIUI()) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("hasNavBar", "force_fsg_nav_bar=" +
                        Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0));
            }
            // A missing setting reads as 0, so only a nonzero value counts as full screen.
            return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        }
        return false;
    }

    public static boolean navigationBarShowed() {
        return navBarShown;
    }

    /**
     * 显示隐藏底部虚拟键  type  0 隐藏  1 显示
     */
    public static void toggleHideBar(Activity context, int type) {
        if (!navBarShown) {
            return;
        }
        //获取当前window的decorView
        View decorView = context.getWindow().getDecorView();
        int uiOptions;
        int currentUiVisibility = decorView.getSystemUiVisibility();
        // Type 0 drops the current flags, so the XOR sets exactly the three hide flags; any other
        // type flips them against the current state.
        if (type == 0) {
            currentUiVisibility = 0;
        }
        uiOptions = currentUiVisibility ^ (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        //设置decorView的状态
        decorView.setSystemUiVisibility(uiOptions);
    }
}
