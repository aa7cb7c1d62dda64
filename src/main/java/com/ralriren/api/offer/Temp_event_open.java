/*
 * The config object is read once, and toLocal copies the parts that matter later into preferences
 * under fixed keys. Later code reads them back through static accessors that need no config
 * object. The three upload kinds share UpConfig and differ only by a key prefix; Up_log,
 * Up_app_log and Up_error_log are wrappers with that prefix built in. Until toLocal has run, the
 * defaults apply: uploads enabled, 10 minutes apart, no excluded ids, and ad install enabled.
 */
package com.ralriren.api.offer;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The temp_event_open3 section of the remote config: which events are reported and how often the
 * stored events are uploaded. toLocal keeps the parts that are read later in the preferences.
 */
public class Temp_event_open {
    /**
     * first_open and af_white_ad are not stored by toLocal, so their flags only exist on the
     * config object in hand.
     */
    private FirstOpen first_open;
    private AfWitheAd af_white_ad;
    private Ad_install ad_install;
    private UpConfig up_log;
    private UpConfig up_app_log;
    private UpConfig up_error_log;

    public FirstOpen getFirst_open() {
        return first_open;
    }

    public AfWitheAd getAf_white_ad() {
        return af_white_ad;
    }

    /**
     * Throws on a null config; a missing part keeps what was stored before.
     */
    public static void toLocal(Temp_event_open config) {
        if (config.ad_install != null) {
            // This key must match the one Ad_install.enabled() reads, or the server value would
            // never be seen.
            PreferenceManager.putBooleanV2("ad_install_enabled_from_server", config.ad_install.enabled);
        }
        // Each prefix here must match the one its reader class passes. For example, "up_log"
        // writes up_log_interval_mins_from_server, which Up_log.upInterval reads back.
        UpConfig.save("up_log", config.up_log);
        UpConfig.save("up_app_log", config.up_app_log);
        UpConfig.save("up_error_log", config.up_error_log);
    }

    public static class FirstOpen {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class AfWitheAd {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class Ad_install {
        private boolean enabled;

        /**
         * On until a server config says otherwise.
         */
        public static boolean enabled() {
            return PreferenceManager.getBooleanV2("ad_install_enabled_from_server", true);
        }
    }

    /**
     * Upload rules of one kind of stored event: the minimum minutes between uploads, whether all
     * events are uploaded, and when not, the event ids that still are.
     */
    public static class UpConfig {
        private int interval_mins;
        private boolean enabled;
        private List<String> false_exclude_eventids;

        static void save(String name, UpConfig config) {
            // A null part writes nothing, so every key of that kind keeps its earlier value.
            if (config != null) {
                PreferenceManager.putIntV2(name + "_interval_mins_from_server", config.interval_mins);
                PreferenceManager.putBooleanV2(name + "_enabled_from_server", config.enabled);
                // A null id list is stored as the JSON text [], so excludedIds reads back an empty
                // list and not a JSON null.
                PreferenceManager.putStringV2(name + "_false_exclude_eventids_from_server",
                        GsonProvider.getGson().toJson(config.false_exclude_eventids == null ? new ArrayList<>() : config.false_exclude_eventids));
            }
        }

        static long upInterval(String name) {
            // The stored minutes default to 10 and become milliseconds. The 1000L turns the last
            // multiplication into long arithmetic, so 10 gives 10 × 60 × 1000 = 600000.
            return PreferenceManager.getIntV2(name + "_interval_mins_from_server", 10) * 60 * 1000L;
        }

        static boolean canUpLog(String name) {
            // Uploads stay on when no config has ever been saved.
            return PreferenceManager.getBooleanV2(name + "_enabled_from_server", true);
        }

        static List<String> excludedIds(String name) {
            List<String> ids = null;
            try {
                ids = GsonProvider.getGson().fromJson(PreferenceManager.getStringV2(name + "_false_exclude_eventids_from_server", "[]"),
                        new TypeToken<List<String>>() {
                        }.getType());
            } catch (Throwable ignore) {
            }
            // Both a parse failure and a stored JSON null end up here, so callers always get a
            // list, never null.
            return ids == null ? new ArrayList<>() : ids;
        }
    }

    public static class Up_log {
        /**
         * Each wrapper only fixes the prefix; the stored values and defaults all come from
         * UpConfig.
         */
        public static long upInterval() {
            return UpConfig.upInterval("up_log");
        }

        public static boolean canUpLog() {
            return UpConfig.canUpLog("up_log");
        }

        public static List<String> getFalse_exclude_eventids_from_server() {
            return UpConfig.excludedIds("up_log");
        }
    }

    public static class Up_app_log {
        public static long upInterval() {
            return UpConfig.upInterval("up_app_log");
        }

        public static boolean canUpLog() {
            return UpConfig.canUpLog("up_app_log");
        }

        public static List<String> getFalse_exclude_eventids_from_server() {
            return UpConfig.excludedIds("up_app_log");
        }
    }

    public static class Up_error_log {
        public static long upInterval() {
            return UpConfig.upInterval("up_error_log");
        }

        public static boolean canUpLog() {
            return UpConfig.canUpLog("up_error_log");
        }

        public static List<String> getFalse_exclude_eventids_from_server() {
            return UpConfig.excludedIds("up_error_log");
        }
    }
}
