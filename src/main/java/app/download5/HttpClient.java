/*
 * Holds one lazily built OkHttp client (20 s connect, 30 s read, redirects followed) that every
 * request shares.
 */
package app.download5;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download engine's shared OkHttp client, used for the size probe and for every chunk.
 */
public final class HttpClient {
    private static volatile OkHttpClient client;

    private HttpClient() {
    }

    public static void init(Context context) {
        if (client == null) {
            // Double-checked locking on the volatile field builds the client once even when
            // threads race; later calls return at once.
            synchronized (HttpClient.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .build();
                }
            }
        }
    }

    public static Response request(Request request) throws IOException {
        init(null);
        // Builds the client on demand, so calling init first is optional. The caller owns the
        // returned Response and must close it.
        return client.newCall(request).execute();
    }
}
