/*
 * Resolves download links and search results for clips on a video-sharing site by calling its web
 * pages, player config and API. The extractorDownloadUrl overloads branch on isMV. Video goes to
 * getVideoUrl, which gets a JWT through getToken and picks an entry from the API's download list.
 * Audio goes to parseAudioDownloadUrl, which reads a master playlist URL from the player config
 * and rewrites it into an audio URL, falling back to the API path. Tokens, their timestamps and
 * most patterns live under PreferenceManager keys, which saveVimConfig overwrites from a remote
 * map. searchFromVim and startSearch share the static nextPageUrl, so page 1 must run before later
 * pages.
 */
package app.download.parse;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.http.HttpHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.TextHelper;

public class VimeoUtils {
    public static String webUrl = "https://vimeo.com/";
    public static String apiUrl = "https://api.vimeo.com";
    /**
     * Paging cursor owned by startSearch. Page 1 clears it; each non-empty response with "paging"
     * sets it to paging.next (a path appended to apiUrl) or to "" when next is null. Any page
     * above 1 reads it, and because it is static, interleaved searches overwrite each other's
     * cursor.
     */
    public static String nextPageUrl;
    /**
     * Default search path, used when the "vim_search_url" preference is unset or stored empty.
     * startSearch replaces {key} with the UTF-8 URL-encoded term and {page} with the page number,
     * then prefixes apiUrl.
     */
    public static String searchPathTemplate = "/search?_video_override=true&direction=desc&filter_mature=447&filter_type=clip&page={page}&per_page=18&sizes=590x332&sort=relevance&c=b&query={key}&facets=true&filter_category=music&fields=search_web%2Cmature_hidden_count&container_fields=parameters%2Ceffects%2Csearch_id%2Cstream_id%2Cmature_hidden_count%2Cfacets";

    /**
     * Same as the three-argument overload with no WebDownloadInfo, so no size or URL is written
     * back to a caller object.
     */
    public static String extractorDownloadUrl(String id, boolean isMV) {
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "extractor vid=" + id + ",isMV=" + isMV);
        return getParseDownloadUrl(id, isMV, null);
    }

    /**
     * When downloadInfo is non-null and the API video path runs, it receives the chosen entry's
     * byte size, formatted size and link.
     */
    public static String extractorDownloadUrl(String id, boolean isMV, WebDownloadInfo downloadInfo) {
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "extractor vid=" + id + ",isMV=" + isMV);
        return getParseDownloadUrl(id, isMV, downloadInfo);
    }

    /**
     * 解析m3u8
     */
    private static String getAudioM3u8Url(String url) {
        // Fetches the master playlist with f=dash, takes the first line starting with
        // #EXT-X-MEDIA:TYPE=AUDIO that mentions .m3u8, and appends its relative path to the master
        // URL's prefix through the split marker. Example: the text after the line's first slash is
        // ../audio/x/a.m3u8 plus a quote; the quote is stripped and ".." is dropped, giving
        // audio/x/a.m3u8. With the master at host/sep/video/master.m3u8, the result is
        // host/sep/audio/x/a.m3u8.
        try {
            // Uses "&" when the URL already has a query string and "?" otherwise, and never adds
            // the flag twice.
            if (!url.contains("f=dash")) {
                url = url + (url.contains("?") ? "&" : "?") + "f=dash";
            }
            String result = HttpHelper.getHttpJson(url);
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getAudioM3u8Url result=" + result);
            String[] results = result.split("\n");
            String hostUrl;
            String sep;
            // getHostSplit already defaults to "/sep/". This check also covers a value that
            // saveVimConfig stored as empty.
            if (TextUtils.isEmpty(getHostSplit())) {
                sep = "/sep/";
            } else {
                sep = getHostSplit();
            }
            // Without the marker, the whole master URL becomes the prefix, and the audio path is
            // appended straight onto it.
            if (url.contains(sep)) {
                hostUrl = url.substring(0, url.indexOf(sep) + sep.length());
            } else {
                hostUrl = url;
            }
            for (String s : results) {
                if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getAudioM3u8Url s=" + s);
                if (TextUtils.isEmpty(s)) continue;
                if (s.startsWith("#EXT-X-MEDIA:TYPE=AUDIO") && s.contains(".m3u8")) {
                    String str = s.substring(s.indexOf("/") + 1).replaceAll("\"", "");
                    StringBuilder newUrl = new StringBuilder();
                    String[] splitVal = str.split("/");
                    for (String item : splitVal) {
                        // ".." segments are discarded, not resolved, so the path always hangs
                        // directly off the marker prefix.
                        if (TextUtils.equals(item, "..")) continue;
                        newUrl.append("/").append(item);
                    }
                    String audioUrl = newUrl.toString();
                    if (audioUrl.startsWith("/")) audioUrl = audioUrl.replaceFirst("/", "");
                    if (LogUtils.debugEnabled) {
                        Log.d("VimeoUtils", "getAudioM3u8Url audioM3u8Url=" + audioUrl + "\nhostUrl=" + hostUrl);
                    }
                    return hostUrl + audioUrl;
                }
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getAudioM3u8Url error", e);
        }
        return "";
    }

    /**
     * Clip id that getTokenAndConfigUrlFromHtml uses when given an empty id, as happens during
     * search. Remote config can replace it through the "vid" key.
     */
    private static String getAvailableVid() {
        return PreferenceManager.getStringV2("vim_available_id", "120401320");
    }

    private static String getHostSplit() {
        return PreferenceManager.getStringV2("vim_url_split", "/sep/");
    }

    /**
     * Requests the player config for the id and extracts the master URL from it. If the request
     * throws, it scrapes the clip page for config_url and tries that instead. getMasterUrl catches
     * its own parse errors, so only request failures reach the fallback. An empty URL from a
     * successful request is returned as is.
     */
    private static String getMasterJsonFromConfig(String id) {
        String masterUrl = "";
        try {
            StringBuilder clipUrl = new StringBuilder("https://player.vimeo.com/video/");
            clipUrl.append(id);
            clipUrl.append("/config");
            clipUrl.append("?context=Vimeo\\Controller\\Api\\Resources\\VideoController.");
            clipUrl.append("&email=0&force_embed=1&h=94bb3b631f&s=");
            clipUrl.append(System.currentTimeMillis());
            String streamJsonString = HttpHelper.getHttpString(clipUrl.toString());
            if (LogUtils.debugEnabled)
                Log.d("VimeoUtils", "parseDownload audio config isEmpty=" + TextUtils.isEmpty(streamJsonString));
            masterUrl = getMasterUrl(streamJsonString);
        } catch (Throwable e) {
            // Only the config URL is used here. The call still saves any token it finds, which
            // restarts getToken's reuse window.
            Pair2<String, String> tokenAndConfigUrl = getTokenAndConfigUrlFromHtml(id);
            String configUrl = tokenAndConfigUrl.getValue();
            if (!TextUtils.isEmpty(configUrl)) {
                try {
                    String playerConfig = HttpHelper.getHttpString(configUrl);
                    masterUrl = getMasterUrl(playerConfig);
                } catch (IOException ignored) {
                }
            }
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getMasterJsonFromConfig error", e);
        }
        return masterUrl;
    }

    /**
     * Walks request.files in the player config and prefers the hls CDN block over dash. It returns
     * "" when neither exists or the JSON does not parse.
     */
    private static String getMasterUrl(String data) {
        try {
            JSONObject playerConfig = new JSONObject(data);
            JSONObject request = playerConfig.getJSONObject("request");
            JSONObject files = request.getJSONObject("files");
            if (files.has("hls")) {
                JSONObject hls = files.getJSONObject("hls");
                JSONObject cdns = hls.getJSONObject("cdns");
                return getMasterUrlFromConfigJson(cdns);
            }
            if (files.has("dash")) {
                JSONObject dash = files.getJSONObject("dash");
                JSONObject cdns = dash.getJSONObject("cdns");
                return getMasterUrlFromConfigJson(cdns);
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Within a CDN entry, avc_url wins over url. The entry named by default_cdn is tried first. If
     * that yields nothing, the three named CDNs are checked in a fixed order, and the first one
     * present is returned even if its URL is empty. getString throws on a missing key, which ends
     * the search early with whatever url holds at that point.
     */
    private static String getMasterUrlFromConfigJson(JSONObject cdns) {
        String url = "";
        try {
            String defaultCdn = "";
            if (cdns.has("default_cdn")) {
                defaultCdn = cdns.getString("default_cdn");
            }
            if (!TextUtils.isEmpty(defaultCdn)) {
                JSONObject cdn = cdns.getJSONObject(defaultCdn);
                url = cdn.getString("avc_url");
                if (TextUtils.isEmpty(url)) {
                    url = cdn.getString("url");
                }
            }
            if (TextUtils.isEmpty(url)) {
                // Example: with no default_cdn and both akfire_interconnect_quic and
                // fastly_skyfire present, only the akfire entry is read.
                if (cdns.has("akfire_interconnect_quic")) {
                    JSONObject cdn = cdns.getJSONObject("akfire_interconnect_quic");
                    url = cdn.getString("avc_url");
                    if (TextUtils.isEmpty(url)) {
                        url = cdn.getString("url");
                    }
                    return url;
                }
                if (cdns.has("fastly_skyfire")) {
                    JSONObject cdn = cdns.getJSONObject("fastly_skyfire");
                    url = cdn.getString("avc_url");
                    if (TextUtils.isEmpty(url)) {
                        url = cdn.getString("url");
                    }
                    return url;
                }
                if (cdns.has("google_mediacdn")) {
                    JSONObject cdn = cdns.getJSONObject("google_mediacdn");
                    url = cdn.getString("avc_url");
                    if (TextUtils.isEmpty(url)) {
                        url = cdn.getString("url");
                    }
                    return url;
                }
            }
        } catch (Throwable ignored) {
        }
        return url;
    }

    /**
     * isMV true selects the API video path. False selects the audio path, which may itself fall
     * back to the API path with isMV false, meaning the smallest file.
     */
    private static String getParseDownloadUrl(String id, boolean isMV, WebDownloadInfo downloadInfo) {
        if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getParseDownloadUrl id=" + id + ",isMv=" + isMV);
        if (isMV) {
            return getVideoUrl(id, downloadInfo, true);
        } else {
            return parseAudioDownloadUrl(id, downloadInfo);
        }
    }

    private static String getPlayerConfigPatterns() {
        return PreferenceManager.getStringV2("vim_player_config_pattern", "window.vimeo.clip_page_config = ");
    }

    private static String getSavedVimToken() {
        return PreferenceManager.getStringV2("vim_token", "");
    }

    private static long getSavedVimTokenTime() {
        return PreferenceManager.getLongV2("vim_token_update_time", 0);
    }

    private static String getSearchSuffix() {
        return PreferenceManager.getStringV2("vim_search_url", searchPathTemplate);
    }

    /**
     * Reuses the stored token while fewer than getTokenIntervalTime minutes have passed since it
     * was saved; the default of 10 gives a 600000 ms window. Otherwise it fetches a fresh token
     * from the site's _rv/jwt endpoint with an XMLHttpRequest header, then stores the token and
     * the current time.
     */
    private static String getToken(String id) {
        if (LogUtils.debugEnabled)
            Log.e("VimeoUtils", "getToken------getTokenIntervalTime=" + getTokenIntervalTime() + ",getSavedVimTokenTime()=" + getSavedVimTokenTime());
        // A never-saved time reads as 0, so with any ordinary interval the difference exceeds the
        // window and the first call fetches a token.
        if (System.currentTimeMillis() - getSavedVimTokenTime() < getTokenIntervalTime() * 60000L) {
            if (LogUtils.debugEnabled) Log.e("VimeoUtils", "saved token is valid now------");
            return getSavedVimToken();
        }
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "saved token is invalid ,need fetch new------");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "XMLHttpRequest");
        try {
            String result = HttpHelper.getHttpString(webUrl + "_rv/jwt", headers, "");
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getToken----result isEmpty=" + TextUtils.isEmpty(result));
            JSONObject body1 = new JSONObject(result);
            String token = body1.getString("token");
            setVimToken(token);
            setVimTokenTime(System.currentTimeMillis());
            return token;
        } catch (Throwable e) {
            String errorStr = e.getMessage();
            if (LogUtils.debugEnabled) Log.e("VimeoUtils", "getToken error", e);
            // Only an error message containing "503" triggers the page-scrape fallback. Other
            // failures return "", which makes searchFromVim skip searching and makes getVideoUrl
            // send a bare "jwt " header.
            if (!TextUtils.isEmpty(errorStr) && errorStr.contains("503"))
                return getTokenAndConfigUrlFromHtml(id).getKey();
            return "";
        }
    }

    /**
     * Downloads the clip page, or the page of the configured id when id is empty. It cuts out the
     * JSON that follows the configured pattern up to the first "};" and reads the token under
     * getTokenPrefix's key, plus player.config_url. Either value stays "" when its step fails.
     */
    private static Pair2<String, String> getTokenAndConfigUrlFromHtml(String id) {
        String token = "";
        String configUrl = "";
        try {
            StringBuilder vimUrl = new StringBuilder("https://vimeo.com/");
            vimUrl.append(TextUtils.isEmpty(id) ? getAvailableVid() : id);
            String result = HttpHelper.getHttpString(vimUrl.toString());
            String configPattern = getPlayerConfigPatterns();
            if (LogUtils.debugEnabled) {
                Log.d("VimeoUtils", "getTokenAndConfigUrlFromHtml result isEmpty=" + TextUtils.isEmpty(result) + ",configPattern=" + configPattern);
            }
            int start = result.indexOf(configPattern);
            // Adding 1 keeps the closing brace but drops the semicolon, so the substring is a
            // complete JSON object.
            int end = result.indexOf("};", start) + 1;
            String playerStr = result.substring(start + configPattern.length(), end);
            if (LogUtils.debugEnabled)
                LogUtils.myLongLog("VimeoUtils", "getTokenAndConfigUrlFromHtml start=" + start + ",end=" + end + ",configStr=" + playerStr);
            JSONObject player = new JSONObject(playerStr);
            // The token is read before config_url, so a missing token key throws and leaves
            // configUrl empty as well.
            token = player.getString(getTokenPrefix());
            // The token is stored only when non-empty, and storing it resets the freshness window
            // that getToken checks.
            if (!TextUtils.isEmpty(token)) {
                setVimToken(token);
                setVimTokenTime(System.currentTimeMillis());
            }
            configUrl = player.getJSONObject("player").getString("config_url");
            if (LogUtils.debugEnabled)
                Log.e("VimeoUtils", "getTokenAndConfigUrlFromHtml token isEmpty=" + TextUtils.isEmpty(token) + ",config_url=" + configUrl);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "getTokenAndConfigUrlFromHtml error", e);
        }

        return new Pair2<>(token, configUrl);
    }

    private static long getTokenIntervalTime() {
        // Interval in minutes, clamped to at least 1 so that zero or negative remote values still
        // allow one minute of reuse.
        return Math.max(PreferenceManager.getLongV2("vim_token_interval", 10), 1);
    }

    private static String getTokenPrefix() {
        return PreferenceManager.getStringV2("vim_token_prefix", "jwt");
    }

    /**
     * Exposes the "vim_parse_java" flag, which defaults to true and is set by saveVimConfig from
     * "use_java".
     */
    public static boolean useJavaParse() {
        return PreferenceManager.getBooleanV2("vim_parse_java", true);
    }

    @Nullable
    private static String getVideoUrl(String id, WebDownloadInfo downloadInfo, boolean isMV) {
        // getToken may return "". The header is built anyway, and the API call then decides the
        // outcome.
        String token = getToken(id);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "jwt " + token);
        headers.put("Referer", "https://vimeo.com/");
        return parseVideoDownloadUrl(id, downloadInfo, headers, isMV);
    }

    /**
     * Turns the master URL into an audio link. When the URL holds "/sep/", "/audio/" and
     * "/master.", it builds a parcel URL from the last comma-separated audio id. Example:
     * host/sep/video/v1/audio/a1,a2/master.json gives audioInfo "a1,a2" and then
     * host/parcel/audio/a2. Otherwise it parses the playlist, and it falls back to the API path
     * when that fails.
     */
    private static String parseAudioDownloadUrl(String id, WebDownloadInfo downloadInfo) {
        String url;
        String masterUrl = getMasterJsonFromConfig(id);
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "parseAudioDownloadUrl masterUrl=" + masterUrl);
        // This literal "/sep/" check is independent of the url_split preference that
        // getAudioM3u8Url uses.
        if (TextUtils.isEmpty(masterUrl) || !masterUrl.contains("/sep/")) {
            url = getVideoUrl(id, downloadInfo, false);
        } else {
            String hostUrl = masterUrl.substring(0, masterUrl.indexOf("/sep/"));
            if (LogUtils.debugEnabled)
                Log.e("VimeoUtils", "parseAudioDownloadUrl hostUrl=" + hostUrl);
            if (masterUrl.contains("/audio/") && masterUrl.contains("/master.")) {
                String audioInfo = masterUrl.substring(masterUrl.indexOf("/audio/") + "/audio/".length(), masterUrl.indexOf("/master."));
                if (LogUtils.debugEnabled)
                    Log.e("VimeoUtils", "parseAudioDownloadUrl audioInfo=" + audioInfo);
                // Trims any trailing segments, so "a1,a2/x" becomes "a1,a2" before the comma
                // split.
                if (audioInfo.contains("/")) {
                    audioInfo = audioInfo.substring(0, audioInfo.indexOf("/"));
                }
                if (LogUtils.debugEnabled)
                    Log.e("VimeoUtils", "parseAudioDownloadUrl audioInfo2=" + audioInfo);
                if (audioInfo.contains(",")) {
                    String[] infoArrays = audioInfo.split(",");
                    url = hostUrl + "/parcel/audio/" + infoArrays[infoArrays.length - 1];
                } else {
                    url = hostUrl + "/parcel/audio/" + audioInfo;
                }
            } else {
                // Applies when "/sep/" is present but the audio and master markers are not. An
                // empty playlist result falls back to the API with isMV false.
                url = getAudioM3u8Url(masterUrl);
                if (LogUtils.debugEnabled)
                    Log.e("VimeoUtils", "parseAudioDownloadUrl getAudioM3u8Url=" + url);
                if (TextUtils.isEmpty(url)) {
                    url = getVideoUrl(id, downloadInfo, false);
                }
            }
        }
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "parseAudioDownloadUrl audioUrl=" + url);
        return url;
    }

    /**
     * Calls the API's videos endpoint for the id with the given headers and maps each download
     * entry's byte size to its link. A TreeMap then sorts the sizes in ascending order. Audio
     * takes the smallest entry; video takes the second smallest when there are at least two
     * entries, otherwise the only one. Example: sizes of 5, 20 and 80 MB give 20 MB for video and
     * 5 MB for audio.
     */
    @Nullable
    private static String parseVideoDownloadUrl(String id, WebDownloadInfo downloadInfo, Map<String, String> headers, boolean isMv) {
        try {
            StringBuilder telmeViaUrl = new StringBuilder(apiUrl);
            telmeViaUrl.append("/videos/");
            telmeViaUrl.append(id);
            String downloadResult = HttpHelper.getHttpString(telmeViaUrl.toString(), headers, "");
            if (LogUtils.debugEnabled)
                Log.d("VimeoUtils", "parseVideoDownloadUrl video isEmpty=" + TextUtils.isEmpty(downloadResult));
            JSONObject objDownload = new JSONObject(downloadResult);
            JSONArray download = objDownload.getJSONArray("download");
            // Entries with equal sizes collapse, with the later link replacing the earlier one in
            // both maps.
            Map<Long, String> urlMap = new HashMap<>();
            Map<Long, YTMusicDownloadInfo> downloadInfoMap = new HashMap<>();
            for (int i = 0; i < download.length(); i++) {
                JSONObject item = download.getJSONObject(i);
                long size = item.getLong("size");
                String link = item.getString("link");
                // size_short is read only when a target object exists, so its absence fails the
                // whole call only for callers that pass downloadInfo.
                if (downloadInfo != null) {
                    String sizeShort = item.getString("size_short");
                    YTMusicDownloadInfo downloadInfo1 = new YTMusicDownloadInfo();
                    downloadInfo1.setTotalSize(size);
                    downloadInfo1.setTotalFormatterSize(sizeShort);
                    downloadInfo1.setDownloadUrl(link);
                    downloadInfoMap.put(size, downloadInfo1);
                }
                urlMap.put(size, link);
            }
            TreeMap<Long, String> urlTreeMap = new TreeMap<>(urlMap);
            List<Long> sizeList = new ArrayList<>(urlTreeMap.keySet());
            if (LogUtils.debugEnabled) {
                for (Long videoSize : sizeList) {
                    Log.e("VimeoUtils", "parseVideoDownloadUrl size=" + videoSize + ",url=" + urlTreeMap.get(videoSize));
                }
            }
            // An empty download array makes get(0) throw, and the catch then returns "".
            long maxSize = isMv ? sizeList.size() >= 2 ? sizeList.get(1) : sizeList.get(0) : sizeList.get(0);
            YTMusicDownloadInfo downloadInfo1 = downloadInfoMap.get(maxSize);
            if (downloadInfo != null && downloadInfo1 != null) {
                downloadInfo.setTotalSize(downloadInfo1.getTotalSize());
                downloadInfo.setTotalFormatterSize(downloadInfo1.getTotalFormatterSize());
                downloadInfo.setUrl(downloadInfo1.getDownloadUrl());
            }
            return urlTreeMap.get(maxSize);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) Log.e("VimeoUtils", "parseVideoDownloadUrl url error", e);
            return "";
        }
    }

    /**
     * Applies optional remote overrides, each mapped to a preference key. Values pass through
     * String.valueOf, so a null value is stored as the text "null". All keys share one catch, so a
     * failed parse stops the keys checked after it but keeps those already written.
     */
    public static void saveVimConfig(Map<String, String> map) {
        try {
            if (map.containsKey("vid")) {
                PreferenceManager.putStringV2("vim_available_id", String.valueOf(map.get("vid")));
            }
            if (map.containsKey("player_config_pattern")) {
                PreferenceManager.putStringV2("vim_player_config_pattern", String.valueOf(map.get("player_config_pattern")));
            }
            if (map.containsKey("token_prefix")) {
                PreferenceManager.putStringV2("vim_token_prefix", String.valueOf(map.get("token_prefix")));
            }
            if (map.containsKey("token_interval_time")) {
                // Parsed as a double and then truncated, so "15.0" and "15.9" both store 15.
                int interval = (int) Double.parseDouble(String.valueOf(map.get("token_interval_time")));
                PreferenceManager.putLongV2("vim_token_interval", interval);
            }
            if (map.containsKey("use_java")) {
                // Boolean.valueOf yields true only for "true", ignoring case; any other text
                // stores false.
                PreferenceManager.putBooleanV2("vim_parse_java", Boolean.valueOf(String.valueOf(map.get("use_java"))));
            }
            if (map.containsKey("search_url")) {
                PreferenceManager.putStringV2("vim_search_url", String.valueOf(map.get("search_url")));
            }
            if (map.containsKey("url_split")) {
                PreferenceManager.putStringV2("vim_url_split", String.valueOf(map.get("url_split")));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gets a token with an empty id, so the 503 fallback scrapes the configured clip page. An
     * empty token returns an empty list without searching. Network and JSON errors from
     * startSearch propagate to the caller.
     */
    public static List<YTMusicDownloadInfo> searchFromVim(String searchKey, int page) throws IOException, JSONException {
        String token = getToken("");
        if (LogUtils.debugEnabled) Log.e("VimeoUtils", "search token isEmpty=" + TextUtils.isEmpty(token));
        List<YTMusicDownloadInfo> results = new ArrayList<>();
        if (!TextUtils.isEmpty(token)) results = startSearch(searchKey, token, page);
        if (LogUtils.debugEnabled) {
            Log.d("VimeoUtils", "getSearchResult=" + results.size());
            for (YTMusicDownloadInfo info : results) {
                StringBuilder sb = new StringBuilder("title=");
                sb.append(info.getTitle());
                sb.append(",getArtist=");
                sb.append(info.getArtist());
                sb.append(",getDurationStr=");
                sb.append(info.getDurationStr());
                sb.append(",getFile_id=");
                sb.append(info.getFile_id());
                sb.append(",getSite=");
                sb.append(info.getSite_id());
                sb.append(",getCoverUrl=");
                sb.append(info.getCoverUrl());
                sb.append(",getDownloadUrl=");
                sb.append(info.getDownloadUrl());
                Log.d("VimeoUtils", sb.toString());
            }
        }
        return results;
    }

    private static void setVimToken(String token) {
        PreferenceManager.putStringV2("vim_token", token);
    }

    private static void setVimTokenTime(long time) {
        PreferenceManager.putLongV2("vim_token_update_time", time);
    }

    /**
     * Treats a page below 1 as 1. Page 1 builds its URL from the template and resets the cursor;
     * later pages use nextPageUrl and return an empty list when there is none. Each item is parsed
     * on its own: items not viewable by "anybody", or that fail to parse, are skipped. Errors
     * affecting the whole request are logged and rethrown.
     */
    private static List<YTMusicDownloadInfo> startSearch(String searchTerm, String token, int page) throws IOException, JSONException {
        try {
            List<YTMusicDownloadInfo> results = new ArrayList<>();
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "jwt " + token);
            if (page < 1) page = 1;
            if (LogUtils.debugEnabled) {
                Log.d("VimeoUtils", "startSearch ---searchKey=" + searchTerm + ",page="
                        + page + ",nextPage=" + nextPageUrl + "\ngetSearchSuffix=" + getSearchSuffix());
            }
            StringBuilder urlBuilder = new StringBuilder(apiUrl);
            if (page == 1) {
                nextPageUrl = "";
                String searchSuffix = getSearchSuffix();
                String baseSearchUrlTemplate = TextUtils.isEmpty(searchSuffix) ? searchPathTemplate : searchSuffix;
                // Only page 1 passes through the template, so {page} is always replaced with 1.
                urlBuilder.append(baseSearchUrlTemplate.replace("{key}", URLEncoder.encode(searchTerm, "UTF-8")).replace("{page}", page + ""));
            } else {
                if (TextUtils.isEmpty(nextPageUrl)) return new ArrayList<>();
                urlBuilder.append(nextPageUrl);
            }
            if (LogUtils.debugEnabled) Log.d("VimeoUtils", "startSearch url=" + urlBuilder);
            String googleSearchResult = HttpHelper.getHttpString(urlBuilder.toString(), headers, "");
            if (LogUtils.debugEnabled)
                Log.d("VimeoUtils", "startSearch ---result isEmpty=" + TextUtils.isEmpty(googleSearchResult) + "\nurl=" + urlBuilder);
            JSONObject resultJson = new JSONObject(googleSearchResult);
            JSONArray data = resultJson.getJSONArray("data");
            // An empty data array returns before paging is read, leaving nextPageUrl unchanged
            // from the earlier call.
            if (data.length() == 0) return results;
            if (resultJson.has("paging")) {
                JSONObject paging = resultJson.getJSONObject("paging");
                nextPageUrl = paging.isNull("next") ? "" : paging.getString("next");
            }
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject item = data.getJSONObject(i);
                    JSONObject clip = item.getJSONObject("clip");
                    JSONObject privacy = clip.getJSONObject("privacy");
                    String isAnyBodyView = privacy.getString("view");
                    if (LogUtils.debugEnabled) {
                        Log.d("VimeoUtils", "getSearchResult item isAnyBodyView=" + isAnyBodyView + ",name=" + clip.getString("name"));
                    }
                    if (!TextUtils.equals(isAnyBodyView, "anybody")) continue;
                    YTMusicDownloadInfo info = new YTMusicDownloadInfo();
                    String uriStr = clip.getString("uri");
                    // The file id is the last path segment of the clip uri; for example,
                    // /videos/123 gives 123.
                    info.setFile_id(uriStr.substring(uriStr.lastIndexOf("/") + 1));
                    info.setTitle(clip.getString("name"));
                    long duration = clip.getLong("duration");
                    info.setDurationStr(TextHelper.durationSecondsToStr(duration));
                    JSONObject user = clip.getJSONObject("user");
                    info.setArtist(user.getString("name"));
                    String coverUrl = "";
                    if (!clip.isNull("pictures")) {
                        JSONObject pictures = clip.getJSONObject("pictures");
                        JSONArray sizes = pictures.getJSONArray("sizes");
                        // Takes the first non-empty link in the order the sizes array lists them.
                        for (int j = 0; j < sizes.length(); j++) {
                            JSONObject object1 = sizes.getJSONObject(j);
                            coverUrl = object1.getString("link");
                            if (!TextUtils.isEmpty(coverUrl)) break;
                        }
                    }
                    // The first frame of the user's first background video is used only when no
                    // picture link was found. Its config_url is only logged.
                    if (!user.isNull("background_video")) {
                        JSONArray background_video1 = user.getJSONArray("background_video");
                        if (background_video1.length() != 0) {
                            JSONObject bg1 = (JSONObject) background_video1.get(0);
                            if (TextUtils.isEmpty(coverUrl)) {
                                coverUrl = bg1.getString("first_frame_URL") + "_590x332?r=pad";
                            }
                            if (!bg1.isNull("config_url")) {
                                if (LogUtils.debugEnabled) {
                                    Log.e("VimeoUtils", "config_url=" + bg1.getString("config_url"));
                                }
                            }
                        }
                    }
                    // Final fallback: the thumbnail address is composed from the file id.
                    if (TextUtils.isEmpty(coverUrl))
                        coverUrl = "https://i.vimeocdn.com/video/" + info.getFile_id() + "_590x332?r=pad";
                    info.setCoverUrl(coverUrl);
                    info.setSite("vim");
                    info.setSite_id(1L);
                    // This is the clip page address, not a media link.
                    info.setDownloadUrl(webUrl + info.getFile_id());
                    results.add(info);
                } catch (Throwable e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("VimeoUtils", "getSearchResult item error", e);
                    }
                }
            }
            return results;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) Log.e("VimeoUtils", "getSearchResult error", e);
            // Rethrown so callers see request-level failures, unlike per-item errors, which are
            // only logged.
            throw e;
        }
    }
}
