package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * flw.service.example/appFollow (task.GetFollowTask): the followed apps (data/follow/follow.json)
 * but the asking app (public.p_appid).
 */
public class FollowEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject device = request.envelope().getAsJsonObject("public");
        String app = device != null && device.has("p_appid") ? device.get("p_appid").getAsString() : "";
        JsonArray packages = new JsonArray();
        for (JsonElement p : ConfigEndpoint.json("follow/follow.json").getAsJsonArray("packages")) {
            if (!p.getAsString().equals(app)) {
                packages.add(p);
            }
        }
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        reply.add("status", status);
        reply.add("result", packages);
        return Reply.sealed(reply);
    }
}
