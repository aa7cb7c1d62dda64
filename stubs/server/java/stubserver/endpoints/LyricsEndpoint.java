package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Locale;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * lrclib.net/api/get?track_name=&artist_name=[&duration=] (one record or 404) and
 * /api/search?track_name=|q= (a list), answered from the catalogue's songs that have a lyrics file
 * in data/catalogue/lyrics/<id>.lrc. A given duration must be within 2 seconds of the song's.
 */
public class LyricsEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        String track = request.query.getOrDefault("track_name", request.query.getOrDefault("q", "")).toLowerCase(Locale.ROOT).trim();
        String artist = request.query.getOrDefault("artist_name", "").toLowerCase(Locale.ROOT).trim();
        String duration = request.query.get("duration");
        JsonArray found = new JsonArray();
        for (JsonElement e : CatalogueEndpoint.catalogue()) {
            JsonObject entry = e.getAsJsonObject();
            java.nio.file.Path lrc = StubServer.data("catalogue/lyrics/" + entry.get("id").getAsString() + ".lrc");
            boolean titleMatches = request.path.equals("/api/get")
                    ? entry.get("title").getAsString().toLowerCase(Locale.ROOT).equals(track)
                    : CatalogueEndpoint.score(entry, track) > 0;
            boolean artistMatches = artist.isEmpty() || entry.get("artist").getAsString().toLowerCase(Locale.ROOT).equals(artist);
            boolean durationMatches = duration == null || Math.abs(Long.parseLong(duration) - entry.get("duration").getAsLong()) <= 2;
            if (Files.exists(lrc) && titleMatches && artistMatches && durationMatches) {
                String synced = new String(Files.readAllBytes(lrc), "UTF-8");
                // Records built here carry no albumName or instrumental field, unlike LRCLIB,
                // whose get and search records include both.
                JsonObject record = new JsonObject();
                record.addProperty("id", Math.abs(entry.get("id").getAsString().hashCode()));
                record.addProperty("trackName", entry.get("title").getAsString());
                record.addProperty("artistName", entry.get("artist").getAsString());
                record.addProperty("duration", entry.get("duration").getAsLong());
                record.addProperty("plainLyrics", synced.replaceAll("(?m)^\\[[^]]*]", ""));
                record.addProperty("syncedLyrics", synced);
                found.add(record);
            }
        }
        if (request.path.equals("/api/get")) {
            if (found.isEmpty()) {
                JsonObject notFound = new JsonObject();
                notFound.addProperty("code", 404);
                notFound.addProperty("name", "TrackNotFound");
                notFound.addProperty("message", "Failed to find specified track");
                return new Reply(404, "application/json", notFound.toString().getBytes("UTF-8"));
            }
            return Reply.json(found.get(0));
        }
        return Reply.json(found);
    }
}
