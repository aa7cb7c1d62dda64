/*
 * Turns a shared music link into a ThirdPlaylistEntity. parseMusicInfo runs parseLink to get the
 * site, type, id and storefront, then the matching reader on the network pool, and posts the songs
 * (or null) to the main thread. YouTube Music rows already carry a video id; Spotify and Apple
 * Music songs carry only an external id, which SearchMusicFromYM turns into a video id by a
 * YouTube Music search. Hosts, body templates and token age come from config(), which prefers the
 * stored server map and falls back to DEFAULTS.
 */
package app.importer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.ThirdPlaylistEntity;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.webview.BridgeWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

/**
 * Reads a song, album or playlist from a link of YouTube Music (or YouTube), Spotify or Apple
 * Music, and finds each song on YouTube Music so that it can be downloaded. YouTube Music answers
 * through its own web API (youtubei); Spotify and Apple Music through their web APIs with the token
 * their web players fetch, caught in a hidden WebView (TokenInterceptClient, DevTokenWebViewClient).
 * Request bodies and hosts may be replaced by the server config (external_config).
 */
public class ExternalMusicImporter {
    public static final String TAG = "ExternalMusicImporter";
    public static final String YOUTUBE_MUSIC_HOST = "https://music.youtube.com/";
    public static final String SPOTIFY_HOST = "https://open.spotify.com/";
    public static final String APPLE_MUSIC_HOST = "https://music.apple.com/";
    /**
     * getAmToken sets this from storage and waits on it while the hidden page loads; volatile so
     * that a write from another thread is seen by its polling loop.
     */
    public static volatile String APPLE_DEV_TOKEN = "";

    private static final String KEY_CONFIG = "external_config";
    private static final String KEY_SP_TOKEN = "ext_sp_token";
    private static final String KEY_AM_TOKEN = "ext_am_token";
    private static final String KEY_AM_REFRESH = "ext_am_refresh_time";
    /**
     * A shared JSON prefix ending in a comma, so each template below adds one field and the
     * closing brace to form a complete youtubei request body.
     */
    private static final String CONTEXT = "{\"context\":{\"client\":{\"clientName\":\"WEB_REMIX\","
            + "\"clientVersion\":\"1.20241211.01.00\",\"hl\":\"en\",\"gl\":\"US\"}},";
    /**
     * Fallbacks for config(), used whenever the stored server map is missing, unreadable or lacks
     * the key.
     */
    private static final Map<String, String> DEFAULTS = new HashMap<>();
    /**
     * getSpToken waits this long on its latch; getAmToken polls five times a second, which is at
     * most 100 polls of 200 ms.
     */
    private static final long TOKEN_WAIT_SECONDS = 20;

    static {
        // Each body template contains its own key as the placeholder. For example, the PLAYLIST_ID
        // template with id PL1 ends in "browseId":"VLPL1".
        DEFAULTS.put("QUERY_KEY", CONTEXT + "\"query\":\"QUERY_KEY\"}");
        DEFAULTS.put("PLAYLIST_ID", CONTEXT + "\"browseId\":\"VLPLAYLIST_ID\"}");
        DEFAULTS.put("CONTINUATION", CONTEXT + "\"continuation\":\"CONTINUATION\"}");
        DEFAULTS.put("ytm_api", "https://music.youtube.com/youtubei/v1/");
        DEFAULTS.put("sp_api", "https://api.spotify.com/v1/");
        DEFAULTS.put("sp_token_host", "https://open.spotify.com/get_access_token");
        DEFAULTS.put("am_api", "https://amp-api.music.apple.com/v1/catalog/");
        DEFAULTS.put("am_token_days", "7");
    }

    public interface Callback<T> {
        void onResult(T result);
    }

    /** Keeps the server's map; null keeps the one stored before. */
    public static void saveExternalConfig(Map<String, String> config) {
        if (config != null && !config.isEmpty()) {
            // Stored as one JSON string, which config() parses again on every lookup.
            PreferenceManager.putStringV2(KEY_CONFIG, JSON.toJSONString(config));
        }
    }

    private static String config(String key) {
        try {
            JSONObject saved = JSON.parseObject(PreferenceManager.getStringV2(KEY_CONFIG, ""));
            // An empty value counts as absent, so the default is used instead. A key in neither
            // map makes config return null.
            if (saved != null && !TextUtils.isEmpty(saved.getString(key))) {
                return saved.getString(key);
            }
        } catch (Throwable ignored) {
        }
        return DEFAULTS.get(key);
    }

    /** The body template for placeholder key with the value put in its place. */
    public static String getRequestBody(String key, String value) {
        String template = config(key);
        // The value is inserted literally, without JSON escaping, and replaces every occurrence of
        // the key. A key with no template gives an empty string.
        return template == null ? "" : template.replace(key, value);
    }

    /**
     * {site, type, id, storefront} of a link ("ytm"/"sp"/"am"; "song", "album" or "playlist"),
     * or null when the link is none of these.
     */
    static String[] parseLink(String link) {
        // The https check runs before trim, so a link with leading spaces, or a plain http link,
        // is rejected.
        if (TextUtils.isEmpty(link) || !link.startsWith("https://")) {
            return null;
        }
        Uri uri = Uri.parse(link.trim());
        // Lowercasing lets mixed-case hosts match the comparisons below.
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        List<String> segments = uri.getPathSegments();
        // endsWith accepts any youtube.com subdomain such as www, m or music. A list parameter
        // wins over a video, so watch?v=abc&list=PLx is read as playlist PLx.
        if (host.endsWith("youtube.com") || host.equals("youtu.be")) {
            String list = uri.getQueryParameter("list");
            // On youtu.be the video id is the first path segment, so youtu.be/abc gives "abc";
            // elsewhere it is the v parameter.
            String video = host.equals("youtu.be") && !segments.isEmpty() ? segments.get(0) : uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(list)) {
                return new String[]{"ytm", "playlist", list, ""};
            }
            return TextUtils.isEmpty(video) ? null : new String[]{"ytm", "song", video, ""};
        }
        if (host.equals("open.spotify.com")) {
            // Scans for the first type segment that is followed by an id, so prefixed paths like
            // /intl-de/track/ID still parse; track is reported as song.
            for (int i = 0; i + 1 < segments.size(); i++) {
                String type = segments.get(i);
                if (type.equals("track") || type.equals("album") || type.equals("playlist")) {
                    return new String[]{"sp", type.equals("track") ? "song" : type, segments.get(i + 1), ""};
                }
            }
            return null;
        }
        // Apple paths look like /us/album/name/123: the first segment is the storefront, the
        // second the type and the last the id.
        if (host.equals("music.apple.com") && segments.size() >= 3) {
            String type = segments.get(1);
            String id = segments.get(segments.size() - 1);
            String track = uri.getQueryParameter("i");
            // An i parameter points at one song of an album, so /us/album/name/123?i=456 gives
            // {am, song, 456, us}.
            if (!TextUtils.isEmpty(track)) {
                return new String[]{"am", "song", track, segments.get(0)};
            }
            if (type.equals("song") || type.equals("album") || type.equals("playlist")) {
                return new String[]{"am", type, id, segments.get(0)};
            }
        }
        return null;
    }

    public static boolean checkLinkIsValid(String link) {
        return parseLink(link) != null;
    }

    /**
     * Reads the link off the main thread; the callback gets the songs on the main thread, or null
     * when they could not be read.
     */
    public static void parseMusicInfo(String link, Callback<ThirdPlaylistEntity> callback) {
        AppExecutors.getInstance().networkIo().execute(() -> {
            ThirdPlaylistEntity result = null;
            try {
                String[] parsed = parseLink(link);
                if (parsed != null) {
                    // parseLink only yields ytm, sp or am, so the default branch stands for Apple
                    // Music.
                    switch (parsed[0]) {
                        case "ytm":
                            // A YouTube playlist link reads every continuation page here.
                            result = parsed[1].equals("song") ? getYMusicSong(parsed[2]) : getYMusicPlaylistInfo(parsed[2], true);
                            break;
                        case "sp":
                            result = getSpotifyInfo(parsed[1], parsed[2]);
                            break;
                        default:
                            result = getAppleMusicInfo(parsed[1], parsed[2], parsed[3]);
                    }
                }
            } catch (Throwable e) {
                // Any throwable is swallowed here, leaving result null for the callback.
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseMusicInfo error link=" + link, e);
                }
            }
            ThirdPlaylistEntity answer = result;
            // The final copy lets the lambda capture the result. The callback is always posted to
            // the main thread, even on failure.
            AppExecutors.getInstance().mainThread().execute(() -> callback.onResult(answer));
        });
    }

    /**
     * Finds the song on YouTube Music by title and artist and sets its th_id (the video id); a
     * song that has one already is handed back as it is. The callback runs on the main thread
     * with the same entity, whose th_id stays empty when nothing matched.
     */
    public static void SearchMusicFromYM(ThirdMusicEntity music, Callback<ThirdMusicEntity> callback) {
        // On this path the callback runs at once on the caller's thread, not through the main
        // thread; a null music is passed back as null.
        if (music == null || !TextUtils.isEmpty(music.getTh_id())) {
            callback.onResult(music);
            return;
        }
        AppExecutors.getInstance().networkIo().execute(() -> {
            try {
                // Joins title and artist, then removes quotes and backslashes because the query
                // goes unescaped into the JSON template.
                String query = (music.getTitle() + " " + (music.getArtist() == null ? "" : music.getArtist())).trim()
                        .replace("\"", "").replace("\\", "");
                String response = postYMusic("search", getRequestBody("QUERY_KEY", query));
                List<JSONObject> items = new ArrayList<>();
                collect(JSON.parseObject(response), "musicResponsiveListItemRenderer", items);
                // The first result row that yields a video id wins. Cover and duration are taken
                // from it only when the song lacks them.
                for (JSONObject item : items) {
                    ThirdMusicEntity found = toMusic(item);
                    if (found != null) {
                        music.setTh_id(found.getTh_id());
                        if (TextUtils.isEmpty(music.getCover())) {
                            music.setCover(found.getCover());
                        }
                        if (TextUtils.isEmpty(music.getDurationStr())) {
                            music.setDurationStr(found.getDurationStr());
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "SearchMusicFromYM error", e);
                }
            }
            // The same entity is returned whether a match was found, nothing matched or the search
            // failed.
            AppExecutors.getInstance().mainThread().execute(() -> callback.onResult(music));
        });
    }

    private static String postYMusic(String endpoint, String body) throws java.io.IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Origin", "https://music.youtube.com");
        // The endpoint is appended to the ytm_api base, for example ytm_api + "search", with
        // prettyPrint=false as the only query parameter.
        return HttpHelper.postHttpString(config("ytm_api") + endpoint + "?prettyPrint=false", headers, body);
    }

    /**
     * The songs of a YouTube Music playlist (first page only unless allPages), given by its id or
     * by a playlist link (a search result's url). On failure the list is empty.
     */
    public static ThirdPlaylistEntity getYMusicPlaylistInfo(String playlistId, boolean allPages) {
        ThirdPlaylistEntity playlist = new ThirdPlaylistEntity();
        playlist.setType("playlist");
        List<ThirdMusicEntity> songs = new ArrayList<>();
        playlist.setMusicEntityList(songs);
        try {
            // Only the list parameter of a link is kept as the id.
            if (playlistId.contains("list=")) {
                playlistId = Uri.parse(playlistId).getQueryParameter("list");
            }
            // The template adds VL itself, so "VLPL1" and "PL1" both request browseId VLPL1.
            String id = playlistId.startsWith("VL") ? playlistId.substring(2) : playlistId;
            JSONObject page = JSON.parseObject(postYMusic("browse", getRequestBody("PLAYLIST_ID", id)));
            List<JSONObject> headers = new ArrayList<>();
            // Both header kinds are searched, responsive first. The first one found gives the
            // playlist name; with none, the name stays unset.
            collect(page, "musicResponsiveHeaderRenderer", headers);
            collect(page, "musicDetailHeaderRenderer", headers);
            if (!headers.isEmpty()) {
                playlist.setName(runsText(headers.get(0).getJSONObject("title")));
            }
            // Each pass adds the page's song rows, then follows the first continuation token.
            // Without allPages, or without a token, the loop ends after this page.
            while (page != null) {
                List<JSONObject> items = new ArrayList<>();
                collect(page, "musicResponsiveListItemRenderer", items);
                for (JSONObject item : items) {
                    ThirdMusicEntity music = toMusic(item);
                    if (music != null) {
                        songs.add(music);
                    }
                }
                List<JSONObject> more = new ArrayList<>();
                collect(page, "continuationCommand", more);
                if (!allPages || more.isEmpty()) {
                    break;
                }
                page = JSON.parseObject(postYMusic("browse", getRequestBody("CONTINUATION", more.get(0).getString("token"))));
            }
        } catch (Throwable e) {
            // A failure on a later page keeps the songs already read, and the count below matches
            // them.
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "getYMusicPlaylistInfo error id=" + playlistId, e);
            }
        }
        playlist.setCount(songs.size());
        return playlist;
    }

    /** A single YouTube Music song: title and artist from its player answer. */
    private static ThirdPlaylistEntity getYMusicSong(String videoId) throws java.io.IOException {
        // The player body template comes from LyricsSearcher under key YTB_VID. A missing
        // videoDetails throws, and parseMusicInfo then reports null.
        JSONObject details = JSON.parseObject(postYMusic("player", app.lyrics.LyricsSearcher.getRequestBody("YTB_VID", videoId)))
                .getJSONObject("videoDetails");
        ThirdMusicEntity music = new ThirdMusicEntity();
        music.setTh_id(videoId);
        music.setExternal_id(videoId);
        music.setTitle(details.getString("title"));
        music.setArtist(details.getString("author"));
        long seconds = details.getLongValue("lengthSeconds");
        // lengthSeconds is converted to milliseconds; for example, 185 gives 185000 and the text
        // "3:05".
        music.setDuration(seconds * 1000);
        music.setDurationStr(durationStr(seconds * 1000));
        music.setCover("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
        return single(music);
    }

    /**
     * Wraps one song as a playlist of type song named after it. A null song gives null, so a
     * failed lookup reaches the callback as null.
     */
    private static ThirdPlaylistEntity single(ThirdMusicEntity music) {
        if (music == null) {
            return null;
        }
        ThirdPlaylistEntity playlist = new ThirdPlaylistEntity();
        playlist.setType("song");
        playlist.setName(music.getTitle());
        List<ThirdMusicEntity> songs = new ArrayList<>();
        songs.add(music);
        playlist.setMusicEntityList(songs);
        playlist.setCount(1);
        return playlist;
    }

    /** Every object held under key anywhere in the tree, in document order. */
    private static void collect(Object node, String key, List<JSONObject> found) {
        // An object matched by key is collected but not searched further, so matches nested inside
        // a match are missed. Non-object values under the key are still descended.
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getKey().equals(key) && entry.getValue() instanceof JSONObject) {
                    found.add((JSONObject) entry.getValue());
                } else {
                    collect(entry.getValue(), key, found);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object child : (JSONArray) node) {
                collect(child, key, found);
            }
        }
    }

    private static String runsText(JSONObject text) {
        // Only the first run's text is returned, so runs "A" and " & B" give "A"; missing or empty
        // runs give an empty string.
        if (text == null || text.getJSONArray("runs") == null || text.getJSONArray("runs").isEmpty()) {
            return "";
        }
        return text.getJSONArray("runs").getJSONObject(0).getString("text");
    }

    /** A song row of YouTube Music (flex columns: title, artist; fixed column: duration); null without a video id. */
    private static ThirdMusicEntity toMusic(JSONObject item) {
        JSONArray columns = item.getJSONArray("flexColumns");
        if (columns == null || columns.isEmpty()) {
            return null;
        }
        // The video id comes from playlistItemData, otherwise from the first watchEndpoint in the
        // title column. A row with neither returns null.
        String videoId = item.getJSONObject("playlistItemData") != null ? item.getJSONObject("playlistItemData").getString("videoId") : null;
        List<JSONObject> watch = new ArrayList<>();
        collect(columns.getJSONObject(0), "watchEndpoint", watch);
        if (TextUtils.isEmpty(videoId) && !watch.isEmpty()) {
            videoId = watch.get(0).getString("videoId");
        }
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        ThirdMusicEntity music = new ThirdMusicEntity();
        music.setTh_id(videoId);
        music.setExternal_id(videoId);
        // The title is the first flex column and the artist the second, each reduced to its first
        // run.
        music.setTitle(runsText(columns.getJSONObject(0).getJSONObject("musicResponsiveListItemFlexColumnRenderer").getJSONObject("text")));
        if (columns.size() > 1) {
            music.setArtist(runsText(columns.getJSONObject(1).getJSONObject("musicResponsiveListItemFlexColumnRenderer").getJSONObject("text")));
        }
        JSONArray fixed = item.getJSONArray("fixedColumns");
        if (fixed != null && !fixed.isEmpty()) {
            String duration = runsText(fixed.getJSONObject(0).getJSONObject("musicResponsiveListItemFixedColumnRenderer").getJSONObject("text"));
            music.setDurationStr(duration);
            // The fixed column holds duration text such as 3:05, stored both as text and as
            // milliseconds.
            music.setDuration(durationMillis(duration));
        }
        List<JSONObject> thumbs = new ArrayList<>();
        collect(item, "musicThumbnailRenderer", thumbs);
        if (!thumbs.isEmpty()) {
            JSONArray list = thumbs.get(0).getJSONObject("thumbnail").getJSONArray("thumbnails");
            // The last thumbnail in the list is used; without any, the cover is built from the
            // video id.
            music.setCover(list.getJSONObject(list.size() - 1).getString("url"));
        } else {
            music.setCover("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
        }
        return music;
    }

    /** "3:05" (or "1:02:03") as milliseconds; 0 when unreadable. */
    static long durationMillis(String text) {
        long seconds = 0;
        try {
            // Each colon part multiplies the total by 60, so "1:02:03" gives (1*60+2)*60+3 = 3723
            // s, which is 3723000 ms. Null or non-numeric text gives 0.
            for (String part : text.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (Throwable e) {
            return 0;
        }
        return seconds * 1000;
    }

    static String durationStr(long millis) {
        long seconds = millis / 1000;
        // Hours appear only from 3600 s up: 3723000 ms gives "1:02:03", and 185000 ms gives
        // "3:05".
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    // ---- Spotify ----

    /** The response of the web player's token request, kept with its expiry. */
    public static void saveSpToken(String responseContent) {
        // The raw JSON is stored; savedSpToken reads accessToken and
        // accessTokenExpirationTimestampMs from it.
        PreferenceManager.putStringV2(KEY_SP_TOKEN, responseContent);
    }

    private static String savedSpToken() {
        try {
            JSONObject token = JSON.parseObject(PreferenceManager.getStringV2(KEY_SP_TOKEN, ""));
            // An expired, missing or unparsable token gives null, which makes getSpToken open the
            // page again.
            if (token != null && token.getLongValue("accessTokenExpirationTimestampMs") > System.currentTimeMillis()) {
                return token.getString("accessToken");
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A saved token that has not expired, or a new one: the Spotify page is opened in a hidden
     * WebView whose client catches the page's own token request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static String getSpToken() throws InterruptedException {
        String token = savedSpToken();
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Starts with the token endpoint from the config and is handed, together with the latch,
        // to the WebView client.
        AtomicReference<String> tokenRef = new AtomicReference<>(config("sp_token_host"));
        BridgeWebView[] webViews = new BridgeWebView[1];
        // The WebView is created and loaded on the main thread, as WebView requires, while this
        // network thread blocks below.
        AppExecutors.getInstance().mainThread().execute(() -> {
            BridgeWebView webView = new BridgeWebView(StorageHelper.getInstance());
            webViews[0] = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new TokenInterceptClient(webView, tokenRef, latch));
            webView.setWebChromeClient(new ProgressLogChromeClient());
            webView.loadUrl(SPOTIFY_HOST);
        });
        // The wait ends after at most 20 s either way. The token is then read back from
        // preferences, so only what saveSpToken stored counts.
        latch.await(TOKEN_WAIT_SECONDS, TimeUnit.SECONDS);
        // webViews[0] may still be null if the main thread has not run yet; destroyWebView ignores
        // null.
        destroyWebView(webViews[0]);
        return savedSpToken();
    }

    private static JSONObject getJson(String url, String token, String origin) throws java.io.IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        // Apple Music calls pass their web origin; Spotify calls pass null and send no Origin.
        if (origin != null) {
            headers.put("Origin", origin);
        }
        return JSON.parseObject(HttpHelper.getHttpStringByOkhttp(url, headers, null));
    }

    private static ThirdMusicEntity spotifyTrack(JSONObject track, String albumCover) {
        // A null track, or one without a name, yields null and is left out of the list.
        if (track == null || TextUtils.isEmpty(track.getString("name"))) {
            return null;
        }
        ThirdMusicEntity music = new ThirdMusicEntity();
        music.setExternal_id(track.getString("id"));
        music.setTitle(track.getString("name"));
        JSONArray artists = track.getJSONArray("artists");
        if (artists != null && !artists.isEmpty()) {
            music.setArtist(artists.getJSONObject(0).getString("name"));
        }
        JSONObject album = track.getJSONObject("album");
        JSONArray images = album == null ? null : album.getJSONArray("images");
        // A track without album images takes albumCover, the cover of the list it came from.
        music.setCover(images != null && !images.isEmpty() ? images.getJSONObject(0).getString("url") : albumCover);
        music.setDuration(track.getLongValue("duration_ms"));
        music.setDurationStr(durationStr(music.getDuration()));
        return music;
    }

    private static ThirdPlaylistEntity getSpotifyInfo(String type, String id) throws Exception {
        String token = getSpToken();
        // Without a token there is no lookup, and the result is null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String api = config("sp_api");
        if (type.equals("song")) {
            // A single song is fetched from tracks/{id} and has no list cover to fall back on.
            return single(spotifyTrack(getJson(api + "tracks/" + id, token, null), ""));
        }
        // The plural path is built from the type: album gives albums/{id}, and playlist gives
        // playlists/{id}.
        JSONObject list = getJson(api + type + "s/" + id, token, null);
        ThirdPlaylistEntity playlist = new ThirdPlaylistEntity();
        playlist.setType(type);
        playlist.setName(list.getString("name"));
        JSONArray images = list.getJSONArray("images");
        String cover = images != null && !images.isEmpty() ? images.getJSONObject(0).getString("url") : "";
        List<ThirdMusicEntity> songs = new ArrayList<>();
        JSONObject tracks = list.getJSONObject("tracks");
        while (tracks != null) {
            for (Object o : tracks.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                // Playlist items wrap the song under track; other items are the song itself.
                ThirdMusicEntity music = spotifyTrack(item.containsKey("track") ? item.getJSONObject("track") : item, cover);
                if (music != null) {
                    songs.add(music);
                }
            }
            String next = tracks.getString("next");
            // Pages are followed through next until it is empty or null; each page is a full url
            // fetched with the same token.
            tracks = TextUtils.isEmpty(next) ? null : getJson(next, token, null);
        }
        playlist.setMusicEntityList(songs);
        playlist.setCount(songs.size());
        return playlist;
    }

    // ---- Apple Music ----

    public static void saveAmToken(String token) {
        PreferenceManager.putStringV2(KEY_AM_TOKEN, token);
    }

    public static void saveAmRefreshTime(long time) {
        PreferenceManager.putLongV2(KEY_AM_REFRESH, time);
    }

    /** The value of devToken in a url; "" when it has none. */
    public static String extractDevToken(String url) {
        Matcher matcher = Pattern.compile("[?&]devToken=([^&#\"]+)").matcher(url == null ? "" : url);
        // The match stops at &, # or a quote and is then URL-decoded; for example,
        // ?a=1&devToken=ab%2Bc&x=2 gives ab+c.
        return matcher.find() ? Uri.decode(matcher.group(1)) : "";
    }

    /** The first devToken among the iframe sources (a JSON array of strings, as the page script returns it). */
    public static String extractDevTokenFromArray(String iframes) {
        try {
            JSONArray sources = JSON.parseArray(iframes);
            // Invalid JSON, or a list without a token, gives an empty string.
            for (int i = 0; sources != null && i < sources.size(); i++) {
                String token = extractDevToken(sources.getString(i));
                if (!TextUtils.isEmpty(token)) {
                    return token;
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /** Stops and frees a WebView on the main thread; null is ignored. */
    public static void destroyWebView(BridgeWebView webView) {
        if (webView == null) {
            return;
        }
        // Stopping and destroying are posted to the main thread, where WebView calls belong;
        // errors there are swallowed.
        AppExecutors.getInstance().mainThread().execute(() -> {
            try {
                webView.stopLoading();
                webView.destroy();
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * The developer token of Apple Music's web player: the one in memory, a stored one younger
     * than am_token_days, or a new one caught from the page in a hidden WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static String getAmToken() throws InterruptedException {
        // Converts days to milliseconds: the default 7 gives 604800000. A non-numeric config value
        // throws out of this method.
        long maxAge = Long.parseLong(config("am_token_days")) * 24 * 3600 * 1000L;
        String saved = PreferenceManager.getStringV2(KEY_AM_TOKEN, "");
        // The stored token is loaded only while memory holds none and it is younger than maxAge. A
        // refresh time that was never saved reads as 0 and so counts as expired.
        if (TextUtils.isEmpty(APPLE_DEV_TOKEN) && !TextUtils.isEmpty(saved)
                && System.currentTimeMillis() - PreferenceManager.getLongV2(KEY_AM_REFRESH, 0L) < maxAge) {
            APPLE_DEV_TOKEN = saved;
        }
        if (!TextUtils.isEmpty(APPLE_DEV_TOKEN)) {
            return APPLE_DEV_TOKEN;
        }
        AtomicBoolean hasDevToken = new AtomicBoolean(false);
        BridgeWebView[] webViews = new BridgeWebView[1];
        AppExecutors.getInstance().mainThread().execute(() -> {
            BridgeWebView webView = new BridgeWebView(StorageHelper.getInstance());
            webViews[0] = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // DevTokenWebViewClient receives the flag and the same array that holds the WebView.
            webView.setWebViewClient(new DevTokenWebViewClient(webView, hasDevToken, webViews));
            webView.setWebChromeClient(new ProgressLogChromeClient());
            webView.loadUrl(APPLE_MUSIC_HOST);
        });
        // Polls every 200 ms, at most TOKEN_WAIT_SECONDS * 5 = 100 times, and stops early once the
        // token appears.
        for (int i = 0; i < TOKEN_WAIT_SECONDS * 5 && TextUtils.isEmpty(APPLE_DEV_TOKEN); i++) {
            Thread.sleep(200);
        }
        // The WebView is destroyed here only on timeout; if a token arrived, this method leaves it
        // as it is.
        if (TextUtils.isEmpty(APPLE_DEV_TOKEN)) {
            destroyWebView(webViews[0]);
        }
        return APPLE_DEV_TOKEN;
    }

    private static ThirdMusicEntity appleSong(JSONObject song) {
        JSONObject attributes = song == null ? null : song.getJSONObject("attributes");
        if (attributes == null) {
            return null;
        }
        ThirdMusicEntity music = new ThirdMusicEntity();
        music.setExternal_id(song.getString("id"));
        music.setTitle(attributes.getString("name"));
        music.setArtist(attributes.getString("artistName"));
        JSONObject artwork = attributes.getJSONObject("artwork");
        if (artwork != null && artwork.getString("url") != null) {
            // The artwork url carries {w} and {h} placeholders, which are filled with 300 for a
            // 300x300 cover.
            music.setCover(artwork.getString("url").replace("{w}", "300").replace("{h}", "300"));
        }
        music.setDuration(attributes.getLongValue("durationInMillis"));
        music.setDurationStr(durationStr(music.getDuration()));
        return music;
    }

    private static ThirdPlaylistEntity getAppleMusicInfo(String type, String id, String storefront) throws Exception {
        String token = getAmToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // For example, storefront us, type album and id 123 give am_api +
        // us/albums/123?include=tracks; songs are fetched without include.
        String url = config("am_api") + storefront + "/" + type + "s/" + id + (type.equals("song") ? "" : "?include=tracks");
        // Only the first element of data is read, and the request carries the Apple Music web
        // origin.
        JSONObject data = getJson(url, token, "https://music.apple.com").getJSONArray("data").getJSONObject(0);
        if (type.equals("song")) {
            return single(appleSong(data));
        }
        ThirdPlaylistEntity playlist = new ThirdPlaylistEntity();
        playlist.setType(type);
        playlist.setName(data.getJSONObject("attributes").getString("name"));
        List<ThirdMusicEntity> songs = new ArrayList<>();
        // Only the tracks included in this single response are read; no further pages are
        // requested.
        JSONArray tracks = data.getJSONObject("relationships").getJSONObject("tracks").getJSONArray("data");
        for (int i = 0; i < tracks.size(); i++) {
            ThirdMusicEntity music = appleSong(tracks.getJSONObject(i));
            if (music != null) {
                songs.add(music);
            }
        }
        playlist.setMusicEntityList(songs);
        playlist.setCount(songs.size());
        return playlist;
    }
}
