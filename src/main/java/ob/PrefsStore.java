/*
 * Stores the reward SDK's settings in one private SharedPreferences file through static accessors,
 * and holds a device-id provider in memory only. The typed getters and setters wrap the file. The
 * named accessors fix each setting's key and default, so callers never spell keys. Every write
 * goes through apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package ob;

import android.content.Context;
import android.content.SharedPreferences;

import com.xx.inspire.DeviceIdProvider;

/**
 * The reward SDK's own preferences: the user's country code and ids, and the share-task flags,
 * bonuses and links. initMySharedPreferences must run before any other call.
 */
public class PrefsStore {
    /**
     * Null until initMySharedPreferences runs; every accessor dereferences it unchecked, so an
     * earlier call throws NullPointerException.
     */
    private static SharedPreferences prefs;
    /**
     * Kept only in this static field and never written to the file, so it is gone after the
     * process restarts.
     */
    private static DeviceIdProvider deviceIdProvider;

    public static synchronized void initMySharedPreferences(Context context) {
        // A second call keeps the first instance; synchronized stops two threads from both seeing
        // null.
        if (prefs == null) {
            // The application context is taken so the static field holds no activity.
            prefs = context.getApplicationContext().getSharedPreferences("x_inspire_prefs", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Floats and booleans have fixed defaults: 0 and false when the key was never written.
     */
    public static float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getCtCode() {
        return getString("xt_ct_code", "");
    }

    public static void setCtCode(String ctCode) {
        putString("xt_ct_code", ctCode);
    }

    public static String getGaid() {
        return getString("xt_gaid", "");
    }

    public static void setGaid(String gaid) {
        putString("xt_gaid", gaid);
    }

    /**
     * The device id is asked of the host's provider at each request, so it may change later.
     */
    public static void setX_Did(DeviceIdProvider provider) {
        deviceIdProvider = provider;
    }

    public static String getX_Did() {
        // Empty when no provider has been set; otherwise the provider is asked on every call and
        // nothing is cached.
        return deviceIdProvider != null ? deviceIdProvider.getDeviceId() : "";
    }

    public static void setUploadUrl(String url) {
        putString("xt_upload_url", url);
    }


    public static boolean getHasForceShareTask() {
        return getBoolean("xt_has_force_share_task");
    }

    public static void setHasForceShareTask(boolean has) {
        putBoolean("xt_has_force_share_task", has);
    }

    public static boolean getHasSearchForceShareTask() {
        return getBoolean("xt_has_search_force_share_task");
    }

    public static void setHasSearchForceShareTask(boolean has) {
        putBoolean("xt_has_search_force_share_task", has);
    }

    public static boolean getHasCoinShareTask() {
        return getBoolean("xt_has_coin_share_task");
    }

    public static void setHasCoinShareTask(boolean has) {
        putBoolean("xt_has_coin_share_task", has);
    }

    public static void setHasGetRewardFromShareTask(boolean has) {
        putBoolean("xt_has_get_reward_from_share_task", has);
    }

    public static float getForceShareBounds() {
        return getFloat("xt_force_share_bonus");
    }

    public static void setForceShareBounds(float bonus) {
        putFloat("xt_force_share_bonus", bonus);
    }

    public static float getSearchForceShareBounds() {
        return getFloat("xt_search_force_share_bonus");
    }

    public static void setSearchForceShareBounds(float bonus) {
        putFloat("xt_search_force_share_bonus", bonus);
    }

    public static void setCoinShareBounds(float bonus) {
        putFloat("xt_coin_share_bonus", bonus);
    }

    /**
     * share9 is the download share task, share8 the search share task; each link is stored with
     * the time it was fetched (getShare9UrlTime, getShare8UrlTime).
     */
    public static String getDownloadForceShareUrl() {
        return getString("xt_share9_url", "");
    }

    public static String getSearchForceShareUrl() {
        return getString("xt_share8_url", "");
    }

    public static void setForceShareUrl(String shareServer, String url) {
        // The key is built from the server name, so share9 writes xt_share9_url and share8 writes
        // xt_share8_url, the keys the two getters read.
        putString("xt_" + shareServer + "_url", url);
        // The time key is picked by an exact match on share9; every other name, share8 included,
        // stamps getShare8UrlTime with the current milliseconds.
        putLong("share9".equals(shareServer) ? "getShare9UrlTime" : "getShare8UrlTime", System.currentTimeMillis());
    }
}
