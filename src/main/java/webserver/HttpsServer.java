/*
 * Turns TLS on just before the server starts, with the socket factory HttpsServerFactory builds;
 * port and routing come from HttpServer.
 */
package webserver;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.IOException;

import core.ServerMode;
import serverfactory.HttpsServerFactory;

/**
 * The local web server over TLS, with the key that HttpsServerFactory loads.
 */
public class HttpsServer extends HttpServer {

    public HttpsServer(Context context, @Nullable String hostname, ServerMode serverMode, HttpsServerFactory serverFactory) {
        super(context, hostname, serverMode, serverFactory);
    }

    @Override
    public void start() throws IOException {
        // The cast holds because the constructor accepts only an HttpsServerFactory.
        makeSecure(((HttpsServerFactory) serverFactory).createSslServerSocketFactory(context), null);
        super.start();
    }
}
