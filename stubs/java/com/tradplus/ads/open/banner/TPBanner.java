// Stand-in for the TradPlus ad SDK's banner view (com.tradplus.ads.open.banner.TPBanner). It stays
// an empty view: every load ends in onAdLoadFailed.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;

public class TPBanner extends FrameLayout {
    private BannerAdListener adListener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(String adUnitId) {
        post(() -> {
            BannerAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoadFailed(TPAdError.noFill(adUnitId));
            }
        });
    }

    public void onDestroy() {
        adListener = null;
        removeAllViews();
    }
}
