package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/**
 * The discover feed's data (data/discover/discover.json: tabs per app, the list ids of each page,
 * and the lists, which hold catalogue song ids and other lists) and the JSON the app's discover
 * types read from it.
 */
final class Discover {
    static final int PAGE_SIZE = 4;

    static JsonObject data() throws Exception {
        return JsonParser.parseString(StubServer.dataText("discover/discover.json")).getAsJsonObject();
    }

    static String cover(String id) {
        return "https://cdn.example/cover/" + id + ".jpg";
    }

    /** One song as NewEntity reads it; the id is the song's place in the catalogue. */
    static JsonObject song(String thId, long listId) throws Exception {
        JsonArray catalogue = CatalogueEndpoint.catalogue();
        for (int i = 0; i < catalogue.size(); i++) {
            JsonObject entry = catalogue.get(i).getAsJsonObject();
            if (entry.get("id").getAsString().equals(thId)) {
                int seconds = entry.get("duration").getAsInt();
                JsonObject song = new JsonObject();
                song.addProperty("id", 1000 + i);
                song.addProperty("th_id", thId);
                song.addProperty("title", entry.get("title").getAsString());
                song.addProperty("artist", entry.get("artist").getAsString());
                song.addProperty("cover", cover(thId));
                song.addProperty("length_format", String.format("%d:%02d", seconds / 60, seconds % 60));
                song.addProperty("url", "https://www.youtube.com/watch?v=" + thId);
                song.addProperty("cb_url", "https://api.service.example/v2/cb?id=" + (1000 + i) + "&list=" + listId);
                song.addProperty("source", "ytb");
                song.addProperty("site_id", 1);
                song.addProperty("musicVideoType", entry.get("kind").getAsString().equals("video") ? "MUSIC_VIDEO_TYPE_OMV" : "MUSIC_VIDEO_TYPE_ATV");
                return song;
            }
        }
        throw new IllegalArgumentException("no song " + thId);
    }

    /**
     * List id as a section, album, chart or artist: id, title, cover, page pageNo of its songs,
     * its child lists and hasMore (1 while songs follow this page).
     */
    static JsonObject list(JsonObject data, long id, int pageNo) throws Exception {
        JsonObject list = data.getAsJsonObject("lists").getAsJsonObject(String.valueOf(id));
        if (list == null) {
            throw new IllegalArgumentException("no list " + id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("title", list.get("title").getAsString());
        out.addProperty("name", list.get("title").getAsString());
        out.addProperty("cover", cover(String.valueOf(id)));
        JsonArray songs = new JsonArray();
        JsonArray all = list.has("songs") ? list.getAsJsonArray("songs") : new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(all.size(), pageNo * PAGE_SIZE); i++) {
            songs.add(song(all.get(i).getAsString(), id));
        }
        out.add("songs", songs);
        out.addProperty("song_count", all.size());
        out.addProperty("hasMore", all.size() > pageNo * PAGE_SIZE ? 1 : 0);
        JsonArray children = new JsonArray();
        if (list.has("lists")) {
            for (JsonElement child : list.getAsJsonArray("lists")) {
                JsonObject c = data.getAsJsonObject("lists").getAsJsonObject(child.getAsString());
                JsonObject album = new JsonObject();
                album.addProperty("id", child.getAsLong());
                album.addProperty("title", c.get("title").getAsString());
                album.addProperty("cover", cover(child.getAsString()));
                children.add(album);
            }
        }
        out.add("list", children);
        return out;
    }

    static int pageNo(JsonObject params) {
        return params.has("pageNo") ? params.get("pageNo").getAsInt() : 1;
    }
}
