/*
 * Holds screen metrics as static state and converts between units. Status and navigation bar
 * heights are stored by their setters, and the status bar height is also filled lazily from the
 * system dimen; cutout presence is recorded by checkDisplayCutout from window insets. The other
 * methods read display metrics, theme attributes or the window's visible frame on each call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.view.WindowInsets;

public class ScreenUtils {

    /**
     * Set only by checkDisplayCutout; false until insets have been checked.
     */
    public static boolean hasDisplayCutout;

    public static int statusBarHeight;
    public static int navigationBarHeight;


    public static void checkDisplayCutout(WindowInsets insets) {
        // Cutout insets exist from API 28; older devices always count as having no cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                // Any bounding rect counts; with none, a positive top safe inset still marks a
                // cutout.
                if (!displayCutout.getBoundingRects().isEmpty()) {
                    hasDisplayCutout = true;
                } else {
                    hasDisplayCutout = displayCutout.getSafeInsetTop() > 0;
                }

            } else {
                hasDisplayCutout = false;
            }
        } else {
            hasDisplayCutout = false;
        }
    }


    /**
     * dp to px
     */
    public static int dip2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round to nearest. Example: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dp to px
     */
    public static int dip2px(float spValue) {
        return dip2px(StorageHelper.getInstance(), spValue);
    }

    /**
     * get toolbar/actionbar height
     *
     * @param context
     * @return
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * get NavigationBar height recorded by setNavigationBarHeight
     */
    public static int getNavigationBarHeight(Activity context) {
        // The argument is unused; returns 0 until setNavigationBarHeight has stored a value.
        return navigationBarHeight;
    }

    /**
     * @param context
     * @return screenWidth
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param context
     * @return screenHeight
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * height of the window's visible display frame
     *
     * @param activity
     * @return No statusBar height
     */
    public static int getScreenHeightWithoutStatusBar(Activity activity) {
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }



    /**
     * visible frame height, or the display height when the frame is empty
     */
    public static int getScreenHeight(Activity activity) {
        int screenHeight = getScreenHeightWithoutStatusBar(activity);
        // An empty visible frame, as before layout, falls back to the full display height.
        if (screenHeight <= 0) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    public static Typeface getTypeface() {
        return Typeface.create("sans-serif-light", Typeface.BOLD);
    }

    public static int getStatusBarHeight(Context context) {
        // Zero means not yet known: the first call reads the system status_bar_height dimen and
        // caches it, and a value stored by setStatusBarHeight is returned without a lookup.
        if (statusBarHeight == 0) {
            Resources res = context.getResources();
            statusBarHeight = res.getDimensionPixelSize(
                    res.getIdentifier("status_bar_height", "dimen", "android"));
        }
        return statusBarHeight;
    }

    private static boolean hasHardwareKeys(Context context) {
        // A null context reports no hardware keys.
        if (context == null) {
            return false;
        } else {
            ViewConfiguration config = ViewConfiguration.get(context);
            return config.hasPermanentMenuKey();
        }
    }

    public static boolean hasHardwareKeysCompat() {
        if (LogUtils.debugEnabled) LogUtils.logDebug("system_bar", "hasHardwareKeys " + hasHardwareKeys(StorageHelper.getInstance())
                + " showNavigationBar=" + navigationBarHeight);
        return hasHardwareKeys(StorageHelper.getInstance());
    }

    public static void setStatusBarHeight(int statusBarHeight) {
        if (statusBarHeight != ScreenUtils.statusBarHeight) {
            ScreenUtils.statusBarHeight = statusBarHeight;
        }
    }

    public static void setNavigationBarHeight(int navigationBarHeight) {
        if (navigationBarHeight != ScreenUtils.navigationBarHeight) {
            ScreenUtils.navigationBarHeight = navigationBarHeight;
        }
    }
}
