/*
 * Answers YouTube Music web API calls by the last path segment, taking the one key each call needs
 * from the JSON body and looking entries up through CatalogueEndpoint. Every answer is nested
 * renderer JSON built from wrap and text. The lyrics file for an id decides four things: the
 * caption track in player, the Lyrics tab's endpoint in next, the MPLYt_ browse and the timedtext
 * XML.
 */
package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * The web API of YouTube Music as the app reads it (POST www/music.youtube.com/youtubei/v1/...,
 * JSON bodies), answered from data/catalogue/catalogue.json:
 * player {videoId} (details, music type, the streams that the app's page scripts read, a caption track
 * when the song has a lyrics file),
 * next {videoId} (the watch tabs: Lyrics when there is a lyrics file, Related),
 * browse {browseId} (MPLYt_ID: the lyrics text; MPTRt_ID: "You might also like"; VLPL...: a
 * playlist, the catalogue.json artist mixes), search {query[, params]} (a "Songs" shelf), and
 * GET www.youtube.com/api/timedtext?v=ID (the captions as XML, from the lyrics file).
 */
public class YoutubeiEndpoint implements StubServer.Endpoint {
    private static final String SONGS_PARAMS = "EgWKAQIIAWoMEAMQBBAJEA4QChAF";

    @Override
    public Reply handle(Request request) throws Exception {
        if (request.path.equals("/api/timedtext")) {
            return timedText(request.query.getOrDefault("v", ""));
        }
        JsonObject body = request.body.length == 0 ? new JsonObject() : JsonParser.parseString(request.text()).getAsJsonObject();
        switch (request.path.substring(request.path.lastIndexOf('/') + 1)) {
            case "player":
                return player(string(body, "videoId"));
            case "next":
                return next(string(body, "videoId"));
            case "browse":
                return browse(string(body, "browseId"));
            case "search":
                // Only "query" is read, so a "params" filter in the body is ignored and every
                // search returns the same Songs shelf, whereas YouTube Music narrows results by
                // params.
                return search(string(body, "query"));
            default:
                return Reply.status(404, "not in the youtubei stand-in");
        }
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsString() : "";
    }

    private static Path lyricsFile(String id) {
        return StubServer.data("catalogue/lyrics/" + id + ".lrc");
    }

    private static String musicVideoType(JsonObject entry) {
        return entry.get("kind").getAsString().equals("song") ? "MUSIC_VIDEO_TYPE_ATV" : "MUSIC_VIDEO_TYPE_OMV";
    }

    private static JsonObject text(String text) {
        JsonObject run = new JsonObject();
        run.addProperty("text", text);
        JsonArray runs = new JsonArray();
        runs.add(run);
        JsonObject value = new JsonObject();
        value.add("runs", runs);
        return value;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private Reply player(String id) throws Exception {
        JsonObject entry = CatalogueEndpoint.find(id);
        if (entry == null) {
            return Reply.status(404, "Video unavailable");
        }
        JsonObject details = new JsonObject();
        details.addProperty("videoId", id);
        details.addProperty("title", entry.get("title").getAsString());
        details.addProperty("author", entry.get("artist").getAsString());
        details.addProperty("lengthSeconds", entry.get("duration").getAsString());
        details.addProperty("musicVideoType", musicVideoType(entry));
        JsonObject answer = wrap("videoDetails", details);
        if (!entry.get("kind").getAsString().equals("live")) {
            String media = "https://www.youtube.com/videoplayback?id=" + id + "&expire=" + (System.currentTimeMillis() / 1000 + 6 * 3600) + "&itag=";
            JsonArray formats = new JsonArray();
            if (entry.get("kind").getAsString().equals("video")) {
                formats.add(format(media, 18, "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", "360p"));
            }
            JsonArray adaptive = new JsonArray();
            adaptive.add(format(media, 140, "audio/mp4; codecs=\"mp4a.40.2\"", null));
            JsonObject streaming = wrap("formats", formats);
            streaming.add("adaptiveFormats", adaptive);
            answer.add("streamingData", streaming);
        }
        if (Files.exists(lyricsFile(id))) {
            JsonObject track = new JsonObject();
            track.addProperty("baseUrl", "https://www.youtube.com/api/timedtext?v=" + id + "&lang=en");
            track.addProperty("languageCode", "en");
            JsonArray tracks = new JsonArray();
            tracks.add(track);
            answer.add("captions", wrap("playerCaptionsTracklistRenderer", wrap("captionTracks", tracks)));
        }
        return Reply.json(answer);
    }

    /** One stream of the player's streamingData, as the app's page scripts read it. */
    private static JsonObject format(String media, int itag, String mimeType, String quality) {
        JsonObject format = new JsonObject();
        format.addProperty("itag", itag);
        format.addProperty("url", media + itag);
        format.addProperty("mimeType", mimeType);
        // Every stream reports the same averageBitrate of 128000, where YouTube gives each format
        // its own rate.
        format.addProperty("averageBitrate", 128000);
        if (quality != null) {
            format.addProperty("qualityLabel", quality);
        }
        return format;
    }

    private static JsonObject tab(String title, String browseId) {
        JsonObject tab = new JsonObject();
        tab.addProperty("title", title);
        if (browseId != null) {
            tab.add("endpoint", wrap("browseEndpoint", JsonParser.parseString("{\"browseId\":\"" + browseId + "\"}")));
        }
        return wrap("tabRenderer", tab);
    }

    private Reply next(String id) throws Exception {
        if (CatalogueEndpoint.find(id) == null) {
            return Reply.status(404, "Video unavailable");
        }
        JsonArray tabs = new JsonArray();
        tabs.add(tab("Up next", null));
        tabs.add(tab("Lyrics", Files.exists(lyricsFile(id)) ? "MPLYt_" + id : null));
        tabs.add(tab("Related", "MPTRt_" + id));
        return Reply.json(wrap("contents", wrap("singleColumnMusicWatchNextResultsRenderer",
                wrap("tabbedRenderer", wrap("watchNextTabbedResultsRenderer", wrap("tabs", tabs))))));
    }

    /** A song row: title (with its watch endpoint), artist, duration and thumbnail. */
    private static JsonObject row(JsonObject entry) {
        String id = entry.get("id").getAsString();
        JsonObject config = new JsonObject();
        config.addProperty("musicVideoType", musicVideoType(entry));
        JsonObject watch = new JsonObject();
        watch.addProperty("videoId", id);
        watch.add("watchEndpointMusicSupportedConfigs", wrap("watchEndpointMusicConfig", config));
        JsonObject title = text(entry.get("title").getAsString());
        title.getAsJsonArray("runs").get(0).getAsJsonObject().add("navigationEndpoint", wrap("watchEndpoint", watch));
        JsonArray flex = new JsonArray();
        flex.add(wrap("musicResponsiveListItemFlexColumnRenderer", wrap("text", title)));
        flex.add(wrap("musicResponsiveListItemFlexColumnRenderer", wrap("text", text(entry.get("artist").getAsString()))));
        long seconds = entry.get("duration").getAsLong();
        JsonArray fixed = new JsonArray();
        // Durations are always minutes:seconds, so 3725 seconds shows as "62:05", where YouTube
        // Music writes "1:02:05".
        fixed.add(wrap("musicResponsiveListItemFixedColumnRenderer", wrap("text", text(seconds / 60 + ":" + String.format("%02d", seconds % 60)))));
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", "https://i.ytimg.com/vi/" + id + "/hqdefault.jpg");
        JsonArray thumbs = new JsonArray();
        thumbs.add(thumb);
        JsonObject row = new JsonObject();
        row.add("thumbnail", wrap("musicThumbnailRenderer", wrap("thumbnail", wrap("thumbnails", thumbs))));
        row.add("flexColumns", flex);
        row.add("fixedColumns", fixed);
        row.add("playlistItemData", JsonParser.parseString("{\"videoId\":\"" + id + "\"}"));
        return wrap("musicResponsiveListItemRenderer", row);
    }

    private static JsonArray rows(List<JsonObject> entries) {
        JsonArray rows = new JsonArray();
        for (JsonObject entry : entries) {
            rows.add(row(entry));
        }
        return rows;
    }

    private Reply browse(String browseId) throws Exception {
        if (browseId.startsWith("MPLYt_") && Files.exists(lyricsFile(browseId.substring(6)))) {
            String plain = new String(Files.readAllBytes(lyricsFile(browseId.substring(6))), "UTF-8")
                    .replaceAll("(?m)^\\[[^]]*]", "").trim();
            JsonArray contents = new JsonArray();
            contents.add(wrap("musicDescriptionShelfRenderer", wrap("description", text(plain))));
            return Reply.json(wrap("contents", wrap("sectionListRenderer", wrap("contents", contents))));
        }
        if (browseId.startsWith("MPTRt_") && CatalogueEndpoint.find(browseId.substring(6)) != null) {
            JsonObject seed = CatalogueEndpoint.find(browseId.substring(6));
            List<JsonObject> sameArtist = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement e : CatalogueEndpoint.catalogue()) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.get("id").equals(seed.get("id")) && !entry.get("kind").getAsString().equals("live")) {
                    (entry.get("artist").equals(seed.get("artist")) ? sameArtist : others).add(entry);
                }
            }
            sameArtist.addAll(others);
            JsonObject shelf = new JsonObject();
            shelf.add("header", wrap("musicCarouselShelfBasicHeaderRenderer", wrap("title", text("You might also like"))));
            shelf.add("contents", rows(sameArtist));
            JsonArray contents = new JsonArray();
            contents.add(wrap("musicCarouselShelfRenderer", shelf));
            return Reply.json(wrap("contents", wrap("sectionListRenderer", wrap("contents", contents))));
        }
        if (browseId.startsWith("VLPL")) {
            List<JsonObject> songs = new ArrayList<>();
            String artist = null;
            for (JsonElement e : CatalogueEndpoint.catalogue()) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.get("artist").getAsString().replaceAll("\\W", "").equals(browseId.substring(4))
                        && !entry.get("kind").getAsString().equals("live")) {
                    songs.add(entry);
                    artist = entry.get("artist").getAsString();
                }
            }
            if (artist != null) {
                JsonObject answer = wrap("header", wrap("musicResponsiveHeaderRenderer", wrap("title", text(artist + " Mix"))));
                JsonArray contents = new JsonArray();
                contents.add(wrap("musicPlaylistShelfRenderer", wrap("contents", rows(songs))));
                answer.add("contents", wrap("sectionListRenderer", wrap("contents", contents)));
                return Reply.json(answer);
            }
        }
        return Reply.status(404, "Requested entity was not found.");
    }

    /** A "Songs" shelf of the songs whose title or artist holds a word of the query, best first. */
    private Reply search(String rawQuery) throws Exception {
        String query;
        try {
            query = URLDecoder.decode(rawQuery, "UTF-8");
        } catch (IllegalArgumentException e) {
            query = rawQuery;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : CatalogueEndpoint.catalogue()) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("kind").getAsString().equals("song") && CatalogueEndpoint.score(entry, query) > 0) {
                found.add(entry);
            }
        }
        String q = query;
        found.sort((a, b) -> CatalogueEndpoint.score(b, q) - CatalogueEndpoint.score(a, q));
        JsonObject shelf = new JsonObject();
        shelf.add("title", text("Songs"));
        shelf.add("contents", rows(found));
        shelf.add("bottomEndpoint", wrap("searchEndpoint", JsonParser.parseString("{\"params\":\"" + SONGS_PARAMS + "\"}")));
        JsonArray contents = new JsonArray();
        contents.add(wrap("musicShelfRenderer", shelf));
        JsonArray tabs = new JsonArray();
        tabs.add(wrap("tabRenderer", wrap("content", wrap("sectionListRenderer", wrap("contents", contents)))));
        return Reply.json(wrap("contents", wrap("tabbedSearchResultsRenderer", wrap("tabs", tabs))));
    }

    /** <transcript><text start="1.0" dur="4.5">line</text>...</transcript> from the song's LRC lines. */
    private Reply timedText(String id) throws Exception {
        if (!Files.exists(lyricsFile(id))) {
            return Reply.status(404, "no captions");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><transcript>");
        for (String line : Files.readAllLines(lyricsFile(id))) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\[(\\d+):([\\d.]+)](.*)$").matcher(line);
            if (m.find()) {
                double start = Integer.parseInt(m.group(1)) * 60 + Double.parseDouble(m.group(2));
                String text = m.group(3).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\"", "&quot;").replace("'", "&#39;");
                // Every cue gets dur 4.0 whatever the gap to the next line, where YouTube's
                // timedtext gives each cue its own duration.
                xml.append("<text start=\"").append(start).append("\" dur=\"4.0\">").append(text).append("</text>");
            }
        }
        xml.append("</transcript>");
        return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes("UTF-8"));
    }
}
