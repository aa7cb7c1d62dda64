/*
 * Helpers around the system WebView provider and window chrome. Two provider package names are
 * kept. The install, installed-check and settings helpers pick between them by a brand check or by
 * fallback order, while supportsWebView asks WebViewCompat which provider is current. hideSystemUI
 * and showSystemUI toggle the system bars through WindowInsetsController from API 30, and through
 * legacy visibility flags below that.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.webkit.WebViewCompat;

import java.util.Locale;

public class WebViewUtils {
    public static String googleWebViewPackage = "com.google.android.webview";
    public static String huaweiWebViewPackage = "com.huawei.webview";

    public static void gotoInstallWebView(Context context) {
        try {
            // Uses the second package when the brand check matches, else the first, and opens its
            // store details page. If no app handles the intent, the error is swallowed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (isHuawei() ? huaweiWebViewPackage : googleWebViewPackage))));
        } catch (Throwable th) {
        }
    }

    public static void hideSystemUI(Window window) {
        View decorView = window.getDecorView();
        // Falls back to the legacy visibility flags below API 30, or when the decor view has no
        // insets controller.
        if (Build.VERSION.SDK_INT < 30 || decorView.getWindowInsetsController() == null) {
            decorView.setSystemUiVisibility(5894);
            return;
        }
        WindowInsetsController windowInsetsController = decorView.getWindowInsetsController();
        if (windowInsetsController != null) {
            windowInsetsController.hide(WindowInsets.Type.systemBars());
            // The behaviour value depends on the level: 1 from API 31, 2 on API 30. showSystemUI
            // uses the same choice.
            if (Build.VERSION.SDK_INT >= 31) {
                windowInsetsController.setSystemBarsBehavior(1);
            } else {
                windowInsetsController.setSystemBarsBehavior(2);
            }
        }
    }

    public static boolean isHuawei() {
        String brand = Build.BRAND;
        // The brand is lower-cased first, so the match ignores case; a null brand gives false.
        String lowerCase = brand != null ? brand.toLowerCase(Locale.getDefault()) : null;
        return lowerCase != null && (lowerCase.contains("huawei") || lowerCase.contains("honor"));
    }

    /**
     * True only for the three listed document provider authorities. Any other authority, or a null
     * one, gives false.
     */
    public static boolean isLyricsFileAuth(Uri uri) {
        if (uri == null) {
            return false;
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)
                || "com.android.providers.downloads.documents".equals(authority)
                || "com.android.providers.media.documents".equals(authority)) {
            return true;
        }
        return false;
    }

    /**
     * Counts as installed if either package is present; a NameNotFoundException on the first
     * lookup leads to the second. This does not say which provider is current, unlike
     * supportsWebView.
     */
    public static boolean isWebViewInstalled() {
        PackageManager packageManager = StorageHelper.getInstance().getPackageManager();

        try {
            packageManager.getPackageInfo(googleWebViewPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e2) {
            try {
                packageManager.getPackageInfo(huaweiWebViewPackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e3) {
                return false;
            }
        }

    }

    /**
     * Opens the app details screen for the first package. If starting it throws, the second
     * package is tried, and a second failure is ignored.
     */
    public static void openWebViewSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + googleWebViewPackage));
            context.startActivity(intent);

        } catch (Throwable th) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + huaweiWebViewPackage));
                context.startActivity(intent);
            } catch (Throwable th2) {

            }
        }
    }

    public static void showSystemUI(Window window) {
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= 30) {
            // Turns fitting to system windows back on, so content stops drawing under the bars,
            // then shows the bars.
            window.setDecorFitsSystemWindows(true);
            WindowInsetsController windowInsetsController = decorView.getWindowInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsets.Type.systemBars());
                if (Build.VERSION.SDK_INT >= 31) {
                    windowInsetsController.setSystemBarsBehavior(1);
                } else {
                    windowInsetsController.setSystemBarsBehavior(2);
                }
            }
            return;
        }
        // Below API 30, one fixed legacy visibility value replaces the previous flags.
        decorView.setSystemUiVisibility(1792);
    }

    public static boolean supportsWebView() {
        if (LogUtils.debugEnabled) {
            Log.d("DeviceUtils", "getCurrentWebViewPackage start-------");
        }
        // getCurrentWebViewPackage returns null when no provider is available, and null is the
        // only case this method tests.
        PackageInfo currentWebViewPackage = WebViewCompat.getCurrentWebViewPackage(StorageHelper.getInstance());
        if (LogUtils.debugEnabled) {
            Log.d("DeviceUtils", "supportsWebView packageInfo=" + currentWebViewPackage);
        }
        return currentWebViewPackage != null;
    }
}
