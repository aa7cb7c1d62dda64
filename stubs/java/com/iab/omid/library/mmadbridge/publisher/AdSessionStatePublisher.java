// Stand-in for the IAB Open Measurement SDK (mmadbridge build) session state publisher. There is no
// measurement service here: it keeps the custom reference data and the web view it publishes to.
package com.iab.omid.library.mmadbridge.publisher;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class AdSessionStatePublisher {
    public final String customReferenceData;
    private WeakReference<WebView> webView = new WeakReference<>(null);
    private String lastState;

    public AdSessionStatePublisher(String customReferenceData) {
        this.customReferenceData = customReferenceData;
    }

    public void a(WebView view) {
        webView = new WeakReference<>(view);
    }

    /** Hands a state message to the ad's web view; there is no verification script to read it. */
    public void publishStartState(String message, long timestamp) {
        lastState = message;
    }

    public void publishEndState(String message, long timestamp) {
        lastState = message;
    }

}
