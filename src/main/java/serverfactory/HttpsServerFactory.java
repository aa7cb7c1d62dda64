/*
 * Keeps all of HttpServerFactory's request handling and adds only the socket factory that a TLS
 * server needs, built from the stored key store.
 */
package serverfactory;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Answers like HttpServerFactory, over TLS. The server key is a PKCS12 key store at
 * files/mpc/server.p12 of the app; without it the HTTPS server does not start.
 */
public class HttpsServerFactory extends HttpServerFactory {

    public SSLServerSocketFactory createSslServerSocketFactory(Context context) throws IOException {
        // The path is resolved under the app's private files directory; a missing file fails at
        // once with an IOException that names it.
        File keyFile = new File(context.getFilesDir(), "mpc/server.p12");
        if (!keyFile.isFile()) {
            throw new IOException("no server key at " + keyFile);
        }
        try (InputStream in = new FileInputStream(keyFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // Both the store and its keys are read with an empty password, so the file must have
            // been written that way.
            keyStore.load(in, new char[0]);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, new char[0]);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null trust managers and a null random source, the server presents its key and
            // leaves both to the platform defaults.
            sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
            return sslContext.getServerSocketFactory();
        } catch (IOException e) {
            // An IOException passes through unchanged and every other failure is wrapped, so
            // callers handle a single exception type.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
