package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/** api.service.example/v2/tab (app.discover.TabListFetchTask): the discover tabs of the app p_appid. */
public class DiscoverTabsEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject tabs = Discover.data().getAsJsonObject("tabs");
        String app = request.params().get("p_appid").getAsString();
        JsonObject result = new JsonObject();
        result.add("list", tabs.has(app) ? tabs.getAsJsonArray(app) : new JsonArray());
        return Reply.sealed(ConfigEndpoint.ok(result));
    }
}
