package com.ralriren.utils.http;

import android.text.TextUtils;

/**
 * Tells whether the device's traffic goes through a proxy that could read it.
 */
public class HttpProxyUtil {

    /**
     * True when an HTTP or HTTPS proxy host is set for this process.
     */
    public static boolean isInterceptNet() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }
}
