/*
 * Delegates socket creation and cipher-suite queries to a wrapped factory, then limits each
 * SSLSocket to a protocol list chosen once from the device API level. The no-argument constructor
 * builds its own TLS context around a shared trust manager. That manager checks the leaf
 * certificate's validity dates and then passes chain validation to the platform's default X509
 * trust manager. Because enabledProtocols is public and static, changing it affects sockets
 * created afterwards by every instance.
 */
package net.selladex;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * The underlying factory that does the real work; it is set once per instance.
     */
    public final SSLSocketFactory delegate;
    /**
     * The protocol names set on every created SSLSocket; if the platform does not support a listed
     * name, setEnabledProtocols throws IllegalArgumentException and socket creation fails.
     */
    public static String[] enabledProtocols;

    @SuppressLint("CustomX509TrustManager")
    public static final X509TrustManager trustManager = new X509TrustManager() {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Empty input is rejected with IllegalArgumentException rather than
            // CertificateException.
            if (chain == null || chain.length == 0) {
                throw new IllegalArgumentException("Certificate is null or empty");
            }
            if (authType == null || authType.isEmpty()) {
                throw new IllegalArgumentException("Authtype is null or empty");
            }
            // Only the first certificate's validity window is checked here; an expired or
            // not-yet-valid leaf becomes a CertificateException before the system check runs.
            try {
                // 检查证书有效期
                chain[0].checkValidity();
            } catch (Exception ignored) {
                throw new CertificateException("Certificate is not valid or trusted");
            }
            // 交给系统默认的信任管理器校验证书链
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    static {
        // Evaluated once when the class loads; for example, on API 29 to 34 all four TLS versions
        // are enabled, and from API 35 on only 1.2 and 1.3 are enabled.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enabledProtocols = new String[]{"TLSv1.2", "TLSv1.3"};
        } else if (sdkVersion >= Build.VERSION_CODES.Q) {
            enabledProtocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
        } else if (sdkVersion >= Build.VERSION_CODES.N_MR1) {
            // Android 7.1
            enabledProtocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
        } else {
            enabledProtocols = new String[]{"SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2"};
        }
    }

    public TlsSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            this.delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A missing TLS algorithm or an init failure becomes an unchecked AssertionError, so
            // construction either succeeds or throws without a checked exception.
            throw new AssertionError();
        }
    }

    /**
     * Wraps an existing factory; the shared trust manager is not applied here, only the protocol
     * restriction.
     */
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Builds a fresh default TrustManagerFactory on each call, initialised with the platform
     * keystore via the null argument, and returns its first X509 manager. Setup failures surface
     * as CertificateException, so the handshake fails instead of skipping the chain check.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Only protocols are set despite the name, so cipher suites stay at the delegate's defaults;
     * non-SSL sockets pass through unchanged.
     */
    private static void setSupportProtocolAndCipherSuites(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered over an already connected socket; the same protocol limit is applied before it
        // is returned.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket also gets its protocols set now, before connect and the later
        // handshake.
        Socket socket = delegate.createSocket();
        setSupportProtocolAndCipherSuites(socket);
        return socket;
    }
}
