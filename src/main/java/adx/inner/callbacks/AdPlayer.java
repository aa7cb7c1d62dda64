/*
 * Declares an ad player's lifecycle: register callbacks, load with media info plus an untyped
 * extra object, play, pause, stop and release.
 */
package adx.inner.callbacks;

import com.tp.adx.sdk.bean.InnerAdMediaInfo;

public interface AdPlayer {
    void addCallback(AdPlayerCallback callback);

    void loadAd(InnerAdMediaInfo mediaInfo, Object objectV8);

    void playAd(InnerAdMediaInfo mediaInfo);

    void stopAd(InnerAdMediaInfo mediaInfo);

    void release();

    void pauseAd(InnerAdMediaInfo mediaInfo);

    interface AdPlayerCallback {
    }
}
