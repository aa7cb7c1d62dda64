package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/** api.service.example/mr/s/getHotSearchList: the catalogue's titles, most viewed first, as hot labels. */
public class HotSearchEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        request.params();
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : CatalogueEndpoint.catalogue()) {
            entries.add(e.getAsJsonObject());
        }
        entries.sort(Comparator.comparingLong((JsonObject e) -> e.get("views").getAsLong()).reversed());
        JsonArray labels = new JsonArray();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject label = new JsonObject();
            label.addProperty("id", i + 1);
            label.addProperty("searchName", entries.get(i).get("title").getAsString());
            label.addProperty("searchCount", entries.get(i).get("views").getAsLong());
            labels.add(label);
        }
        JsonObject result = new JsonObject();
        result.add("list", labels);
        return Reply.sealed(ConfigEndpoint.ok(result));
    }
}
