// Stand-in for the TradPlus ad SDK's interstitial ad (com.tradplus.ads.open.interstitial.TPInterstitial).
// No network fills it: every load ends in onAdFailed (after the layer listener hears the waterfall
// start and end), it is never ready, and showing it reports a video error.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener adListener;
    private LoadAdEveryLayerListener layerListener;

    public TPInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        this.layerListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            LoadAdEveryLayerListener layers = layerListener;
            if (layers != null) {
                layers.onAdStartLoad(adUnitId);
                layers.onAdAllLoaded(false);
            }
            InterstitialAdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailed(TPAdError.noFill(adUnitId));
            }
        });
    }

    public void showAd(Activity activity, String sceneId) {
        mainHandler.post(() -> {
            InterstitialAdListener listener = adListener;
            if (listener != null) {
                listener.onAdVideoError(new TPAdInfo(adUnitId), TPAdError.noFill(adUnitId));
            }
        });
    }

    public void onDestroy() {
        adListener = null;
        layerListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
