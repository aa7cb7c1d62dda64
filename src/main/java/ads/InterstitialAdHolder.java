package ads;

import com.tradplus.ads.open.interstitial.TPInterstitial;

/**
 * Carries the interstitial that TpInterstitialLoader loaded to the screen that shows it.
 */
public class InterstitialAdHolder {
    private final TPInterstitial tpInterstitial;

    public InterstitialAdHolder(TPInterstitial tpInterstitial) {
        this.tpInterstitial = tpInterstitial;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }
}
