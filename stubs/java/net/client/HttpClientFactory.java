package net.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the YouTube-downloader library's client settings (no registry serves the library):
 * the headers sent with every page request and the retry count.
 */
public class HttpClientFactory {
    private final Map<String, String> headers = new HashMap<>();
    private final int maxRetries;

    private HttpClientFactory(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public static HttpClientFactory buildDefault() {
        HttpClientFactory config = new HttpClientFactory(1);
        config.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
        config.headers.put("Accept-Language", "en-US,en;");
        return config;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
