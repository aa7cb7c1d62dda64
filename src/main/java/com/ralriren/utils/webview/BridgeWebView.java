package com.ralriren.utils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.bridge.BridgeHandler;
import app.bridge.BridgeWebViewClient;
import app.bridge.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way JavaScript bridge (the page side is BridgeJsInjector.injectScript).
 * The page calls native handlers registered with registerHandler; native code calls the page's
 * handlers with callHandler. Messages are JSON objects: {handlerName, data, callbackId} for a
 * call, {responseId, responseData} for an answer. They are handled on the main thread.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "MxBridgeNative";

    public final Map<String, MessageHandler> messageHandlers = new HashMap<>();
    public final Map<String, BridgeHandler> responseCallbacks = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String message) {
                mainHandler.post(() -> handleMessage(message));
            }
        }, JS_INTERFACE);
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public Map<String, MessageHandler> getMessageHandlers() {
        return messageHandlers;
    }

    /** Calls the page's handler handlerName with data; its answer comes to callback. */
    public void callHandler(String handlerName, String data, BridgeHandler callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        dispatchToPage(message);
    }

    /**
     * One message from the page: an answer to callHandler goes to its callback, a call goes to the
     * registered handler, whose answer is sent back when the page asked for one.
     */
    public void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", "");
        if (!responseId.isEmpty()) {
            BridgeHandler callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        MessageHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        String callbackId = message.optString("callbackId", "");
        handler.handler(message.optString("data", null), responseData -> {
            if (callbackId.isEmpty()) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", responseData);
            } catch (JSONException e) {
                return;
            }
            dispatchToPage(response);
        });
    }

    private void dispatchToPage(JSONObject message) {
        String script = "javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
