// Stand-in for the IAB Open Measurement SDK (vungle build) session state publisher. There is no
// measurement service here: it keeps the custom reference data and the web view it publishes to.
package com.iab.omid.library.vungle.publisher;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class AdSessionStatePublisher {
    public final String customReferenceData;
    private WeakReference<WebView> webView = new WeakReference<>(null);

    public AdSessionStatePublisher(String customReferenceData) {
        this.customReferenceData = customReferenceData;
    }

    public void a(WebView view) {
        webView = new WeakReference<>(view);
    }

}
