/*
 * Watches a WebView's outgoing requests for one whose URL begins with a host prefix held in the
 * shared reference, loads that request itself with OkHttp, saves the response body as the token
 * and releases the shared latch. The page still receives the same body as a JSON response, so it
 * keeps working while the thread waiting on the latch learns a token was saved. Until the
 * reference holds a non-empty prefix, and for any request that does not match or fails, requests
 * go to the default handling.
 */
package app.importer;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.ralriren.utils.webview.BridgeWebView;

import app.bridge.BridgeWebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.util.IoUtils;
import app.util.LogUtils;

public class TokenInterceptClient extends BridgeWebViewClient {
    /**
     * A raw reference read as a String on every request, so the caller can set or change the
     * prefix after the client is attached.
     */
    public final AtomicReference tokenRef;
    public final CountDownLatch latch;

    public TokenInterceptClient(BridgeWebView webView, AtomicReference tokenRef, CountDownLatch latch) {
        super(webView);
        this.tokenRef = tokenRef;
        this.latch = latch;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (LogUtils.debugEnabled) {
            Log.d(ExternalMusicImporter.TAG, "SpotifyToken onPageFinished url=" + url);
        }

    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String tokenHost = (String) tokenRef.get();
        if (LogUtils.debugEnabled) {
            Log.d(ExternalMusicImporter.TAG, "SpotifyToken shouldInterceptRequest url=" + url + "\ntokenHost=" + tokenHost);
        }
        // An empty or null prefix turns interception off entirely.
        if (TextUtils.isEmpty(tokenHost)) {
            return super.shouldInterceptRequest(view, request);
        }

        if (url.startsWith(tokenHost) ||
                url.replace("https://", "")
                        .startsWith(tokenHost)) {
            Call oCall = null;
            Response response = null;
            // Load the token request ourselves so the token can be saved, then hand the body back to the page
            try {
                // The page's own request headers are copied so the server sees the same request
                // the page would have sent.
                oCall = new OkHttpClient().newCall(
                        new Request.Builder()
                                .url(url).headers(Headers.of(request.getRequestHeaders()))
                                .build());
                response = oCall.execute();
                // A response body can be read only once, so it is kept as a String both for saving
                // and for rebuilding the page's response.
                String responseContent = response.body().string();
                if (LogUtils.debugEnabled) {
                    Log.e(ExternalMusicImporter.TAG, "SpotifyToken received\nfromUrl=" + url);
                }
                ExternalMusicImporter.saveSpToken(responseContent);
                // Counted down only after the save, so a waiting thread finds the stored token;
                // any exception above skips this line and leaves the latch unchanged.
                latch.countDown();
                return new WebResourceResponse("application/json", "utf-8",
                        new ByteArrayInputStream(responseContent.getBytes(StandardCharsets.UTF_8)));
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.e(ExternalMusicImporter.TAG, "SpotifyToken shouldInterceptRequest error", e);
                }
            } finally {
                IoUtils.closeQuietly(response);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

}
