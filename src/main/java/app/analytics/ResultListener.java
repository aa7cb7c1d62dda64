/*
 * Callback that receives a single success or failure flag.
 */
package app.analytics;

public interface ResultListener {
    void onResult(boolean success);
}
