package stubserver;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** One answer of the server stand-in. */
public final class Reply {
    public final int status;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.body = body;
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return status(200, text);
    }

    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * JSON as the app's ResponseDecryptInterceptor reads it: headers encryType=1 and gziptype=1, body
     * gzipped and passed through AesDecryptor (which leaves it as it is while the app's key table
     * holds only placeholders, so the stand-in makes no key).
     */
    public static Reply sealed(JsonElement json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/json", bytes.toByteArray())
                .header("encryType", "1").header("gziptype", "1").header("p_encid", "Music.1");
    }
}
