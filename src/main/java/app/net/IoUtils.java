/*
 * Closes resources and swallows any failure. For a Retrofit response, it closes the raw response,
 * the body if it is closeable, and the error body.
 */
package app.net;

import java.io.Closeable;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    public static void closeRetrofitResponse(Response<?> call) {
        if (call == null) {
            return;
        }

        // Each of the three closes is wrapped on its own, so a failure in one still lets the later
        // ones run.
        try {
            closeQuietly(call.raw());
        } catch (Throwable ignored) {
        }

        try {
            final Object obj = call.body();

            if (obj instanceof Closeable) {
                closeQuietly((Closeable)obj);
            }
        } catch (Throwable ignore) {
        }

        try {
            ResponseBody errorBody = call.errorBody();

            closeQuietly(errorBody);
        } catch (Throwable ignore) {
        }
    }
}
