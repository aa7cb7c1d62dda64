/*
 * Serves Vimeo requests from the catalogue. The token path answers at once. Any other path takes
 * the clip id from its last segment (or the segment before /config) and matches it against the
 * entries' "vimeo" values. Each known id gets the same catalogue/video.mp4 bytes or JSON built
 * from its entry.
 */
package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Vimeo as the app reads a clip (catalogue entries with a "vimeo" id): vimeo.com/_rv/jwt (a viewer
 * token), player.vimeo.com/video/{id}/config (the player config; progressive files only, no HLS or
 * DASH), api.vimeo.com/videos/{id} (the clip with its download list; 401 without the token) and
 * player.vimeo.com/progressive/{id}.mp4 (the catalogue's MP4, with Range). 404 for an unknown id.
 */
public class VimeoEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        if (request.host.equals("vimeo.com") && request.path.equals("/_rv/jwt")) {
            JsonObject token = new JsonObject();
            String viewer = "viewer:" + System.currentTimeMillis() / 1000;
            token.addProperty("token", Base64.getUrlEncoder().withoutPadding().encodeToString(viewer.getBytes(StandardCharsets.UTF_8)));
            return Reply.json(token);
        }
        String[] path = request.path.split("/");
        String id = path.length > 2 ? path[path.length - (request.path.endsWith("/config") ? 2 : 1)].replace(".mp4", "") : "";
        JsonObject entry = find(id);
        if (entry == null) {
            return Reply.status(404, "no such clip");
        }
        String file = "https://player.vimeo.com/progressive/" + id + ".mp4";
        long size = Files.size(StubServer.data("catalogue/video.mp4"));
        if (request.path.startsWith("/progressive/")) {
            return CatalogueEndpoint.ranged(request, Files.readAllBytes(StubServer.data("catalogue/video.mp4")), "video/mp4");
        }
        if (request.path.endsWith("/config")) {
            JsonObject progressive = new JsonObject();
            progressive.addProperty("url", file);
            progressive.addProperty("quality", "360p");
            JsonArray files = new JsonArray();
            files.add(progressive);
            JsonObject config = new JsonObject();
            config.add("request", wrap("files", wrap("progressive", files)));
            config.add("video", clip(entry, id));
            return Reply.json(config);
        }
        String auth = request.headers.getFirst("Authorization");
        // Any Authorization header other than a bare "jwt" passes, and the token in it is never
        // checked, unlike the real API, which rejects tokens it did not issue.
        if (auth == null || auth.trim().equals("jwt")) {
            return Reply.status(401, "no token");
        }
        JsonObject download = new JsonObject();
        download.addProperty("quality", "sd");
        download.addProperty("size", size);
        download.addProperty("size_short", String.format(java.util.Locale.ROOT, "%.2f KB", size / 1000.0));
        download.addProperty("link", file);
        JsonArray list = new JsonArray();
        list.add(download);
        JsonObject video = clip(entry, id);
        video.add("download", list);
        return Reply.json(video);
    }

    private static JsonObject find(String id) throws Exception {
        for (JsonElement e : CatalogueEndpoint.catalogue()) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.has("vimeo") && entry.get("vimeo").getAsString().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static JsonObject clip(JsonObject entry, String id) {
        JsonObject clip = new JsonObject();
        clip.addProperty("id", Long.parseLong(id));
        clip.addProperty("name", entry.get("title").getAsString());
        clip.addProperty("title", entry.get("title").getAsString());
        clip.addProperty("duration", entry.get("duration").getAsLong());
        return clip;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }
}
