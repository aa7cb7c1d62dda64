package stubserver.endpoints;

import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * retry.example/mx/onetry {ytb_id}: the copy of a catalogue entry that the app's search server keeps
 * on its CDN for a video the app could not resolve (audio and video links, valid for six hours), or
 * no song for an id the catalogue does not hold.
 */
public class RetryEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        String id = request.params().has("ytb_id") ? request.params().get("ytb_id").getAsString() : "";
        JsonObject result = new JsonObject();
        if (CatalogueEndpoint.find(id) != null) {
            long expire = System.currentTimeMillis() / 1000 + 6 * 3600;
            String media = "https://www.youtube.com/videoplayback?id=" + id + "&expire=" + expire + "&itag=";
            JsonObject song = new JsonObject();
            song.addProperty("cdn_msc_url", media + 140);
            song.addProperty("cdn_mov_url", media + 18);
            result.add("song", song);
        }
        return Reply.sealed(ConfigEndpoint.ok(result));
    }
}
