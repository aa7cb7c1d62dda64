package webserver;

import android.content.Context;

import androidx.annotation.Nullable;

import core.ServerMode;
import fi.iki.elonen.NanoHTTPD;
import serverapi.ServerFactory;

/**
 * The phone's local web server that connected devices call. It listens on every interface (a null
 * hostname) at a port the system picks; getListeningPort tells which once it is started.
 */
public class HttpServer extends NanoHTTPD {
    public final Context context;
    public final ServerMode serverMode;
    public final ServerFactory serverFactory;

    public HttpServer(Context context, @Nullable String hostname, ServerMode serverMode, ServerFactory serverFactory) {
        super(hostname, 0);
        this.context = context;
        this.serverMode = serverMode;
        this.serverFactory = serverFactory;
    }

    public ServerFactory getServerFactory() {
        return serverFactory;
    }

    @Override
    public Response serve(IHTTPSession session) {
        return serverFactory.serve(context, session);
    }
}
