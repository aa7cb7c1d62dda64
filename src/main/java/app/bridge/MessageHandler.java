package app.bridge;

/**
 * A native handler the page calls by name through the bridge; it answers through callback.
 */
public interface MessageHandler {
    void handler(String data, BridgeHandler callback);
}
