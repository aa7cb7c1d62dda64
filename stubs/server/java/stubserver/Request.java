package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** One request to the server stand-in: host, path, query, headers, body, and the app's envelope. */
public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Headers headers;
    public final byte[] body;
    /** The caller's address, as a server sees it. */
    public final String remote;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        query = decodeForm(exchange.getRequestURI().getRawQuery());
        headers = exchange.getRequestHeaders();
        remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return decodeForm(text());
    }

    /**
     * The app's request envelope (app.util.RequestBodies): form field edata holds Base64 of the
     * gzipped JSON {"public": ..., "params": ...} passed through AesDecryptor.encrypt, which leaves the
     * bytes as they are while its key table holds only placeholders.
     */
    public JsonObject envelope() throws IOException {
        String edata = form().get("edata");
        if (edata == null) {
            throw new IOException("no edata field");
        }
        byte[] sealed = Base64.getDecoder().decode(edata);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(sealed))) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The "params" object of the envelope (empty if absent). */
    public JsonObject params() throws IOException {
        JsonObject envelope = envelope();
        return envelope.has("params") && envelope.get("params").isJsonObject() ? envelope.getAsJsonObject("params") : new JsonObject();
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
