/*
 * Forwards analytics events to AmplitudeTracker and logs them when debug logging is on. Each
 * method wraps its work in a catch of Throwable, so a tracking failure is logged at most and never
 * reaches the caller.
 */
package com.xx.videoplayer.util;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.util.AmplitudeTracker;
import app.util.LogUtils;

public class StatisticsUtil {
    public static void logEvent(String event) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("StatisticsUtil", "logEvent event=" + event);
            }
            AmplitudeTracker.logEvent(event);
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e("StatisticsUtil", "logEvent error", throwable);
            }
        }
    }

    public static void logEvent(String key, Bundle bundle) {
        try {
            // A null bundle sends the event without properties instead of with an empty map.
            Map<String, Object> eventMap = null;
            if (bundle != null) {
                eventMap = new HashMap<>();
                for (String k : bundle.keySet()) {
                    // Values of any type are copied as they are into the property map.
                    eventMap.put(k, bundle.get(k));
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("StatisticsUtil", "logEvent key=" + key + ",bundle=" + bundle);
            }
            if (eventMap != null) {
                AmplitudeTracker.logEvent(key, eventMap);
            } else {
                AmplitudeTracker.logEvent(key);
            }
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e("StatisticsUtil", "logEvent error", throwable);
            }
        }
    }
}
