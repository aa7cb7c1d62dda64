package app.bridge;

import com.ralriren.utils.webview.BridgeWebView;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of a BridgeWebView. Bridge messages travel through the web view's JavaScript
 * interface, so a plain navigation is left to the web view; subclasses inject the bridge script
 * (BridgeJsInjector) when their page is ready.
 */
public class BridgeWebViewClient extends WebViewClient {
    public final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
