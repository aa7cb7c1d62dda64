/*
 * Answers each YouTube path from catalogue.json, which is read anew on every call. Search ranks
 * entries by how many query words their title and artist hold, then pages them three at a time.
 * Watch builds a JSON page whose stream URLs carry an expiry, and videoplayback serves those URLs
 * with Range support.
 */
package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * The YouTube hosts as the app's extractor stand-in (stubs/java/com/ralriren/extractor) and its
 * downloads read them, answered from data/catalogue/catalogue.json:
 * www.youtube.com/results?search_query=&filter=&page= and music.youtube.com/search?q= (search pages of
 * 3 items, music_* filters on music.youtube.com), /watch?v= (streams and related items; 404 for an
 * unknown id; 429, or a page that asks to sign in, for an entry whose "refuse" is too_many_requests or
 * sign_in), /videoplayback?id=&itag=&expire= (the media bytes, with Range; 403 once expired) and
 * suggestqueries-clients6.youtube.com/complete/search?q= (suggestions) and the thumbnails
 * i.ytimg.com/vi/{id}/* of its entries (one placeholder picture).
 */
public class CatalogueEndpoint implements StubServer.Endpoint {
    private static final int PAGE_SIZE = 3;

    @Override
    public Reply handle(Request request) throws Exception {
        switch (request.path) {
            case "/results":
                // Both search paths answer with JSON items and a nextPage URL, where YouTube and
                // YouTube Music answer these paths with HTML pages.
                return search(request, request.query.get("search_query"), "https://www.youtube.com/results?search_query=");
            case "/search":
                return search(request, request.query.get("q"), "https://music.youtube.com/search?q=");
            case "/watch":
                return watch(request.query.get("v"));
            case "/videoplayback":
                return media(request);
            case "/complete/search":
                return suggestions(request.query.getOrDefault("q", ""));
            default:
                if (request.path.startsWith("/vi/") && find(request.path.split("/")[2]) != null) {
                    // Every thumbnail size gets the same PNG, sent as image/png, where i.ytimg.com
                    // serves a JPEG picture in the size the path names.
                    return new Reply(200, "image/png", Files.readAllBytes(StubServer.data("catalogue/thumbnail.png")));
                }
                return Reply.status(404, "not in the catalogue stand-in");
        }
    }

    static JsonArray catalogue() throws Exception {
        return JsonParser.parseString(StubServer.dataText("catalogue/catalogue.json")).getAsJsonArray();
    }

    static JsonObject find(String id) throws Exception {
        for (JsonElement e : catalogue()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many words of the query stand in the entry's title or artist. */
    static int score(JsonObject entry, String query) {
        String text = (entry.get("title").getAsString() + " " + entry.get("artist").getAsString()).toLowerCase(Locale.ROOT);
        int score = 0;
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && text.contains(word)) {
                score++;
            }
        }
        return score;
    }

    private Reply search(Request request, String query, String base) throws Exception {
        String filter = request.query.getOrDefault("filter", "all");
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : catalogue()) {
            JsonObject entry = e.getAsJsonObject();
            String kind = entry.get("kind").getAsString();
            boolean wanted = filter.endsWith("videos") ? kind.equals("video") : filter.endsWith("songs") ? kind.equals("song") : true;
            if (wanted && score(entry, query) > 0) {
                found.add(entry);
            }
        }
        found.sort((a, b) -> score(b, query) - score(a, query));
        List<JsonObject> items = new ArrayList<>();
        if (filter.endsWith("playlists")) {
            List<String> artists = new ArrayList<>();
            for (JsonObject entry : found) {
                String artist = entry.get("artist").getAsString();
                if (!artists.contains(artist)) {
                    artists.add(artist);
                    items.add(playlist(artist));
                }
            }
        } else {
            for (JsonObject entry : found) {
                items.add(item(entry));
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            pageItems.add(items.get(i));
        }
        answer.add("items", pageItems);
        if (page * PAGE_SIZE < items.size()) {
            answer.addProperty("nextPage", base + java.net.URLEncoder.encode(query, "UTF-8") + "&filter=" + filter + "&page=" + (page + 1));
        }
        return Reply.json(answer);
    }

    static JsonObject item(JsonObject entry) {
        String id = entry.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("type", "stream");
        item.addProperty("url", "https://www.youtube.com/watch?v=" + id);
        item.addProperty("name", entry.get("title").getAsString());
        item.addProperty("uploader", entry.get("artist").getAsString());
        item.addProperty("duration", entry.get("duration").getAsLong());
        item.addProperty("views", entry.get("views").getAsLong());
        item.addProperty("streamType", entry.get("kind").getAsString().equals("live") ? "LIVE_STREAM" : "VIDEO_STREAM");
        item.add("thumbnails", thumbnails(id));
        return item;
    }

    private static JsonObject playlist(String artist) throws Exception {
        int count = 0;
        for (JsonElement e : catalogue()) {
            if (e.getAsJsonObject().get("artist").getAsString().equals(artist)) {
                count++;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("type", "playlist");
        item.addProperty("url", "https://www.youtube.com/playlist?list=PL" + artist.replaceAll("\\W", ""));
        item.addProperty("name", artist + " Mix");
        item.addProperty("uploader", artist);
        item.addProperty("streamCount", count);
        item.add("thumbnails", new JsonArray());
        return item;
    }

    private static JsonArray thumbnails(String id) {
        JsonArray thumbnails = new JsonArray();
        int[][] sizes = {{90, 120}, {180, 320}};
        for (int[] size : sizes) {
            JsonObject image = new JsonObject();
            image.addProperty("url", "https://i.ytimg.com/vi/" + id + "/" + size[1] + ".jpg");
            image.addProperty("height", size[0]);
            image.addProperty("width", size[1]);
            thumbnails.add(image);
        }
        return thumbnails;
    }

    private Reply watch(String id) throws Exception {
        JsonObject entry = id == null ? null : find(id);
        if (entry == null) {
            return Reply.status(404, "Video unavailable");
        }
        String refusal = entry.has("refuse") ? entry.get("refuse").getAsString() : "";
        if (refusal.equals("too_many_requests")) {
            return Reply.status(429, "Too Many Requests");
        }
        if (refusal.equals("sign_in")) {
            JsonObject status = new JsonObject();
            status.addProperty("status", "LOGIN_REQUIRED");
            status.addProperty("reason", "Sign in to confirm that you're not a bot");
            JsonObject page = new JsonObject();
            page.add("playabilityStatus", status);
            return Reply.json(page);
        }
        String kind = entry.get("kind").getAsString();
        JsonObject page = item(entry);
        page.addProperty("id", id);
        page.addProperty("description", entry.get("title").getAsString() + " by " + entry.get("artist").getAsString());
        page.addProperty("category", kind.equals("song") ? "Music" : "Entertainment");
        JsonArray tags = new JsonArray();
        tags.add(entry.get("artist").getAsString());
        page.add("tags", tags);
        long expire = System.currentTimeMillis() / 1000 + 6 * 3600;
        JsonArray audio = new JsonArray();
        JsonArray video = new JsonArray();
        if (!kind.equals("live")) {
            audio.add(stream(id, 140, "MP3", expire, "audio.mp3"));
            if (kind.equals("video")) {
                JsonObject muxed = stream(id, 18, "MPEG_4", expire, "video.mp4");
                muxed.addProperty("resolution", "360p");
                muxed.addProperty("videoOnly", false);
                video.add(muxed);
                JsonObject high = stream(id, 136, "MPEG_4", expire, "video.mp4");
                high.addProperty("resolution", "720p");
                high.addProperty("videoOnly", true);
                video.add(high);
            }
        }
        page.add("audioStreams", audio);
        page.add("videoStreams", video);
        JsonArray related = new JsonArray();
        for (JsonElement e : catalogue()) {
            JsonObject other = e.getAsJsonObject();
            if (!other.get("id").getAsString().equals(id) && other.get("artist").equals(entry.get("artist"))) {
                related.add(item(other));
            }
        }
        page.add("related", related);
        return Reply.json(page);
    }

    private static JsonObject stream(String id, int itag, String format, long expire, String file) throws Exception {
        JsonObject stream = new JsonObject();
        stream.addProperty("url", "https://www.youtube.com/videoplayback?id=" + id + "&itag=" + itag + "&expire=" + expire);
        stream.addProperty("itag", itag);
        stream.addProperty("format", format);
        // Every stream claims 128000 bits per second and medium quality whatever its itag, where
        // YouTube reports each format's own bitrate.
        stream.addProperty("bitrate", 128000);
        stream.addProperty("quality", "medium");
        stream.addProperty("contentLength", Files.size(StubServer.data("catalogue/" + file)));
        stream.addProperty("isDefault", true);
        return stream;
    }

    private Reply media(Request request) throws Exception {
        JsonObject entry = find(request.query.get("id"));
        if (entry == null) {
            return Reply.status(404, "no such media");
        }
        if (Long.parseLong(request.query.getOrDefault("expire", "0")) < System.currentTimeMillis() / 1000) {
            return Reply.status(403, "link expired");
        }
        String itag = request.query.getOrDefault("itag", "140");
        byte[] bytes = Files.readAllBytes(StubServer.data("catalogue/" + (itag.equals("140") ? "audio.mp3" : "video.mp4")));
        return ranged(request, bytes, itag.equals("140") ? "audio/mpeg" : "video/mp4");
    }

    /** Media bytes as a CDN serves them: the part a Range header asks for, else the whole. */
    static Reply ranged(Request request, byte[] bytes, String type) {
        String range = request.headers.getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            // A suffix range such as bytes=-500 leaves bounds[0] empty, so parsing throws and the
            // server answers 400. HTTP gives the last 500 bytes for such a range.
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
            if (start >= bytes.length) {
                return Reply.status(416, "range not satisfiable").header("Content-Range", "bytes */" + bytes.length);
            }
            return new Reply(206, type, Arrays.copyOfRange(bytes, start, end + 1))
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length)
                    .header("Content-Length", String.valueOf(end + 1 - start))
                    .header("Accept-Ranges", "bytes");
        }
        // Set here so that a HEAD request (a size probe) learns the length too.
        return new Reply(200, type, bytes).header("Accept-Ranges", "bytes").header("Content-Length", String.valueOf(bytes.length));
    }

    /** ["query", [[text, 0], ...]]: titles and artists that start with the typed text, then those that hold it. */
    private Reply suggestions(String query) throws Exception {
        String typed = query.toLowerCase(Locale.ROOT).trim();
        List<String> first = new ArrayList<>();
        List<String> then = new ArrayList<>();
        for (JsonElement e : catalogue()) {
            for (String key : new String[]{"title", "artist"}) {
                String text = e.getAsJsonObject().get(key).getAsString().toLowerCase(Locale.ROOT);
                if (!typed.isEmpty() && !first.contains(text) && !then.contains(text)) {
                    if (text.startsWith(typed)) {
                        first.add(text);
                    } else if (text.contains(typed)) {
                        then.add(text);
                    }
                }
            }
        }
        first.addAll(then);
        JsonArray entries = new JsonArray();
        for (String text : first) {
            JsonArray entry = new JsonArray();
            entry.add(text);
            entry.add(0);
            entries.add(entry);
        }
        JsonArray answer = new JsonArray();
        answer.add(query);
        answer.add(entries);
        return Reply.json(answer);
    }
}
