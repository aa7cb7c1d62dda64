package app.ad.dao;

/**
 * Told when a loaded ad could not be shown.
 */
public interface AdShowCallback {
    void onAdShowFail();
}
