package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util.StorageHelper;

/**
 * The app's settings, kept in one SharedPreferences file so that they survive restarts.
 * StorageHelper.initContext calls initMySharedPreferences; before that the file is opened from
 * StorageHelper's context. The V2 forms are the same settings under the callers' other names; the
 * NeedReturn forms write synchronously (commit). A missing key gives the default the caller passes,
 * or for the named settings below the default their callers imply.
 */
public final class PreferenceManager {

    private static volatile SharedPreferences sharedPreferences;

    private PreferenceManager() {
    }

    public static void initMySharedPreferences(Context context) {
        if (context != null) {
            sharedPreferences = open(context);
        }
    }

    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (sharedPreferences == null) {
            initMySharedPreferences(StorageHelper.context);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    /**
     * Reads through the given context, for callers that run before initMySharedPreferences (for
     * example attachBaseContext).
     */
    public static String getString(Context context, String key, String defValue) {
        return open(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        edit().putFloat(key, value).apply();
    }

    /**
     * A copy, so the caller may change it and put it back; empty when the key is missing.
     */
    public static Set<String> getStringSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, Collections.emptySet()));
    }

    public static void putStringSet(String key, Set<String> value) {
        edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static String getStringV2(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putStringV2(String key, String value) {
        putString(key, value);
    }

    public static boolean getBooleanV2(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBooleanV2(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getIntV2(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void putIntV2(String key, int value) {
        putInt(key, value);
    }

    public static long getLongV2(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static void putLongV2(String key, long value) {
        putLong(key, value);
    }

    public static Set<String> getStringSetV2(String key) {
        return getStringSet(key);
    }

    public static void putStringSetV2(String key, Set<String> value) {
        putStringSet(key, value);
    }

    public static String getStringNeedReturn(String key, String defValue) {
        return getString(key, defValue);
    }

    public static boolean putStringNeedReturn(String key, String value) {
        return edit().putString(key, value).commit();
    }

    public static boolean getBooleanNeedReturn(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean putBooleanNeedReturn(String key, boolean value) {
        return edit().putBoolean(key, value).commit();
    }

    public static int getIntNeedReturn(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static boolean putIntNeedReturn(String key, int value) {
        return edit().putInt(key, value).commit();
    }

    /**
     * The chosen storage root for downloads; empty until the storage set-up picks one.
     */
    public static String getSavePosition() {
        return getString("save_position", "");
    }

    public static void setSavePosition(String path) {
        putString("save_position", path);
    }

    public static String getMusicxPath() {
        return getString("musicx_path", "");
    }

    public static void setMusicxPath(String path) {
        putString("musicx_path", path);
    }

    /**
     * Every save folder used so far, separated by ';'.
     */
    public static String getAllMXPaths() {
        return getString("all_mx_paths", "");
    }

    public static void setAllMXPaths(String paths) {
        putString("all_mx_paths", paths);
    }

    /**
     * The server's IP block flag (config "ipblack"): while it is set the online parts (search,
     * discover, downloads) are hidden.
     */
    public static void setIBkFlag(boolean black) {
        putBoolean("ip_bk_flag", black);
    }

    public static boolean getUnitShowConfig() {
        return !getBoolean("ip_bk_flag", false);
    }

    public static boolean isSortByDate() {
        return getBoolean("sort_by_date", false);
    }

    public static void setSortByDate(boolean value) {
        putBoolean("sort_by_date", value);
    }

    /**
     * Leave out audio files under 100 KB.
     */
    public static boolean isHasAudioFilter() {
        return getBoolean("audio_filter", false);
    }

    public static void setHasAudioFilter(boolean value) {
        putBoolean("audio_filter", value);
    }

    /**
     * Leave out voice recordings (the recorder folders and WhatsApp's sent audio).
     */
    public static boolean isHasAudioRecordFilter() {
        return getBoolean("audio_record_filter", false);
    }

    public static void setHasAudioRecordFilter(boolean value) {
        putBoolean("audio_record_filter", value);
    }

    /**
     * The version code stored at the last start; 0 before the first.
     */
    public static int getVersionCode() {
        return getInt("version_code", 0);
    }

    public static void setVersionCode(int versionCode) {
        putInt("version_code", versionCode);
    }

    /**
     * The channel this build is distributed through.
     */
    public static String getCurrentChannel() {
        return "gp";
    }

    /**
     * The channel the app was first installed from: recorded at the first start, kept through
     * updates.
     */
    public static void initChannel() {
        if (!contains("app_channel")) {
            putString("app_channel", getCurrentChannel());
        }
    }

    public static String getAppChannel() {
        return getString("app_channel", getCurrentChannel());
    }

    public static String getShareHost() {
        return getString("share_mx_http_host", "https://app-site.example/share.html");
    }

    public static String getShareTitle() {
        return getString("share_mx_http_title", "");
    }

    public static String getDevice_Id() {
        return getString("device_id", "");
    }

    public static void setDevice_Id(String deviceId) {
        putString("device_id", deviceId);
    }

    public static String getAdvertisingId() {
        return getString("advertising_id", "");
    }

    public static void setAdvertisingId(String advertisingId) {
        putString("advertising_id", advertisingId);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(StorageHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Apps may not read the IMEI since Android 10; the field is sent empty.
     */
    public static String getSystemImei() {
        return "";
    }

    public static String getNickname() {
        return getString("nickname", "");
    }

    public static void setLastUpdateNotificationTime(long time) {
        putLong("last_update_notification_time", time);
    }

    /**
     * Engineering switches (VersionInfoDialogController) for the extractor search and the two
     * stream parsers; all on by default.
     */
    public static boolean getUseNpSearch() {
        return getBoolean("use_np_search", true);
    }

    public static void setUseNpSearch(boolean use) {
        putBoolean("use_np_search", use);
    }

    public static boolean getUseYTDParse() {
        return getBoolean("use_ytd_parse", true);
    }

    public static void setUseYTDParse(boolean use) {
        putBoolean("use_ytd_parse", use);
    }

    public static boolean getUseNewpipeParse() {
        return getBoolean("use_np_parse", true);
    }

    public static void setUseNewpipeParse(boolean use) {
        putBoolean("use_np_parse", use);
    }

    /**
     * Set when the user starts a song by tapping it, so the player screen opens once it plays.
     */
    public static boolean getClickPlayMusic() {
        return getBoolean("click_play_music", false);
    }

    public static void setClickPlayMusic(boolean click) {
        putBoolean("click_play_music", click);
    }

    public static void setSelectCountryHasTask(boolean hasTask) {
        putBoolean("select_country_has_task", hasTask);
    }
}
