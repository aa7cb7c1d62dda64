package stubserver.endpoints;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * api.service.example/v2/cb?id=&list= (task.CallbackUrlRunnable): acknowledges a click on a
 * discover item from an app (header p_appid) and records it, one line "id list app" a click, in
 * {@link #clicks()}.
 */
public class DiscoverCallbackEndpoint implements StubServer.Endpoint {

    /** The clicks recorded by this build's stand-in (beside its hosts file). */
    public static Path clicks() {
        return Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("discover-clicks.txt");
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String app = request.headers.getFirst("p_appid");
        if (!request.query.containsKey("id") || app == null) {
            return Reply.status(400, "no id or app");
        }
        long id = Long.parseLong(request.query.get("id"));
        String line = id + " " + request.query.getOrDefault("list", "") + " " + app + "\n";
        synchronized (DiscoverCallbackEndpoint.class) {
            Files.write(clicks(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return Reply.json(ConfigEndpoint.ok(result));
    }
}
