package app.bridge;

import com.ralriren.utils.webview.BridgeWebView;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The page side of the bridge and the scripts the app ships in its assets.
 * injectScript defines window.WebViewJavascriptBridge: registerHandler(name, fn(data, callback))
 * for handlers native code calls, and callHandler(name, data, callback) to call a native
 * MessageHandler. Messages go to BridgeWebView's JavaScript interface as JSON.
 */
public class BridgeJsInjector {
    public static final String injectScript = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window." + BridgeWebView.JS_INTERFACE + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "h(m.data,function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:r});}});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    public static void webViewLoadBridgeJs(WebView webView) {
        if (webView != null) {
            webView.evaluateJavascript(injectScript, null);
        }
    }

    /** Runs the script stored in the app's assets under path; a missing asset runs nothing. */
    public static void webViewLoadNJs(WebView webView, String path) {
        String js = assetFile2Str(webView.getContext(), path);
        if (js != null && !js.isEmpty()) {
            webView.evaluateJavascript(js, null);
        }
    }

    /** The text of an asset, or null when it can't be read. */
    public static String assetFile2Str(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return null;
        }
    }
}
