// Stand-in for the TradPlus ad SDK's native ad (com.tradplus.ads.open.nativead.TPNative). No network
// fills it: every load ends in onAdLoadFailed, it is never ready, and showing it reports
// onAdShowFailed and leaves the container as it was.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPNative {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private NativeAdListener adListener;

    public TPNative(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            NativeAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoadFailed(TPAdError.noFill(adUnitId));
            }
        });
    }

    public void showAd(ViewGroup container, int layoutId) {
        mainHandler.post(() -> {
            NativeAdListener listener = adListener;
            if (listener != null) {
                listener.onAdShowFailed(TPAdError.noFill(adUnitId), new TPAdInfo(adUnitId));
            }
        });
    }

    public void onDestroy() {
        adListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
