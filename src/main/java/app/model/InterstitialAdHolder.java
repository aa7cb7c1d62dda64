package app.model;

import com.tradplus.ads.open.interstitial.TPInterstitial;

/**
 * A loaded interstitial ad, handed from the loader to the screen that shows it.
 */
public class InterstitialAdHolder {
    public final TPInterstitial tpInterstitial;

    public InterstitialAdHolder(TPInterstitial tpInterstitial) {
        this.tpInterstitial = tpInterstitial;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }
}
