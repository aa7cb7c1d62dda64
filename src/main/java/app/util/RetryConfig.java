package app.util;

import app.prefs.PreferenceManager;

import java.util.Map;

/**
 * Stores and reads retry settings in preferences. setRetryConfig copies recognised keys from a
 * map, and the getters return the stored values or their defaults: disabled, and a built-in host
 * string.
 */
public class RetryConfig {
    public static String getRetryHost(){
        return PreferenceManager.getStringV2("retry_host_url", "https://retry.example");
    }

    public static boolean isRetryEnabled(){
        return PreferenceManager.getBooleanV2("retry_enabled", false);
    }

    /**
     * Both keys are optional. A missing or non-Boolean "retry_find" value throws, and the
     * exception is logged and skips "retry_host". String.valueOf stores a null host as the text
     * "null".
     */
    public static void setRetryConfig(Map<String,Object> info){
        try {
            if (info.containsKey("retry_find")){
                boolean retry_find = (Boolean)info.get("retry_find");
                PreferenceManager.putBooleanV2("retry_enabled", retry_find);
            }
            if (info.containsKey("retry_host")){
                String retry_host = String.valueOf(info.get("retry_host"));
                PreferenceManager.putStringV2("retry_host_url", retry_host);
            }
        }catch (Exception e){
            if (LogUtils.logEnabled)
                LogUtils.logDebug("RetryConfig", "RetryConfig e:" + e);
        }
    }
}
