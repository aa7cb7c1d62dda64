/*
 * Builds a publisher for a WebView, switching JavaScript on when it is off, then passes the
 * WebView, even a null one, to the inherited a.
 */
package app.adsession;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.iab.omid.library.mmadbridge.publisher.AdSessionStatePublisher;

public class OmidWebViewSession extends AdSessionStatePublisher {

    @SuppressLint("SetJavaScriptEnabled")
    public OmidWebViewSession(String customReferenceData, WebView webView) {
        super(customReferenceData);
        if (webView != null) {
            if (!webView.getSettings().getJavaScriptEnabled()) {
                webView.getSettings().setJavaScriptEnabled(true);
            }
        }
        a(webView);
    }

}
