/*
 * Keeps the browsers that may open ads as one comma-joined string, encrypted in preferences.
 * saveBrowsers and setAdOpenBrowsers write it, getAdOpenBrowsers decrypts it, and chooseOneBrowser
 * returns the first listed package that is installed.
 */
package app.ad.dao;

import android.text.TextUtils;

import java.util.List;

import app.util.AesDecryptor;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.prefs.PreferenceManager;

/**
 * 广告打开用的浏览器配置
 */
public class BrowserConfig {

    /**
     * Example: stored "a,,b" skips the empty entry and returns a if installed, else b. When
     * neither is installed or nothing is stored, the Chrome package name is returned.
     */
    public static String chooseOneBrowser() {
        String adOpenBrowsers = getAdOpenBrowsers();
        if (!TextUtils.isEmpty(adOpenBrowsers)) {
            String[] split = adOpenBrowsers.split(",");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    boolean installed = AppUtils.isInstalled(StorageHelper.getInstance(), s);
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("TAG", "h5Game browser=" + s + ",isInstalled=" + installed);
                    }
                    if (installed) {
                        return s;
                    }
                }
            }
        }

        return "com.android.chrome";
    }

    public static String getAdOpenBrowsers() {
        return AesDecryptor.decryptContainsVersionInfoValue(
                PreferenceManager.getStringNeedReturn("m_ad_browsers", ""));
    }

    public static void saveBrowsers(List<String> browserList) {
        if (browserList != null) {
            // A list of [x, y] is stored as "x,y". A null list stores the empty string.
            setAdOpenBrowsers(TextUtils.join(",", browserList));
        } else {
            setAdOpenBrowsers("");
        }
    }

    public static void setAdOpenBrowsers(String adOpenBrowsers) {
        PreferenceManager.putStringNeedReturn("m_ad_browsers",
                AesDecryptor.encryptUseVersion101(adOpenBrowsers));
    }
}
