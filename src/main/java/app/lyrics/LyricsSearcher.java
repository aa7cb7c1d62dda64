/*
 * Builds JSON request bodies from stored or built-in templates, posts them to YouTube Music's
 * internal endpoints (player, next, browse) through one shared OkHttp client, and digs fields out
 * of the replies. player feeds the music-type check, the caption-track lookup and the title/artist
 * lookup. Caption XML fetched from a track url is turned into LRC text, and the lyrics tab is
 * reached by posting to next and then to browse. Most public methods turn any failure into false,
 * null or a partly filled entity; getMusicVideoType lets errors reach the caller.
 */
package app.lyrics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.YtbParsedEntity;
import com.ralriren.discover.dao.entity.ParsedEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reads what YouTube Music knows about a video id: its music type (an audio track, "ATV", or a
 * video), its caption track, and its lyrics tab. Request bodies come from templates keyed by the
 * placeholder they hold ("YTB_VID", "BROWSER_ID"); the server config (fetch_ytb_body) may replace them.
 */
public class LyricsSearcher {
    /**
     * Preference key under which saveFetchBodyConfig stores the template map as JSON and
     * getRequestBody reads it back.
     */
    private static final String KEY_FETCH_BODY = "fetch_ytb_body";
    private static final String API = "https://music.youtube.com/youtubei/v1/";
    /**
     * Ends inside the outer object, after a comma, so each default below only adds its own field
     * and the closing brace.
     */
    private static final String CONTEXT = "{\"context\":{\"client\":{\"clientName\":\"WEB_REMIX\","
            + "\"clientVersion\":\"1.20241211.01.00\",\"hl\":\"en\",\"gl\":\"US\"}},";
    private static final Map<String, String> DEFAULT_BODIES = new HashMap<>();
    /**
     * One client is reused for every request; reads time out after 20 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    static {
        // The placeholder word is itself the field's value, which is what getRequestBody's
        // replace(key, value) swaps out.
        DEFAULT_BODIES.put("YTB_VID", CONTEXT + "\"videoId\":\"YTB_VID\"}");
        DEFAULT_BODIES.put("BROWSER_ID", CONTEXT + "\"browseId\":\"BROWSER_ID\"}");
    }

    /** Keeps the server's body templates; null keeps the ones stored before. */
    public static void saveFetchBodyConfig(Map<String, String> bodies) {
        // An empty map is ignored as well, so the templates stored earlier stay in use.
        if (bodies != null && !bodies.isEmpty()) {
            PreferenceManager.putStringV2(KEY_FETCH_BODY, GsonProvider.getGson().toJson(bodies));
        }
    }

    /** The body template for placeholder key with the value put in its place. */
    public static String getRequestBody(String key, String value) {
        String template = null;
        try {
            // A stored value that cannot be parsed as a map is caught below and falls through to
            // the built-in templates.
            Map<String, String> saved = GsonProvider.getGson().fromJson(PreferenceManager.getStringV2(KEY_FETCH_BODY, ""),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (saved != null) {
                template = saved.get(key);
            }
        } catch (Throwable ignored) {
        }
        // A server template that is missing or empty also falls back to the built-in one.
        if (TextUtils.isEmpty(template)) {
            template = DEFAULT_BODIES.get(key);
        }
        // Every occurrence of the key is replaced, and the value goes in without JSON escaping;
        // for example, ("YTB_VID", "abc") yields ...,"videoId":"abc"}. A key with no template
        // gives an empty body.
        return template == null ? "" : template.replace(key, value);
    }

    private static JsonObject post(String endpoint, String body) throws IOException {
        Request request = new Request.Builder().url(API + endpoint + "?prettyPrint=false")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        // The body is read inside the try, before the response is closed.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status becomes an IOException, so callers that catch it fall back to
                // their default result.
                throw new IOException("HTTP " + response.code() + " for " + endpoint);
            }
            // A reply that is not a JSON object makes Gson throw IllegalStateException rather than
            // IOException.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject player(String vid) throws IOException {
        return post("player", getRequestBody("YTB_VID", vid));
    }

    private static String musicVideoType(JsonObject player) {
        JsonObject details = player.getAsJsonObject("videoDetails");
        // Empty when videoDetails or the field is missing, which makes isMusicOnly false.
        return details != null && details.has("musicVideoType") ? details.get("musicVideoType").getAsString() : "";
    }

    /** An audio track of YouTube Music ("ATV") rather than a video. */
    public static boolean isMusicOnly(String musicVideoType) {
        return TextUtils.equals(musicVideoType, "MUSIC_VIDEO_TYPE_ATV");
    }

    /**
     * A network error and a non-ATV id both give false, so callers cannot tell them apart.
     */
    public static boolean isMusicYtbFromId(String vid) {
        try {
            return isMusicOnly(musicVideoType(player(vid)));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The caption track url (first track) and the music type of a video; empty fields when unknown. */
    public static YtbParsedEntity parseById(String vid) {
        // Created before the request, so a failure part-way still returns it, possibly with the
        // type set but no subtitles url.
        YtbParsedEntity entity = new YtbParsedEntity();
        try {
            JsonObject player = player(vid);
            entity.setMusicVideoType(musicVideoType(player));
            JsonObject captions = player.getAsJsonObject("captions");
            if (captions != null) {
                // A captions object without this renderer throws NullPointerException, which the
                // catch absorbs.
                JsonArray tracks = captions.getAsJsonObject("playerCaptionsTracklistRenderer").getAsJsonArray("captionTracks");
                if (tracks != null && tracks.size() > 0) {
                    entity.setSubtitlesUrl(tracks.get(0).getAsJsonObject().get("baseUrl").getAsString());
                }
            }
        } catch (Throwable ignored) {
        }
        return entity;
    }

    /** Title, artist and music type of a video, for the format dialog; null when the id is unknown. */
    public static ParsedEntity getMusicVideoType(String vid) throws IOException {
        JsonObject player = player(vid);
        JsonObject details = player.getAsJsonObject("videoDetails");
        if (details == null) {
            return null;
        }
        ParsedEntity entity = new ParsedEntity();
        entity.setTh_id(vid);
        // A missing title or author throws NullPointerException to the caller.
        entity.setTitle(details.get("title").getAsString());
        entity.setArtist(details.get("author").getAsString());
        entity.setMusic_video_type(musicVideoType(player));
        return entity;
    }

    /** Caption XML (<text start="1.5">...</text>) as LRC lines; null when there are none. */
    public static LyricsEntity getLyricsFromYSubtitleUrl(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // DOTALL lets a caption span lines, and the reluctant group ends at the first closing
            // tag.
            Matcher matcher = Pattern.compile("<text start=\"([\\d.]+)\"[^>]*>(.*?)</text>", Pattern.DOTALL)
                    .matcher(response.body().string());
            StringBuilder lrc = new StringBuilder();
            while (matcher.find()) {
                double start = Double.parseDouble(matcher.group(1));
                // Only these five entities are decoded; any other entity stays as written.
                String text = matcher.group(2).replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\"")
                        .replace("&lt;", "<").replace("&gt;", ">").trim();
                // Minutes are the whole part of start / 60 and seconds the remainder, padded to
                // width 5: start 75.5 gives "[01:15.50]", and start 3.2 gives "[00:03.20]".
                lrc.append(String.format(Locale.ROOT, "[%02d:%05.2f]%s\n", (int) (start / 60), start % 60, text));
            }
            // No matching text elements means no usable captions.
            if (lrc.length() == 0) {
                return null;
            }
            return lyrics("ytb_subtitle", lrc.toString().trim());
        } catch (Throwable e) {
            return null;
        }
    }

    /** The lyrics tab of YouTube Music's watch page for the id; null when it has none. */
    public static LyricsEntity searchLyricsFromId(String vid) {
        try {
            // Any node missing on this path throws NullPointerException, which ends in the null
            // return below.
            JsonArray tabs = post("next", getRequestBody("YTB_VID", vid)).getAsJsonObject("contents")
                    .getAsJsonObject("singleColumnMusicWatchNextResultsRenderer").getAsJsonObject("tabbedRenderer")
                    .getAsJsonObject("watchNextTabbedResultsRenderer").getAsJsonArray("tabs");
            for (JsonElement tab : tabs) {
                JsonObject renderer = tab.getAsJsonObject().getAsJsonObject("tabRenderer");
                // The title must equal "Lyrics" exactly, matching the "en" language in the request
                // context; tabs without an endpoint are skipped.
                if (TextUtils.equals(renderer.get("title").getAsString(), "Lyrics") && renderer.has("endpoint")) {
                    String browseId = renderer.getAsJsonObject("endpoint").getAsJsonObject("browseEndpoint").get("browseId").getAsString();
                    JsonObject shelf = post("browse", getRequestBody("BROWSER_ID", browseId)).getAsJsonObject("contents")
                            .getAsJsonObject("sectionListRenderer").getAsJsonArray("contents").get(0).getAsJsonObject()
                            .getAsJsonObject("musicDescriptionShelfRenderer");
                    // Only the first run of the description is taken as the lyrics.
                    String text = shelf.getAsJsonObject("description").getAsJsonArray("runs").get(0).getAsJsonObject().get("text").getAsString();
                    // The first matching tab decides the result; later tabs are not checked.
                    return TextUtils.isEmpty(text) ? null : lyrics("ytb_music", text);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The from value records the source: "ytb_music" for the lyrics tab, "ytb_subtitle" for
     * captions.
     */
    private static LyricsEntity lyrics(String from, String text) {
        LyricsEntity entity = new LyricsEntity();
        entity.setLyrics_from(from);
        entity.setLyrics(text);
        return entity;
    }
}
