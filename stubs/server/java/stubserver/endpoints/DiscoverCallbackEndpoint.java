package stubserver.endpoints;

import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/** api.service.example/v2/cb?id=&list= (task.CallbackUrlRunnable): acknowledges a click on a discover item. */
public class DiscoverCallbackEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        if (!request.query.containsKey("id")) {
            return Reply.status(400, "no id");
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", Long.parseLong(request.query.get("id")));
        return Reply.json(ConfigEndpoint.ok(result));
    }
}
