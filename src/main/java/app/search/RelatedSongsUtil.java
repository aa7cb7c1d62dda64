/*
 * Fetches songs related to a track from YouTube's youtubei v1 endpoints and turns them into
 * YTMusicDownloadInfo entries. With a usable video id, getRelatedSongs asks the next endpoint for
 * the Related tab's browse id, then browses it for the "You might also like" carousel. Otherwise
 * it searches once to read the Songs shelf's params token, then searches again with that token
 * added and reads the Songs shelf. Both paths send requests through postRequest and parse items
 * with parseMusicItem and buildDownloadInfo. Failures are caught and logged only when debug
 * logging is on, so callers get an empty or partial list rather than an exception.
 */
package app.search;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.utils.http.HttpHelper;

import app.importer.ExternalMusicImporter;
import app.lyrics.LyricsSearcher;
import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RelatedSongsUtil {
    public static ArrayList<YTMusicDownloadInfo> getRelatedSongs(String query, String id) {
        if (LogUtils.debugEnabled) {
            Log.d("GetRelatedSongsUtil", "getRelatedSongs queryKey=" + query + ", videoId=" + id);
        }

        // With both inputs empty there is nothing to look up, so no request is made.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(id)) {
            return new ArrayList<>();
        }

        // An id counts as a video id only if it has exactly 11 characters and is not all digits;
        // e.g. "12345678901" fails the digit test and falls back to searching by query, even when
        // that query is empty.
        if (!TextUtils.isEmpty(id) && id.length() == 11 && !TextUtils.isDigitsOnly(id)) {
            return getRelatedSongsFromVideoId(id);
        } else {
            return getRelatedSongsFromSearch(query);
        }
    }

    /**
     * Uses two search requests: the first only finds the Songs shelf's params token, and if none
     * is found no second request is sent and the list stays empty.
     */
    private static ArrayList<YTMusicDownloadInfo> getRelatedSongsFromSearch(String queryKey) {
        ArrayList<YTMusicDownloadInfo> result = new ArrayList<>();
        String params = getSongsParamsFromSearch(queryKey);
        if(LogUtils.debugEnabled) {
            Log.e("GetRelatedSongsUtil", "getRelatedSongsFromSearch queryKey=" + queryKey + ",params=" + params);
        }

        if(!TextUtils.isEmpty(params)) {
            // The query goes through sanitizeQuery before it is put into the request template, and
            // addParams then sets the token as a top-level "params" field.
            String requestBody = ExternalMusicImporter.getRequestBody("QUERY_KEY", sanitizeQuery(queryKey));
            String newBody = addParams(requestBody, params);
            if(LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "getRelatedSongsFromSearch newBody=" + newBody);
            }

            String responseString = postRequest("search?prettyPrint=false", newBody);
            if(!TextUtils.isEmpty(responseString)) {
                try {
                    JSONArray contents = getContentsFromResponse(
                            responseString, "tabbedSearchResultsRenderer.tabs[0].tabRenderer.content.sectionListRenderer");
                    // Sections are scanned in order and the loop stops at the first shelf whose
                    // title is exactly "Songs"; if parsing fails partway, the items already added
                    // are kept.
                    for (int i = 0; i < contents.size(); i++) {
                        JSONObject jsonObject = contents.getJSONObject(i);
                        if(jsonObject.containsKey("musicShelfRenderer")) {
                            JSONObject shelfRenderer= jsonObject.getJSONObject("musicShelfRenderer");
                            String title = getTitleFromRenderer(shelfRenderer);
                            if(TextUtils.equals(title, "Songs")) {
                                JSONArray songs = shelfRenderer.getJSONArray("contents");
                                if(LogUtils.debugEnabled) {
                                    Log.e("GetRelatedSongsUtil", "getRelatedSongsFromSearch contents=" + songs.size());
                                }
                                for(int j = 0; j < songs.size(); j++) {
                                    YTMusicDownloadInfo info = parseMusicItem(songs.getJSONObject(j), shelfRenderer);
                                    if(info != null) {
                                        result.add(info);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    if(LogUtils.debugEnabled) {
                        Log.e("GetRelatedSongsUtil", "getRelatedSongsFromSearch error", e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Runs an unfiltered search and returns the Songs shelf's
     * bottomEndpoint.searchEndpoint.params; returns "" on an empty response, a missing shelf or
     * any parse error.
     */
    private static String getSongsParamsFromSearch(String queryKey) {
        String requestBody = ExternalMusicImporter.getRequestBody("QUERY_KEY", UriUtils.encodeUrlUtf8(queryKey));
        String response = postRequest("search?prettyPrint=false", requestBody);
        if(LogUtils.debugEnabled) {
            Log.d("GetRelatedSongsUtil", "getSongsParamsFromSearch requestBody=" + requestBody);
        }

        if(TextUtils.isEmpty(response)) {
            return "";
        }

        try {
            JSONArray jsonArray = getContentsFromResponse(
                    response,"tabbedSearchResultsRenderer.tabs[0].tabRenderer.content.sectionListRenderer");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject.containsKey("musicShelfRenderer")) {
                    JSONObject shelfRenderer= jsonObject.getJSONObject("musicShelfRenderer");
                    String title = getTitleFromRenderer(shelfRenderer);
                    // The title test is an exact, case-sensitive string comparison, so any other
                    // shelf title is skipped.
                    if(TextUtils.equals(title, "Songs")) {
                        return shelfRenderer.getJSONObject("bottomEndpoint")
                                .getJSONObject("searchEndpoint").getString("params");
                    }
                }
            }
        } catch (Exception e) {
            if(LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "getSongsParamsFromSearch error", e);
            }
        }
        return "";
    }

    /**
     * First resolves the video's Related browse id; the browse response is then searched for the
     * carousel titled "You might also like", whose items are parsed the same way as search
     * results.
     */
    private static ArrayList<YTMusicDownloadInfo> getRelatedSongsFromVideoId(String id) {
        ArrayList<YTMusicDownloadInfo> result = new ArrayList<>();
        String browserId = getSongsBrowseIdByVideoId(id);
        if(LogUtils.debugEnabled) {
            Log.e("GetRelatedSongsUtil", "getRelatedSongsFromVideoId browseId=" + browserId + ",id=" + id);
        }
        if(!TextUtils.isEmpty(browserId)) {
            String requestBody = LyricsSearcher.getRequestBody("BROWSER_ID", browserId);
            String response = postRequest("browse?prettyPrint=false", requestBody);
            if(!TextUtils.isEmpty(response)) {
                try {
                    // Browse responses nest sectionListRenderer directly under contents, unlike
                    // the tabbed layout of search responses.
                    JSONArray contents = getContentsFromResponse(response, "sectionListRenderer");
                    for (int i = 0; i < contents.size(); i++) {
                        JSONObject jsonObject = contents.getJSONObject(i);
                        if(jsonObject.containsKey("musicCarouselShelfRenderer")) {
                            JSONObject shelfRenderer= jsonObject.getJSONObject("musicCarouselShelfRenderer");
                            String title = getTitleFromRenderer(shelfRenderer);
                            if(TextUtils.equals(title, "You might also like")) {
                                JSONArray songs = shelfRenderer.getJSONArray("contents");
                                if(LogUtils.debugEnabled) {
                                    Log.e("GetRelatedSongsUtil", "getRelatedSongsFromVideoId contents=" + songs.size());
                                }
                                for(int j = 0; j < songs.size(); j++) {
                                    YTMusicDownloadInfo info = parseMusicItem(songs.getJSONObject(j), shelfRenderer);
                                    if(info != null) {
                                        result.add(info);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    if(LogUtils.debugEnabled) {
                        Log.e("GetRelatedSongsUtil", "getRelatedSongsFromVideoId error", e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the watch-next tabs and returns the browseId of the tab titled "Related"; returns ""
     * if the response is empty, that tab is absent or any object along the path is missing.
     */
    private static String getSongsBrowseIdByVideoId(String videoId) {
        String requestBody = LyricsSearcher.getRequestBody("YTB_VID", videoId);
        String response = postRequest("next?prettyPrint=false", requestBody);
        if(LogUtils.debugEnabled) {
            Log.d("GetRelatedSongsUtil", "getSongsBrowseIdByVideoId videoId=" + videoId);
        }

        if(TextUtils.isEmpty(response)) {
            return "";
        }

        try {
            JSONArray tabs = JSON.parseObject(response).getJSONObject("contents")
                    .getJSONObject("singleColumnMusicWatchNextResultsRenderer")
                    .getJSONObject("tabbedRenderer")
                    .getJSONObject("watchNextTabbedResultsRenderer")
                    .getJSONArray("tabs");
            for(int i = 0; i < tabs.size(); i++) {
                JSONObject obj = tabs.getJSONObject(i).getJSONObject("tabRenderer");
                if(TextUtils.equals(obj.getString("title"), "Related")) {
                    return obj.getJSONObject("endpoint").getJSONObject("browseEndpoint").getString("browseId");
                }
            }
        } catch (Exception e) {
            if(LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "getSongsBrowseIdByVideoId error", e);
            }
        }

        return "";
    }
    /**
     * Adds or replaces a top-level "params" field with Gson; if the body does not parse as a JSON
     * object, it is returned unchanged and the search runs without the Songs filter.
     */
    @NonNull
    private static String addParams(String body, String params) {
        try {
            JsonElement jsonElement = JsonParser.parseString(body);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonObject.addProperty("params", params);
            return jsonObject.toString();
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "addParams error param=" + params, e);
            }
            return body;
        }
    }

    /**
     * Reads one musicResponsiveListItemRenderer by checking the first run of each flex column. A
     * run with a watchEndpoint gives name, videoId and musicVideoType, and a run with no
     * navigationEndpoint gives the artist. A run that links anywhere else is skipped. The loop
     * stops once both name and artist are set.
     */
    @Nullable
    private static YTMusicDownloadInfo parseMusicItem(JSONObject songItem, JSONObject shelfRenderer) {
        try {
            JSONObject jsonObject = songItem.getJSONObject("musicResponsiveListItemRenderer");
            String coverUrl = getCoverUrl(jsonObject);
            JSONArray flexColumns = jsonObject.getJSONArray("flexColumns");
            String name = "", artist = "", videoId = "", musicVideoType = "";
            for(int i = 0; i < flexColumns.size(); i++) {
                JSONObject column = flexColumns.getJSONObject(i);
                JSONObject flexColumn = column.getJSONObject("musicResponsiveListItemFlexColumnRenderer");
                JSONObject text = flexColumn.getJSONObject("text");
                JSONArray runs = text.getJSONArray("runs");
                // An empty or missing runs array throws here, and the outer catch then drops the
                // whole item.
                JSONObject firstRun = runs.getJSONObject(0);
                if(firstRun.containsKey("navigationEndpoint")) {
                    JSONObject navigationEndpoint = firstRun.getJSONObject("navigationEndpoint");
                    if(navigationEndpoint.containsKey("watchEndpoint")) {
                        JSONObject watchEndpoint = navigationEndpoint.getJSONObject("watchEndpoint");
                        videoId = watchEndpoint.getString("videoId");
                        musicVideoType = watchEndpoint.getJSONObject("watchEndpointMusicSupportedConfigs")
                                .getJSONObject("watchEndpointMusicConfig").getString("musicVideoType");
                        name = firstRun.getString("text");
                    }
                }else {
                    // A later column without a link overwrites an earlier artist until a name has
                    // also been found.
                    artist = firstRun.getString("text");
                }

                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(artist)) {
                    break;
                }
            }

            // This fallback reads the item's own playlist data, so each item keeps its own id.
            if(TextUtils.isEmpty(videoId) && jsonObject.containsKey("playlistItemData")) {
                videoId = jsonObject.getJSONObject("playlistItemData").getString("videoId");
            }

            if(LogUtils.debugEnabled) {
                Log.d("GetRelatedSongsUtil", "name=" + name + "\nartist=" + artist
                        + "\nvideoId=" + videoId + "\nmusicVideoType=" + musicVideoType + "\ncoverUrl=" + coverUrl);
            }

            // Items with no video id are dropped, because the id drives both the download URL and
            // the fallback cover.
            if(TextUtils.isEmpty(videoId)) {
                return null;
            }
            // When no thumbnail is listed, a thumbnail URL is built from the video id instead.
            if(TextUtils.isEmpty(coverUrl)) {
                coverUrl = "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
            }
            return buildDownloadInfo(name, artist, videoId, musicVideoType, coverUrl);
        } catch (Exception e) {
            if(LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "parseMusicItem error", e);
            }
        }

        return null;
    }

    /**
     * The download URL is YFragment.mobileHomeUrl plus "watch?v=" and the id; e.g. id abc gives
     * mobileHomeUrl + "watch?v=abc". Title and artist may be empty strings.
     */
    private static YTMusicDownloadInfo buildDownloadInfo(String name, String artist, String videoId
            , String musicVideoType, String coverUrl) {
        YTMusicDownloadInfo info = new YTMusicDownloadInfo();
        info.setTitle(name);
        info.setArtist(artist);
        info.setFile_id(videoId);
        info.setMusicVideoType(musicVideoType);
        info.setCoverUrl(coverUrl);
        info.setDownloadUrl(YFragment.mobileHomeUrl + "watch?v=" + videoId);

        return info;
    }

    /**
     * Returns the url of the last entry in the thumbnails list, or "" when the path is missing or
     * the list is empty, so that parseMusicItem uses its fallback.
     */
    private static String getCoverUrl(JSONObject renderer) {
        try {
            JSONArray thumbs = renderer.getJSONObject("thumbnail")
                    .getJSONObject("musicThumbnailRenderer")
                    .getJSONObject("thumbnail").getJSONArray("thumbnails");
            if(thumbs != null && !thumbs.isEmpty()) {
                JSONObject coverObj = thumbs.getJSONObject(thumbs.size() - 1);
                return coverObj.getString("url");
            }
        } catch (Exception e) {
            if(LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "getCoverUrl error", e);
            }
        }
        return "";
    }

    // Walks a dotted path below "contents", where "name[n]" selects the n-th element of an array.
    private static JSONArray getContentsFromResponse(String response, String path) {
        // Example: "tabs[0]" splits on the brackets into "tabs" and "0", which selects element 0
        // of the tabs array. A missing key gives null and a NullPointerException at the next step,
        // which callers catch.
        String[] paths = path.split("\\.");
        JSONObject contents = JSON.parseObject(response).getJSONObject("contents");
        for(String p : paths) {
            if(p.contains("[")) {
                String[] indexes = p.split("[\\[\\]]");
                contents = contents.getJSONArray(indexes[0]).getJSONObject(Integer.parseInt(indexes[1]));
            }else {
                contents = contents.getJSONObject(p);
            }
        }

        // The final object's "contents" array is the section list that callers iterate.
        return contents.getJSONArray("contents");
    }

    /**
     * Tries title.runs[0].text first, then
     * header.musicCarouselShelfBasicHeaderRenderer.title.runs[0].text; returns "" if neither key
     * exists, so such a shelf never matches a wanted title.
     */
    private static String getTitleFromRenderer(JSONObject renderer) {
        if(renderer.containsKey("title")) {
            JSONObject runtime = renderer.getJSONObject("title");
            JSONArray runs = runtime.getJSONArray("runs");
            return runs.getJSONObject(0).getString("text");
        }
        if(renderer.containsKey("header")) {
            JSONObject header = renderer.getJSONObject("header");
            JSONObject obj = header.getJSONObject("musicCarouselShelfBasicHeaderRenderer");
            JSONObject title = obj.getJSONObject("title");
            JSONArray titleArray = title.getJSONArray("runs");
            return titleArray.getJSONObject(0).getString("text");
        }

        return "";
    }

    /**
     * Posts a JSON body to the v1 base URL plus key, which holds the endpoint name and query
     * string; any exception becomes "", which every caller treats as no response.
     */
    private static String postRequest(String key, String body) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");

            String url = "https://www.youtube.com/youtubei/v1/";
            return HttpHelper.postHttpString(url + key, headers, body);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("GetRelatedSongsUtil", "postRequest error endpoint=" + key, e);
            }
            return "";
        }
    }

    /**
     * Removes every double quote and every backslash, then each non-overlapping "//" from left to
     * right; e.g. a///b becomes a/b.
     */
    private static String sanitizeQuery(String query) {
        return query
                .replace("\"", "")
                .replace("\\", "")
                .replace("//", "");
    }

    /**
     * Defaults to true when the related_by_api preference has never been written.
     */
    public static boolean getRelatedApiConfig() {
        return PreferenceManager.getBooleanV2("related_by_api", true);
    }

    /**
     * Only the related_api key is read; a non-Boolean value or a null map throws, and the
     * exception is logged while the stored preference stays unchanged.
     */
    public static void setConfig(Map<String, Object> config) {
        try {
            if (config.containsKey("related_api")) {
                PreferenceManager.putBooleanV2("related_by_api", (Boolean) config.get("related_api"));
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled)  LogUtils.logDebug("GetRelatedSongsUtil", "RetryConfig e:" + e);
        }
    }
}
