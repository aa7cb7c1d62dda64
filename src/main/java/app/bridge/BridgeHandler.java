package app.bridge;

/**
 * Receives one answer across the JavaScript bridge: the page's answer to a native callHandler, or
 * the native answer a MessageHandler hands back to the page.
 */
public interface BridgeHandler {
    void onCallBack(String data);
}
