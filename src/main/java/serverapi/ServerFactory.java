package serverapi;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers the requests that reach a local web server (webserver.HttpServer).
 */
public interface ServerFactory {
    NanoHTTPD.Response serve(Context context, NanoHTTPD.IHTTPSession session);
}
