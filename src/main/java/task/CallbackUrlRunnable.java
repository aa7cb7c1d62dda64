/*
 * Fires a single request to a stored URL with the shared public headers, logs the outcome and
 * discards the body. run never throws: failures are only logged, including a malformed URL
 * rejected while the request is built, and the response is closed afterwards.
 */
package task;

import android.text.TextUtils;

import com.ralriren.api.ApiFactory;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import app.util.DeviceInfo3;
import app.util.LogUtils;

public class CallbackUrlRunnable implements Runnable {

    public String url;

    public CallbackUrlRunnable(String url) {
        this.url = url;
    }

    private Request getRequest() {
        // Some entries of the public headers have no name, which OkHttp refuses, so only the named
        // ones are sent.
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> header : DeviceInfo3.getDiscoverPublicHeaders().entrySet()) {
            if (!TextUtils.isEmpty(header.getKey())) {
                // A null header value is sent as the text null by String.valueOf.
                headers.add(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        // No method is set, so OkHttp sends a GET.
        return new Request.Builder()
                .url(url)
                .headers(headers.build())
                .build();
    }

    @Override
    public void run() {
        Response response = null;
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AccessCbUrlRunnable", "access url:" + url);
            }
            Call call = ApiFactory.generateOkHttpClient().newCall(getRequest());
            response = call.execute();
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AccessCbUrlRunnable", "success:" + response.isSuccessful());
            }
        } catch (Throwable ex) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AccessCbUrlRunnable", ex.toString());
            }
        } finally {
            // Closing releases the connection even though the body is never read; errors while
            // closing are ignored.
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable t) {
                }
            }
        }
    }
}
