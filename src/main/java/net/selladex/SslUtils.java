/*
 * Hands out the platform default hostname verifier, read once at class load, and a new
 * TlsSocketFactory on each call, for configuring HTTPS connections.
 */
package net.selladex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SslUtils {
    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static HostnameVerifier defaultHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory defaultSSLSocketFactory() {
        return new TlsSocketFactory();
    }
}
