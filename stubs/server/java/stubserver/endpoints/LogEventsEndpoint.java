package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * The event uploads of app.analytics.EventPoster: log.service.example/l2/events and /l/ss (params
 * "Data", the events as JSON text) and l.tracker.example/log/s2 (params "event_body", the events
 * as Base64 JSON; answered "ok"). Each event needs an event_id and an event_t; otherwise the whole
 * upload is refused.
 */
public class LogEventsEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject params = request.params();
        boolean tracker = params.has("event_body");
        String events = tracker
                ? new String(Base64.getDecoder().decode(params.get("event_body").getAsString()), "UTF-8")
                : params.get("Data").getAsString();
        JsonArray list = JsonParser.parseString(events).getAsJsonArray();
        for (JsonElement event : list) {
            JsonObject e = event.getAsJsonObject();
            if (!e.has("event_id") || !e.has("event_t")) {
                return Reply.status(400, "event without event_id or event_t");
            }
        }
        if (list.size() == 0) {
            return Reply.status(400, "no events");
        }
        if (tracker) {
            return Reply.text("ok");
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", list.size());
        return Reply.json(ConfigEndpoint.ok(result));
    }
}
