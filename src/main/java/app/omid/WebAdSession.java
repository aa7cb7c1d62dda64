/*
 * Session publisher for an ad WebView. It passes the given string to its parent, turns JavaScript
 * on for a non-null WebView where it is off, then hands the WebView, even a null one, to the
 * inherited a.
 */
package app.omid;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.iab.omid.library.vungle.publisher.AdSessionStatePublisher;

public class WebAdSession extends AdSessionStatePublisher {
    @SuppressLint("SetJavaScriptEnabled")
    public WebAdSession(String banner, WebView adWebView) {
        super(banner);
        if (adWebView != null) {
            if (!adWebView.getSettings().getJavaScriptEnabled()) {
                adWebView.getSettings().setJavaScriptEnabled(true);
            }
        }
        a(adWebView);
    }
}
