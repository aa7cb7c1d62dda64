/*
 * Captures a developer token while a page loads in a bridge WebView, from two sources: the URL of
 * any outgoing request carrying a devToken parameter, and the src attributes of the page's iframes
 * once loading finishes. Either source hands the token to updateAmToken, which destroys the first
 * view in the shared array and stores the token in ExternalMusicImporter's static field and saved
 * preferences along with the refresh time. The AtomicBoolean shared with the caller is set only by
 * the request source; once it is set, later page-finished events skip the iframe scan.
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

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;

public class DevTokenWebViewClient extends BridgeWebViewClient {
    /**
     * Shared with the caller; only element 0 is used, and it is the view destroyed once a token is
     * stored.
     */
    public final BridgeWebView[] webViews;
    /**
     * Shared with the caller so both this client and the code that created it can see whether a
     * token was already taken from a request URL.
     */
    public final AtomicBoolean hasDevToken;

    public DevTokenWebViewClient(BridgeWebView webView,
                                 AtomicBoolean hasDevToken, BridgeWebView[] webViews) {
        super(webView);
        this.hasDevToken = hasDevToken;
        this.webViews = webViews;
    }

    /**
     * Order matters only in that the static field is set before saving, so readers of
     * APPLE_DEV_TOKEN see the new token even if a save is slow.
     */
    private void updateAmToken(String devToken) {
        ExternalMusicImporter.destroyWebView(webViews[0]);
        ExternalMusicImporter.APPLE_DEV_TOKEN = devToken;
        ExternalMusicImporter.saveAmToken(devToken);
        ExternalMusicImporter.saveAmRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (LogUtils.debugEnabled) {
            Log.d(
                    ExternalMusicImporter.TAG,
                    "hasDevToken=" + this.hasDevToken.get() + "，onPageFinished url=" + url);
        }

        if (this.hasDevToken.get()) {
            return;
        } else {
            // The script returns a JSON array of every iframe src, passed to the callback as one
            // string for extractDevTokenFromArray to search.
            webView.evaluateJavascript(
                    "Array.from(document.querySelectorAll('iframe')).map(iframe => iframe.src);", iframe -> {
                        if (LogUtils.debugEnabled) {
                            Log.e(ExternalMusicImporter.TAG, this.hasDevToken.get() + ",iframe=" + iframe);
                        }
                        String tokenFromFrame = ExternalMusicImporter.extractDevTokenFromArray(iframe);
                        // Checked again inside the callback because the request path may have set
                        // the flag while the script ran; this path itself never sets it.
                        if (!this.hasDevToken.get() && !TextUtils.isEmpty(tokenFromFrame)) {
                            this.updateAmToken(tokenFromFrame);
                        }});
        }
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String requestURL = request.getUrl().toString();
        if (!TextUtils.isEmpty(requestURL) && requestURL.contains("&devToken=")) {
            String devTokenFromUrl = ExternalMusicImporter.extractDevToken(requestURL);
            if (LogUtils.debugEnabled) {
                Log.e(ExternalMusicImporter.TAG, "shouldInterceptRequest token found=" + !TextUtils.isEmpty(devTokenFromUrl));
            }

            if (!TextUtils.isEmpty(devTokenFromUrl)) {
                // Set before updateAmToken so a pending iframe callback sees the flag and does not
                // store a second token.
                this.hasDevToken.set(true);
                this.updateAmToken(devTokenFromUrl);
            }
        }

        // The request is never replaced; the page loads normally whether or not a token was found.
        return super.shouldInterceptRequest(view, request);
    }
}
