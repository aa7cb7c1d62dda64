package app.config;

import java.util.Map;

import app.download.RetryPolicy;
import app.prefs.PreferenceManager;
import app.util.LogUtils;

/**
 * Stores the settings of the server config's "musix" map that no other saver reads: how often and
 * how far apart a failed download is retried, the extractor switch, the announcement interval and
 * how long unsent logs are kept. Keys absent from the map leave the stored values as they are.
 */
public class ConfigSaver {
    public static final String KEY_RETRY_TIMES = "retry_times_if_failed";
    public static final String KEY_RETRY_INTERVAL = "retry_interval_if_failed";

    public static void saveConfigFromServer(Map<String, Object> info) {
        try {
            if (info.containsKey(KEY_RETRY_TIMES)) {
                PreferenceManager.putIntV2(KEY_RETRY_TIMES, ((Number) info.get(KEY_RETRY_TIMES)).intValue());
            }
            if (info.containsKey(KEY_RETRY_INTERVAL)) {
                PreferenceManager.putLongV2(KEY_RETRY_INTERVAL, ((Number) info.get(KEY_RETRY_INTERVAL)).longValue());
            }
            if (info.containsKey("use_self_ext")) {
                PreferenceManager.putBooleanV2("use_self_ext", (Boolean) info.get("use_self_ext"));
            }
            if (info.containsKey("open_screen_hours_limit")) {
                PreferenceManager.putIntV2("open_screen_hours_limit", ((Number) info.get("open_screen_hours_limit")).intValue());
            }
            if (info.containsKey("invalid_uploadlog_day")) {
                PreferenceManager.putIntV2("invalid_uploadlog_day_from_server", ((Number) info.get("invalid_uploadlog_day")).intValue());
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug("ConfigSaver", "saveConfigFromServer e:" + e);
        }
    }

    /**
     * Times a failed download is started again; 2 until the server says otherwise.
     */
    public static int getRetryCount() {
        return PreferenceManager.getIntV2(KEY_RETRY_TIMES, 2);
    }

    /**
     * Milliseconds to wait before a retry.
     */
    public static long getRetryInterval() {
        return PreferenceManager.getLongV2(KEY_RETRY_INTERVAL, 2000L);
    }

    public static boolean canRetryThrowable(Throwable t) {
        return RetryPolicy.canRetryThrowable(t);
    }
}
