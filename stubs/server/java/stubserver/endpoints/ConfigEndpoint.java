package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * getconf.service.example/base/req (task.ConfigTask): the remote config. params.key names the
 * sections wanted (comma-separated); each comes from data/config/sections.json. geo and the
 * ip-black flag follow the caller's country (see country(), data/config/countries.json); the upgrade
 * info (data/config/update.json) is sent only to an app older than its appver.
 */
public class ConfigEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        JsonObject envelope = request.envelope();
        JsonObject device = envelope.getAsJsonObject("public");
        JsonObject sections = json("config/sections.json");
        JsonObject result = new JsonObject();
        result.addProperty("servertime", System.currentTimeMillis());
        for (String key : request.params().get("key").getAsString().split(",")) {
            if (sections.has(key.trim())) {
                result.add(key.trim(), sections.get(key.trim()));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("getconf", ok(result));

        String country = country(device);
        JsonObject countries = json("config/countries.json");
        JsonObject geo = countries.has(country) ? countries.getAsJsonObject(country).deepCopy() : new JsonObject();
        geo.addProperty("ct_code", country);
        geo.addProperty("ip", request.remote);
        reply.add("geo", geo);
        reply.addProperty("ipblack", geo.has("ipblack") && geo.get("ipblack").getAsBoolean());

        JsonObject update = json("config/update.json");
        int appVersion = device != null && device.has("p_code") ? device.get("p_code").getAsInt() : 0;
        JsonObject updateResult = new JsonObject();
        if (appVersion < update.get("appver").getAsInt()) {
            updateResult.add("appinfo", update);
        }
        reply.add("update", ok(updateResult));

        JsonArray rules = new JsonArray();
        for (JsonElement rule : json("config/gray.json").getAsJsonArray("rules")) {
            JsonObject r = rule.getAsJsonObject().deepCopy();
            r.addProperty("code", r.get("country").getAsString().equals(country) ? 0 : 1);
            rules.add(r);
        }
        JsonObject gray = new JsonObject();
        gray.add("rules", rules);
        reply.add("gray", ok(gray));
        return Reply.sealed(reply);
    }

    /**
     * The caller's country: a loopback address tells none, so it comes from what the device
     * reports: its network country (p_n "us;310260;name"), else its SIM country (p_s_n), else the
     * region of its language (p_l "en-US").
     */
    static String country(JsonObject device) {
        if (device != null) {
            for (String field : new String[]{"p_n", "p_s_n"}) {
                String iso = device.has(field) ? device.get(field).getAsString().split(";", -1)[0] : "";
                if (!iso.isEmpty()) {
                    return iso.toUpperCase(Locale.ROOT);
                }
            }
            String language = device.has("p_l") ? device.get("p_l").getAsString() : "";
            if (language.contains("-")) {
                return language.substring(language.indexOf('-') + 1).toUpperCase(Locale.ROOT);
            }
        }
        return "";
    }

    static JsonObject ok(JsonObject result) {
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("reason", "ok");
        JsonObject message = new JsonObject();
        message.add("status", status);
        message.add("result", result);
        return message;
    }

    static JsonObject json(String data) throws Exception {
        return JsonParser.parseString(StubServer.dataText(data)).getAsJsonObject();
    }
}
