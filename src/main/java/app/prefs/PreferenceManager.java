package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

import app.util.StorageHelper;

/**
 * The app's settings, kept in three preference files: the plain getters and setters, the V2 ones
 * (server config, caches) and the NeedReturn ones, which are written at once with commit and say
 * whether the write succeeded. Named getters wrap the keys that several callers share.
 */
public class PreferenceManager {
    public static final String PREFS_NAME = "mx_preferences";
    public static final String PREFS_NAME_V2 = "mx_preferences_v2";
    public static final String PREFS_NAME_RETURN = "mx_preferences_commit";

    /** The channel of this build; the first one a device ran is kept as the app channel. */
    public static final String CHANNEL = "gp";
    public static final String DEFAULT_SHARE_HOST = "https://app-site.example/share.html";

    private static SharedPreferences prefs;
    private static SharedPreferences prefsV2;
    private static SharedPreferences prefsReturn;

    public static synchronized void initMySharedPreferences(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefsV2 = app.getSharedPreferences(PREFS_NAME_V2, Context.MODE_PRIVATE);
        prefsReturn = app.getSharedPreferences(PREFS_NAME_RETURN, Context.MODE_PRIVATE);
    }

    private static synchronized void ensureInit() {
        if (prefs == null) {
            initMySharedPreferences(StorageHelper.getInstance());
        }
    }

    private static SharedPreferences v1() {
        ensureInit();
        return prefs;
    }

    private static SharedPreferences v2() {
        ensureInit();
        return prefsV2;
    }

    private static SharedPreferences ret() {
        ensureInit();
        return prefsReturn;
    }

    // plain preferences

    public static boolean contains(String key) {
        return v1().contains(key);
    }

    public static String getString(String key, String defValue) {
        return v1().getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null && context != null) {
            initMySharedPreferences(context);
        }
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        v1().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return v1().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        v1().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return v1().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        v1().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return v1().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        v1().edit().putBoolean(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return v1().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        v1().edit().putFloat(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        return new HashSet<>(v1().getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(String key, Set<String> value) {
        v1().edit().putStringSet(key, value).apply();
    }

    // V2 preferences

    public static String getStringV2(String key, String defValue) {
        return v2().getString(key, defValue);
    }

    public static void putStringV2(String key, String value) {
        v2().edit().putString(key, value).apply();
    }

    public static int getIntV2(String key, int defValue) {
        return v2().getInt(key, defValue);
    }

    public static void putIntV2(String key, int value) {
        v2().edit().putInt(key, value).apply();
    }

    public static long getLongV2(String key, long defValue) {
        return v2().getLong(key, defValue);
    }

    public static void putLongV2(String key, long value) {
        v2().edit().putLong(key, value).apply();
    }

    public static boolean getBooleanV2(String key, boolean defValue) {
        return v2().getBoolean(key, defValue);
    }

    public static void putBooleanV2(String key, boolean value) {
        v2().edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSetV2(String key) {
        return new HashSet<>(v2().getStringSet(key, new HashSet<>()));
    }

    public static void putStringSetV2(String key, Set<String> value) {
        v2().edit().putStringSet(key, value).apply();
    }

    // committed at once

    public static String getStringNeedReturn(String key, String defValue) {
        return ret().getString(key, defValue);
    }

    public static boolean putStringNeedReturn(String key, String value) {
        return ret().edit().putString(key, value).commit();
    }

    public static int getIntNeedReturn(String key, int defValue) {
        return ret().getInt(key, defValue);
    }

    public static boolean putIntNeedReturn(String key, int value) {
        return ret().edit().putInt(key, value).commit();
    }

    public static boolean getBooleanNeedReturn(String key, boolean defValue) {
        return ret().getBoolean(key, defValue);
    }

    public static boolean putBooleanNeedReturn(String key, boolean value) {
        return ret().edit().putBoolean(key, value).commit();
    }

    // named settings

    /** The download folder the user chose; empty until one is chosen. */
    public static String getSavePosition() {
        return getString("save_position", "");
    }

    public static void setSavePosition(String path) {
        putString("save_position", path);
    }

    /** Every download folder used so far, separated by ';'. */
    public static String getAllMXPaths() {
        return getString("all_mx_paths", "");
    }

    public static void setAllMXPaths(String paths) {
        putString("all_mx_paths", paths);
    }

    public static String getMusicxPath() {
        return getString("musicx_path", "");
    }

    public static void setMusicxPath(String path) {
        putString("musicx_path", path);
    }

    /** The online parts (search and discover tabs) show unless the server put this IP on its block list. */
    public static boolean getUnitShowConfig() {
        return !getBoolean("ip_black_flag", false);
    }

    public static void setIBkFlag(boolean isBlack) {
        putBoolean("ip_black_flag", isBlack);
    }

    public static boolean isSortByDate() {
        return getBoolean("sort_by_date", false);
    }

    public static void setSortByDate(boolean sortByDate) {
        putBoolean("sort_by_date", sortByDate);
    }

    /** Filters short audio files (ringtones, notification sounds) out of the library. */
    public static boolean isHasAudioFilter() {
        return getBoolean("audio_filter", true);
    }

    public static void setHasAudioFilter(boolean filter) {
        putBoolean("audio_filter", filter);
    }

    /** Filters call and voice recordings out of the library. */
    public static boolean isHasAudioRecordFilter() {
        return getBoolean("audio_record_filter", true);
    }

    public static void setHasAudioRecordFilter(boolean filter) {
        putBoolean("audio_record_filter", filter);
    }

    public static String getCurrentChannel() {
        return CHANNEL;
    }

    public static String getAppChannel() {
        return getString("app_channel", CHANNEL);
    }

    /** Keeps the channel of the first version a device ran. */
    public static void initChannel() {
        if (!contains("app_channel")) {
            putString("app_channel", getCurrentChannel());
        }
    }

    /** The link shared with the app, from the server's share config. */
    public static String getShareHost() {
        return getStringV2("share_mx_http_host", DEFAULT_SHARE_HOST);
    }

    public static String getShareTitle() {
        return getStringV2("share_mx_http_title", "");
    }

    public static int getVersionCode() {
        return getInt("version_code", 0);
    }

    public static void setVersionCode(int versionCode) {
        putInt("version_code", versionCode);
    }

    public static String getNickname() {
        return getString("nickname", "");
    }

    public static String getAdvertisingId() {
        return getString("advertising_id", "");
    }

    public static void setAdvertisingId(String id) {
        putString("advertising_id", id);
    }

    public static String getDevice_Id() {
        return getString("device_id", "");
    }

    public static void setDevice_Id(String id) {
        putString("device_id", id);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = getString("android_id", "");
        if (id.isEmpty()) {
            try {
                id = Settings.Secure.getString(StorageHelper.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                id = null;
            }
            if (id == null) {
                return "";
            }
            putString("android_id", id);
        }
        return id;
    }

    /** Apps may no longer read the IMEI: only a value stored earlier is returned. */
    public static String getSystemImei() {
        return getString("system_imei", "");
    }

    public static void setLastUpdateNotificationTime(long time) {
        putLong("last_update_notification_time", time);
    }

    public static boolean getUseYTDParse() {
        return getBoolean("use_ytd_parse", true);
    }

    public static void setUseYTDParse(boolean use) {
        putBoolean("use_ytd_parse", use);
    }

    public static boolean getUseNewpipeParse() {
        return getBoolean("use_newpipe_parse", true);
    }

    public static void setUseNewpipeParse(boolean use) {
        putBoolean("use_newpipe_parse", use);
    }

    public static boolean getUseNpSearch() {
        return getBoolean("use_np_search", true);
    }

    public static void setUseNpSearch(boolean use) {
        putBoolean("use_np_search", use);
    }
}
