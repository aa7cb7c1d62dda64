/*
 * Gates offer loading per named action. canLoad first requires the unit-show config flag, then an
 * entry for the action in limits, and then that entry's ActionLimit verdict. Construction compares
 * the saved record day with today's local date and resets the stored daily recommendation count
 * when they differ. Counters live only in memory, so each new instance starts them again from
 * zero.
 */
package app.offer;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.appinfo.AppInfo;
import app.prefs.PreferenceManager;
import app.util.DateUtils2;
import app.util.LogUtils;

/**
 * recommend offer rule, limited per action.
 */
public class RecommendOfferRule implements OfferRule {

    /**
     * The keys are the only actions canLoad accepts. Every action has a limit of 1, and only
     * i_history_delete uses threshold mode.
     */
    public final Map<String, ActionLimit> limits = new HashMap<>();

    public RecommendOfferRule() {
        checkDay();
        limits.put("i_search_down", new ActionLimit(1));
        limits.put("i_recommend_down", new ActionLimit(1));
        limits.put("i_new_down", new ActionLimit(1));
        limits.put("i_top_down", new ActionLimit(1));
        limits.put("i_best_down", new ActionLimit(1));
        limits.put("i_charts_down", new ActionLimit(1));
        limits.put("i_artists_down", new ActionLimit(1));

        limits.put("i_history_delete", new ActionLimit(1, true));

        limits.put("i_youtube_down", new ActionLimit(1));

        limits.put("i_songs_scroll", new ActionLimit(1));
        limits.put("i_mv_scroll", new ActionLimit(1));
        limits.put("i_folder_scroll", new ActionLimit(1));
        limits.put("i_artists_scroll", new ActionLimit(1));
        limits.put("i_download_scroll", new ActionLimit(1));
        limits.put("i_playlist_down", new ActionLimit(1));

        limits.put("i_home_down", new ActionLimit(1));
        limits.put("i_explore_down", new ActionLimit(1));
    }

    public static class ActionLimit {
        public final int limit;
        public final AtomicInteger counter;
        public String lastValue;
        public final boolean thresholdMode;

        public ActionLimit(int limit) {
            this(limit, false);
        }

        public ActionLimit(int limit, boolean thresholdMode) {
            this.limit = limit;
            counter = new AtomicInteger(0);
            this.thresholdMode = thresholdMode;
        }

        /**
         * In normal mode the count restarts whenever value changes, and the call succeeds only
         * when the count equals limit. With limit 1, calls with "a", "a", "b" give true, false,
         * true. In threshold mode value is ignored and every call from the limit-th on succeeds,
         * so limit 1 always succeeds.
         */
        public boolean canHappen(String value) {
            if (thresholdMode) {
                return counter.addAndGet(1) >= limit;
            }
            // TextUtils.equals treats two nulls as equal, so a first call with a null value does
            // not reset the count.
            if (!TextUtils.equals(lastValue, value)) {
                lastValue = value;
                counter.set(0);
            }

            return counter.addAndGet(1) == limit;
        }
    }

    private int allRecommendTimesToday() {
        return PreferenceManager.getInt("offer_recommend_times_today", 0);
    }

    private void checkDay() {
        long now = System.currentTimeMillis();
        // Formatting the date as yyyyMMdd in local time means the reset happens at local midnight
        // rather than every 24 hours.
        String today = DateUtils2.getLocalDate(now, "yyyyMMdd");
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("offer_rcmd", "check day today:" + today + ",saved day:" + PreferenceManager.getString("mx_record_day", ""));
        }
        // The saved day defaults to an empty string, so the first run always stores today and
        // clears the count.
        if (!today.equals(PreferenceManager.getString("mx_record_day", ""))) {
            PreferenceManager.putString("mx_record_day", today);
            clearRecommendTimesToday();
        }
    }

    private void clearRecommendTimesToday() {
        PreferenceManager.putInt("offer_recommend_times_today", 0);
    }

    private void recommendHappened() {
        int times = allRecommendTimesToday();
        times++;
        PreferenceManager.putInt("offer_recommend_times_today", times);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("offer_rcmd", "recommended times:" + times);
        }
    }

    @Override
    public boolean canLoad(String action, String value) {
        // When the unit-show config is off, the call returns before any ActionLimit is touched, so
        // no counter advances.
        if (!PreferenceManager.getUnitShowConfig()) {
            if (LogUtils.debugEnabled) {
                Log.d("offer_rcmd", "discover switcher not open,recommend skip");
            }
            return false;
        }
        if (!limits.containsKey(action)) {
            if (LogUtils.debugEnabled) {
                Log.d("offer_rcmd", "your action not support");
            }
            return false;
        }
        return limits.get(action).canHappen(value);
    }

    @Override
    public void offerHappened(AppInfo appInfo) {
    }
}
