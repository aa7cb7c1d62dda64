/*
 * Wraps one shared Amplitude client: init creates it once when the enable_amplitude preference
 * allows, logEvent forwards events to it, and saveLogEventConfig stores that preference from a
 * config map. Events logged before init, or while disabled, are dropped with only a debug log.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amplitude.android.Amplitude;
import com.amplitude.android.AutocaptureOption;
import com.amplitude.android.Configuration;

import app.prefs.PreferenceManager;

import java.util.Map;

public class AmplitudeTracker {
    public static com.amplitude.android.Amplitude amplitude;

    public static void init(Context context) {
        // The preference defaults to true, so tracking is on until a config turns it off; a false
        // flag stops the client from being created.
        if (!isAmplitudeEventEnable()) {
            if (LogUtils.debugEnabled) Log.e("AmplitudeWrapper", "Amplitude enabled false");
            return;
        }

        // 确保amplitude实例的初始化
        if (amplitude == null) {
            // Amplitude needs an Application context; otherwise init returns with the client still
            // null.
            if (!(context.getApplicationContext() instanceof Application)) {
                if (LogUtils.debugEnabled)
                    Log.e("AmplitudeWrapper", "Amplitude init failed: Context is not an Application instance");
                return;
            }
            Configuration configuration = new Configuration("YOUR_AMPLITUDE_API_KEY", context);
            // Session events are removed from automatic capture.
            configuration.getAutocapture().remove(AutocaptureOption.SESSIONS);
            amplitude = new com.amplitude.android.Amplitude(configuration);
            if (LogUtils.debugEnabled) Log.d("AmplitudeWrapper", "Amplitude initialized");
        }
    }

    public static boolean isAmplitudeEventEnable() {
        return PreferenceManager.getBooleanV2("enable_amplitude", true);
    }

    public static void logEvent(String eventName) {
        if (amplitude != null) {
            amplitude.track(eventName);
        } else {
            if (LogUtils.debugEnabled) {
                Log.e("AmplitudeWrapper", "Amplitude not initialized. Call init() first.");
            }
        }
    }

    public static void saveLogEventConfig(Map<String, Object> map) {
        try {
            if (map.containsKey("enable_amplitude")) {
                // The value goes through String.valueOf then parseBoolean, so only text equal to
                // "true", ignoring case, enables it; null or any other value stores false.
                PreferenceManager.putBooleanV2("enable_amplitude", Boolean.parseBoolean(String.valueOf(map.get("enable_amplitude"))));
            } else {
                PreferenceManager.putBooleanV2("enable_mixpanel_event", false);
            }
        } catch (Exception e) {
            // Failures, such as a null map, are only logged and leave stored preferences
            // unchanged.
            if (LogUtils.debugEnabled) Log.d("ConfigTask", "saveIsGpConfig e:" + e);
        }
    }

    public static void logEvent(String eventName, Map<String, Object> properties) {
        if (amplitude != null) {
            amplitude.track(eventName, properties);
        } else {
            if (LogUtils.debugEnabled) {
                Log.e("AmplitudeWrapper", "Amplitude not initialized. Call init() first.");
            }
        }
    }
}
