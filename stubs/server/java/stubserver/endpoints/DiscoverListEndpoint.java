package stubserver.endpoints;

import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * api.service.example/v2/list?id= (id, page, pageNo): one album, playlist, chart or section: page
 * pageNo of its songs, hasMore, and its child lists.
 */
public class DiscoverListEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject params = request.params();
        long id = Long.parseLong(request.query.get("id"));
        if (params.has("id") && params.get("id").getAsLong() != id) {
            return Reply.status(400, "id differs between query and body");
        }
        try {
            return Reply.sealed(ConfigEndpoint.ok(Discover.list(Discover.data(), id, Discover.pageNo(params))));
        } catch (IllegalArgumentException e) {
            return Reply.status(404, e.getMessage());
        }
    }
}
