/*
 * Stores a remote lyrics-search configuration in preferences and reads it back with fallbacks, for
 * two providers: a Google search page and LRCLIB. saveLyricsConfig writes each provider's block
 * first and then derives the master search flag from the values just stored, so the order of those
 * calls matters. Getters read single keys with their own defaults, fall back to a built-in URL or
 * root match when the stored string is empty, and turn stored JSON node lists into comma-joined
 * strings. Every save path catches Throwable, so a failing config leaves earlier keys written and
 * later ones unchanged.
 */
package com.ralriren.player.lyrics;

import android.text.TextUtils;
import android.util.Log;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;
import app.util.LogUtils;

import com.google.common.reflect.TypeToken;
import com.ralriren.api.data.SearchLyricMatchInfo;

import java.util.ArrayList;
import java.util.List;

public class LyricsConfig {

    private static final String TAG = "LyricsConfig";

    private static final String KEY_LYRICS_SEARCH_ENABLED = "lyrics_search_enabled";
    private static final String KEY_GOOGLE_ENABLED = "lyrics_google_enabled";
    private static final String KEY_LRCLIB_ENABLED = "lyrics_lrclib_enabled";

    private static final String KEY_GOOGLE_SITE = "lyrics_google_site";

    private static final String KEY_GOOGLE_ROOT_MATCH = "lyrics_google_root_match";

    private static final String KEY_GOOGLE_NODES_MATCH = "lyrics_google_nodes_match";

    private static final String KEY_GOOGLE_API_ENABLED = "lyrics_google_api_enabled";
    private static final String KEY_GOOGLE_WEB_ENABLED = "lyrics_google_web_enabled";

    private static final String KEY_LRCLIB_SITE = "lyrics_lrclib_site";

    private static final String KEY_LRCLIB_SECOND_SITE = "lyrics_lrclib_second_site";

    private static final String KEY_LRCLIB_ROOT_MATCH = "lyrics_lrclib_root_match";

    private static final String KEY_LRCLIB_NODES_MATCH = "lyrics_lrclib_nodes_match";

    public static void saveLyricsConfig(SearchLyricMatchInfo searchLyricMatchInfo) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "LyricMatchInfo config:" + GsonProvider.getGson().toJson(searchLyricMatchInfo));
            }
            // A null config only turns the master flag off; the per-provider keys keep whatever
            // was stored before.
            if (searchLyricMatchInfo == null) {
                PreferenceManager.putBooleanV2(KEY_LYRICS_SEARCH_ENABLED, false);
                return;
            }
            saveGoogleLyricsConfig(searchLyricMatchInfo.getGoogle());
            saveLrcLibLyricsConfig(searchLyricMatchInfo.getLrclib());
            // Read back after both saves: Google false and LRCLIB true stores true, both false
            // stores false. A null provider block has just had its enabled flag set to false.
            PreferenceManager.putBooleanV2(KEY_LYRICS_SEARCH_ENABLED, isGoogleEnabled() || isLrcLibEnabled());
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "LyricMatchInfo e:", e);
            }
        }
    }

    private static void saveGoogleLyricsConfig(SearchLyricMatchInfo.LyricsConfigInfo googleLyricsConfigInfo) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "LyricMatchInfo google config:" + GsonProvider.getGson().toJson(googleLyricsConfigInfo));
            }
            // A null block clears only the enabled flag; site, root and node keys keep earlier
            // values. The enabled flag is written first, so a throw from a later getter still
            // leaves it updated.
            if (googleLyricsConfigInfo == null) {
                PreferenceManager.putBooleanV2(KEY_GOOGLE_ENABLED, false);
                return;
            }
            PreferenceManager.putBooleanV2(KEY_GOOGLE_ENABLED, googleLyricsConfigInfo.isEnabled());
            PreferenceManager.putStringV2(KEY_GOOGLE_SITE, googleLyricsConfigInfo.getSite());
            PreferenceManager.putStringV2(KEY_GOOGLE_ROOT_MATCH, googleLyricsConfigInfo.getRoot());
            // The node list is saved as a JSON array string; a null list is written as the text
            // "null", which reads back as an empty list.
            PreferenceManager.putStringV2(KEY_GOOGLE_NODES_MATCH, GsonProvider.getGson().toJson(googleLyricsConfigInfo.getNodes()));
            PreferenceManager.putBooleanV2(KEY_GOOGLE_API_ENABLED, googleLyricsConfigInfo.isApi_enabled());
            PreferenceManager.putBooleanV2(KEY_GOOGLE_WEB_ENABLED, googleLyricsConfigInfo.isWeb_enabled());
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "LyricMatchInfo google e:", e);
            }
        }
    }

    /**
     * Unlike the Google block, this writes no API or web flags, and it stores a second site as
     * well.
     */
    private static void saveLrcLibLyricsConfig(SearchLyricMatchInfo.LyricsConfigInfo lyricsConfigInfo) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "LyricMatchInfo lrclib config:" + GsonProvider.getGson().toJson(lyricsConfigInfo));
            }
            if (lyricsConfigInfo == null) {
                PreferenceManager.putBooleanV2(KEY_LRCLIB_ENABLED, false);
                return;
            }

            PreferenceManager.putBooleanV2(KEY_LRCLIB_ENABLED, lyricsConfigInfo.isEnabled());
            PreferenceManager.putStringV2(KEY_LRCLIB_SITE, lyricsConfigInfo.getSite());
            // Stored separately because getLrcLibSearchSite prefers it over the main site.
            PreferenceManager.putStringV2(KEY_LRCLIB_SECOND_SITE, lyricsConfigInfo.getSecond_site());
            PreferenceManager.putStringV2(KEY_LRCLIB_ROOT_MATCH, lyricsConfigInfo.getRoot());
            PreferenceManager.putStringV2(KEY_LRCLIB_NODES_MATCH, GsonProvider.getGson().toJson(lyricsConfigInfo.getNodes()));
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "LyricMatchInfo google e:", e);
            }
        }
    }

    /**
     * Before any config has been saved the defaults are: search, Google, Google web and LRCLIB on,
     * Google API off.
     */
    public static boolean isEnabled() {
        return PreferenceManager.getBooleanV2(KEY_LYRICS_SEARCH_ENABLED, true);
    }

    public static boolean isGoogleEnabled() {
        return PreferenceManager.getBooleanV2(KEY_GOOGLE_ENABLED, true);
    }

    public static boolean isGoogleApiEnabled() {
        return PreferenceManager.getBooleanV2(KEY_GOOGLE_API_ENABLED, false);
    }

    public static boolean isGoogleWebEnabled() {
        return PreferenceManager.getBooleanV2(KEY_GOOGLE_WEB_ENABLED, true);
    }

    public static boolean isLrcLibEnabled() {
        return PreferenceManager.getBooleanV2(KEY_LRCLIB_ENABLED, true);
    }

    public static String getGoogleSearchSite() {
        String site = PreferenceManager.getStringV2(KEY_GOOGLE_SITE, "https://www.google.com/search?q=");
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getGoogleSearchSite :" + site);
        }
        // An empty stored string also falls back to the default, not only a missing key.
        if (TextUtils.isEmpty(site)) {
            return "https://www.google.com/search?q=";
        }
        return site;
    }

    public static String getGoogleRootNodeConfig() {
        String rootNode = PreferenceManager.getStringV2(KEY_GOOGLE_ROOT_MATCH, "[data-lyricid]");
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getGoogleRootNodeConfig :" + rootNode);
        }
        if (TextUtils.isEmpty(rootNode)) {
            return "[data-lyricid]";
        }
        return rootNode;
    }

    /**
     * Returns a fresh list, empty when the key is missing, empty, unparseable or holds an empty
     * array, so callers never get null.
     */
    private static List<String> getGoogleNodesConfig() {
        List<String> jsonNodes = null;
        try {
            jsonNodes = GsonProvider.getGson().fromJson(PreferenceManager.getStringV2(KEY_GOOGLE_NODES_MATCH, ""), new TypeToken<List<String>>() {
            }.getType());
        } catch (Throwable ee) {
            // ignore
        }
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getGoogleNodesConfig :" + jsonNodes);
        }
        List<String> nodes = new ArrayList<>();
        if (jsonNodes != null && !jsonNodes.isEmpty()) {
            nodes.addAll(jsonNodes);
        }
        return nodes;
    }

    public static String getGoogleSecondNodesConfig() {
        List<String> googleNodesConfig = getGoogleNodesConfig();
        StringBuilder stringBuilder = new StringBuilder();
        // Joins without a trailing comma: ["a","b"] becomes "a,b", a single entry stays as is, and
        // an empty list gives "".
        for (int i = 0; i < googleNodesConfig.size(); i++) {
            stringBuilder.append(googleNodesConfig.get(i));
            if (i < googleNodesConfig.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public static String getLrcLibSearchSite() {
        // Lookup order is second site, then site, then the built-in URL: with second site "" and
        // site "X" the result is "X". Missing keys already default to the built-in URL.
        String site = PreferenceManager.getStringV2(KEY_LRCLIB_SECOND_SITE, "https://lrclib.net/api/get?track_name={title}&artist_name={artist}");
        if (TextUtils.isEmpty(site)) {
            site = PreferenceManager.getStringV2(KEY_LRCLIB_SITE, "https://lrclib.net/api/get?track_name={title}&artist_name={artist}");
        }
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getLrcLibSearchSite :" + site);
        }
        if (TextUtils.isEmpty(site)) {
            return "https://lrclib.net/api/get?track_name={title}&artist_name={artist}";
        }
        return site;
    }

    public static String getLrcLibRootNodeConfig() {
        String rootNode = PreferenceManager.getStringV2(KEY_LRCLIB_ROOT_MATCH, "syncedLyrics");
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getLrcLibRootNodeConfig :" + rootNode);
        }
        // An empty stored value falls back to "syncedLyrics", as the Google root match does.
        if (TextUtils.isEmpty(rootNode)) {
            return "syncedLyrics";
        }
        return rootNode;
    }

    private static List<String> getLrcLibNodesConfig() {
        List<String> jsonNodes = null;
        try {
            jsonNodes = GsonProvider.getGson().fromJson(PreferenceManager.getStringV2(KEY_LRCLIB_NODES_MATCH, ""), new TypeToken<List<String>>() {
            }.getType());
        } catch (Throwable ee) {
            // ignore
        }
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "getLrcLibNodesConfig :" + jsonNodes);
        }
        // Same parsing and fallback as getGoogleNodesConfig, applied to the LRCLIB key.
        List<String> nodes = new ArrayList<>();
        if (jsonNodes != null && !jsonNodes.isEmpty()) {
            nodes.addAll(jsonNodes);
        }

        return nodes;
    }

    public static String getLrcLibSecondNodesConfig() {

        List<String> lrcLibNodesConfig = getLrcLibNodesConfig();
        StringBuilder stringBuilder = new StringBuilder();
        // Same comma join as getGoogleSecondNodesConfig.
        for (int i = 0; i < lrcLibNodesConfig.size(); i++) {
            stringBuilder.append(lrcLibNodesConfig.get(i));
            if (i < lrcLibNodesConfig.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }
}
