/*
 * start must run first: it binds a free loopback port, which port() and qrText read, and lists
 * this PC as host in devices. A shakehand stores the phone's device_info, stamped with the
 * request's source address, and sets phoneUrl, which only a shakehand sets. The ok reply is
 * written before a separate thread posts shakehandack, so the phone has its answer before the
 * device list arrives. sendFile and that ack both go through post, which returns the phone's
 * status code, or -1 on an I/O failure. Offered bytes stay in offered under a random dl_key, and a
 * download of an unknown key gets 404.
 */
package pcpeer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PC side of the PC-connection feature (the page on the PC that shows the connect
 * QR code and sends files). It runs its own small web server on 127.0.0.1 and speaks the app's
 * protocol: it accepts a phone's "shakehand", answers with the session's device list
 * ("shakehandack") on the phone's local server, offers files ("sendfileinfo"), serves them on
 * "download" and records the phone's "transferack". Only loopback addresses are used.
 */
public final class PcPeer {
    public final String sessionId = UUID.randomUUID().toString();
    public final String dId = "pc-" + UUID.randomUUID();
    public final Map<String, byte[]> offered = new ConcurrentHashMap<>();
    public final List<JsonObject> acks = new CopyOnWriteArrayList<>();
    public final List<JsonObject> devices = new CopyOnWriteArrayList<>();
    public volatile String phoneUrl;
    private final Gson gson = new Gson();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mpc", this::handle);
        server.start();
        JsonObject me = new JsonObject();
        me.addProperty("d_id", dId);
        me.addProperty("d_name", "PC");
        me.addProperty("os", "windows");
        me.addProperty("ip", "127.0.0.1");
        me.addProperty("port", port());
        me.addProperty("is_host", true);
        devices.add(me);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The text of the QR code the PC page shows. */
    public String qrText(String ssid) {
        return "http://127.0.0.1:" + port() + "/mpc?ssid=" + ssid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String cmd = request.getAsJsonObject("header").get("cmd").getAsString();
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        switch (cmd) {
            case "shakehand": {
                JsonObject phone = data.getAsJsonObject("device_info");
                // The phone is reached at the address its request came from.
                phone.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                devices.add(phone);
                phoneUrl = "http://" + phone.get("ip").getAsString() + ":" + phone.get("port").getAsInt() + "/mpc";
                answer(exchange, 0, "ok");
                new Thread(this::sendHandshakeAck, "pc-peer-ack").start();
                return;
            }
            case "download": {
                byte[] bytes = offered.get(data.get("dl_key").getAsString());
                if (bytes == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            case "transferack":
                acks.add(data);
                answer(exchange, 0, "ok");
                return;
            case "offline":
                devices.removeIf(d -> d.get("d_id").getAsString().equals(request.getAsJsonObject("header").get("d_id").getAsString()));
                answer(exchange, 0, "ok");
                return;
            default:
                answer(exchange, 1001, "unknown cmd " + cmd);
        }
    }

    private void sendHandshakeAck() {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        devices.forEach(list::add);
        data.add("list", list);
        post("shakehandack", data);
    }

    /**
     * Offers one file to the connected phone; returns the status code of the phone's answer.
     */
    public int sendFile(String name, String format, byte[] bytes) {
        String dlKey = UUID.randomUUID().toString();
        offered.put(dlKey, bytes);
        JsonObject file = new JsonObject();
        file.addProperty("dl_key", dlKey);
        file.addProperty("dl_key_tag", "1");
        file.addProperty("name", name);
        file.addProperty("size", bytes.length);
        file.addProperty("format", format);
        JsonArray list = new JsonArray();
        list.add(file);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return post("sendfileinfo", data);
    }

    private int post(String cmd, JsonObject data) {
        JsonObject header = new JsonObject();
        header.addProperty("cmd", cmd);
        header.addProperty("session_id", sessionId);
        header.addProperty("req_id", UUID.randomUUID().toString());
        header.addProperty("d_id", dId);
        header.addProperty("ver", 1);
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.add("data", data);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(phoneUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return answer.getAsJsonObject("status").get("code").getAsInt();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    private static void answer(HttpExchange exchange, int code, String reason) throws IOException {
        byte[] bytes = ("{\"status\":{\"code\":" + code + ",\"reason\":\"" + reason + "\"}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
