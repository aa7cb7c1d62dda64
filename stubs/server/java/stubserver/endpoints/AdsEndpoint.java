package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * adv2.service.example, the app's own ads (task.UnionAdTask, splash.SplashAdController):
 * <ul>
 * <li>/api/adsv2: the ad list of every scene from data/ads/ads.json. Each ad runs from now for its
 * valid_hours; an ad with a countries list goes only to those countries (the device's country as
 * {@link ConfigEndpoint#country} reads it). Its picture, click and impression URLs point back here.</li>
 * <li>/api/imp?s_id=..: an ad was shown; recorded, one line an impression, beside the stand-in's
 * hosts file, so that a test's own class loader reads the counts too ({@link #impressions}).</li>
 * <li>/img/*: the ad pictures (one placeholder image).</li>
 * </ul>
 */
public class AdsEndpoint implements StubServer.Endpoint {
    private static final String BASE = "https://adv2.service.example";
    private static final String[] SCENES = {"splash", "widget", "openScreen", "dync_icon", "more"};

    private static Path impressionsFile() {
        return Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("ad-impressions.txt");
    }

    /** How often the ad with this id was reported shown. */
    public static synchronized int impressions(int adId) {
        Path file = impressionsFile();
        try {
            return Files.exists(file) ? Collections.frequency(Files.readAllLines(file), String.valueOf(adId)) : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Reply handle(Request request) throws Exception {
        if (request.path.startsWith("/img/")) {
            return new Reply(200, "image/png", Files.readAllBytes(StubServer.data("ads/banner.png")));
        }
        if (request.path.equals("/api/imp")) {
            String id = request.query.getOrDefault("s_id", "") + "\n";
            synchronized (AdsEndpoint.class) {
                Files.write(impressionsFile(), id.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            return Reply.text("ok");
        }
        String country = ConfigEndpoint.country(request.envelope().getAsJsonObject("public"));
        JsonObject data = ConfigEndpoint.json("ads/ads.json");
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.add("browser", data.get("browsers"));
        for (String scene : SCENES) {
            if (!data.has(scene)) {
                continue;
            }
            JsonObject sceneAd = data.getAsJsonObject(scene).deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement item : sceneAd.getAsJsonArray("list")) {
                JsonObject ad = item.getAsJsonObject().deepCopy();
                if (ad.has("countries") && !ad.remove("countries").getAsJsonArray().contains(new JsonPrimitive(country))) {
                    continue;
                }
                int id = ad.get("s_id").getAsInt();
                ad.addProperty("start_date_ms", now - 60_000L);
                ad.addProperty("expired_date_ms", now + ad.remove("valid_hours").getAsLong() * 3_600_000L);
                ad.addProperty("img_url", BASE + "/img/" + ad.remove("img").getAsString());
                ad.addProperty("ck_url", BASE + "/promo/" + ad.remove("page").getAsString() + "?s_id=" + id);
                ad.addProperty("customer_statis_url", BASE + "/api/imp?s_id=" + id + "&cc=" + country);
                list.add(ad);
            }
            sceneAd.add("list", list);
            result.add(scene, sceneAd);
        }
        return Reply.sealed(ConfigEndpoint.ok(result));
    }
}
