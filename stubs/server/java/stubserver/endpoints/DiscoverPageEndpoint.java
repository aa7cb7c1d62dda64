package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * api.service.example/v2/page (page, pageNo): the lists of a discover page (sections, charts or
 * artists), each with page pageNo of its songs; hasMore is 1 while any of them has more.
 */
public class DiscoverPageEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject params = request.params();
        JsonObject data = Discover.data();
        String page = params.get("page").getAsString();
        if (!data.getAsJsonObject("pages").has(page)) {
            return Reply.status(404, "no discover page " + page);
        }
        int pageNo = Discover.pageNo(params);
        JsonArray lists = new JsonArray();
        int hasMore = 0;
        for (JsonElement id : data.getAsJsonObject("pages").getAsJsonArray(page)) {
            JsonObject list = Discover.list(data, id.getAsLong(), pageNo);
            hasMore = Math.max(hasMore, list.get("hasMore").getAsInt());
            lists.add(list);
        }
        JsonObject result = new JsonObject();
        result.add("page", lists);
        result.addProperty("hasMore", hasMore);
        return Reply.sealed(ConfigEndpoint.ok(result));
    }
}
