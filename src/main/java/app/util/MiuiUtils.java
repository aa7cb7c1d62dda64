package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.PreferenceManager;

import java.util.regex.Pattern;

/**
 * miui帮助类
 */
public class MiuiUtils {

    public static boolean canConnectToNetCard() {
        if (MiuiUtils.ensureAndReturnIsMiui()) {
            int rtt = NetworkPing.getRTT("");
            if (LogUtils.debugEnabled) {
                Log.d("miui_for_net_permission", "ping success:" + (rtt != -1));
            }
            return rtt != -1;
        }
        return true;
    }

    public static boolean ensureAndReturnIsMiui() {
        initMIUIConf();
        return MiuiUtils.isMIUI();
    }

    public static void gotoWifiAssistant(Context context) {
        try {
            Intent intent = new Intent(StorageHelper.isOverAndroidN() ? Settings.ACTION_WIFI_IP_SETTINGS : Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception ignored) {
            }
        }
    }

    public static void initMIUIConf() {
        if (LogUtils.debugEnabled) {
            Log.d("", "initMIUIConf:" + Build.VERSION.INCREMENTAL + ",model:" + Build.MODEL);
        }
        if (PreferenceManager.contains("new_system_is_miui") && PreferenceManager.contains("new_miui_version_for_tips")) {
            return;
        }
        boolean isMiui = false;
        int version = 0;
        try {
            String versionCode = DeviceUtils.getProp("");
            String versionName = DeviceUtils.getProp("");
            String internalStorage = DeviceUtils.getProp("ro.miui.internal.storage");

            isMiui = !TextUtils.isEmpty(versionCode)
                    || !TextUtils.isEmpty(versionName)
                    || !TextUtils.isEmpty(internalStorage);

            if (LogUtils.logEnabled) {
                LogUtils.logDebug("", "versonCode:" + versionCode + ",versionName:" + versionName + ",internalStorage=" + internalStorage);
            }
            version = intFromString(versionName);
        } catch (Exception ex) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("", ex + "");
            }
            // Fall back to the manufacturer and model when the system properties cannot be read
            String brand = android.os.Build.MANUFACTURER.toLowerCase();
            isMiui = (TextUtils.equals(brand, "") || TextUtils.equals(brand, "redmi"))
                    && !Pattern.compile("", Pattern.CASE_INSENSITIVE).matcher(Build.MODEL).find();
            if (isMiui) {
                try {
                    String incremental = Build.VERSION.INCREMENTAL;
                    version = Integer.parseInt(incremental.substring(incremental.indexOf('V') + 1, incremental.indexOf('.')));
                } catch (NumberFormatException e) {
                }
            }
        }
        PreferenceManager.putBoolean("new_system_is_miui", isMiui);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("", "version:" + version + "" + isMiui);
        }
        PreferenceManager.putInt("new_miui_version_for_tips", version);
    }

    private static int intFromString(String l) {
        try {
            l = l.trim();
            StringBuilder sb = new StringBuilder();
            if (!l.isEmpty()) {
                for (int i = 0; i < l.length(); i++) {
                    if (l.charAt(i) > '/' && l.charAt(i) < ':') {
                        sb.append(l.charAt(i));
                    }
                }
            }
            return Integer.parseInt(sb.toString());
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean isMIUI() {
        return PreferenceManager.getBoolean("new_system_is_miui", false);
    }

    public static boolean isMIUIV10() {
        return PreferenceManager.getInt("new_miui_version_for_tips", 0) >= 10;
    }

    public static boolean isMIUIV9() {
        return PreferenceManager.getInt("new_miui_version_for_tips", 0) >= 9;
    }

    public static void miuiPermission(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
