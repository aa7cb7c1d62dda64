/*
 * Serves every extractor request from one instance, which getInstance and getDownloader both
 * return. setCookie may run on any thread because the cookies sit in a concurrent map. Each get
 * sends a desktop browser User-Agent, the caller's headers and the joined cookies, then reads the
 * whole body as text.
 */
package app.download.youtube;

import com.ralriren.extractor.downloader.Downloader;
import com.ralriren.extractor.downloader.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The extractor's HTTP client: one shared OkHttp client that sends the cookies the user collected
 * (e.g. after a reCAPTCHA) with every page request.
 */
public final class DownloaderHolder extends Downloader {
    private static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0";
    private static final DownloaderHolder INSTANCE = new DownloaderHolder();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Keyed by source, so setting a key again replaces that cookie. Only the values are sent,
     * joined with "; " in the map's iteration order.
     */
    private final Map<String, String> cookies = new ConcurrentHashMap<>();

    private DownloaderHolder() {
    }

    public static DownloaderHolder getInstance() {
        return INSTANCE;
    }

    public static Downloader getDownloader() {
        return INSTANCE;
    }

    public void setCookie(String key, String cookie) {
        cookies.put(key, cookie);
    }

    private String getCookies() {
        return String.join("; ", cookies.values());
    }

    @Override
    public Response get(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", USER_AGENT);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!cookies.isEmpty()) {
            // Set after the caller's headers, so it replaces any Cookie header they passed. For
            // example, values a=1 and b=2 become "a=1; b=2" in some order.
            builder.header("Cookie", getCookies());
        }
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // The body is read in full inside try-with-resources, so the response is closed before
            // returning; a missing body gives an empty text.
            return new Response(response.code(), body == null ? "" : body.string());
        }
    }

    /** The size the server reports for url (HEAD request); -1 when it reports none. */
    public long getContentLength(String url) throws IOException {
        Request request = new Request.Builder().url(url).head().header("User-Agent", USER_AGENT).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            String length = response.header("Content-Length");
            // A non-numeric Content-Length makes parseLong throw NumberFormatException, which is
            // not caught here.
            return length == null ? -1 : Long.parseLong(length);
        }
    }
}
