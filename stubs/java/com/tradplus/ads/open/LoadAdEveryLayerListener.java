// Stand-in for the TradPlus ad SDK's per-waterfall-layer load listener
// (com.tradplus.ads.open.LoadAdEveryLayerListener).
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    void onAdStartLoad(String adUnitId);

    void onAdIsLoading(String adUnitId);

    void onAdAllLoaded(boolean isSuccess);

    void onBiddingStart(TPAdInfo tpAdInfo);

    void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError);

    void oneLayerLoadStart(TPAdInfo tpAdInfo);

    void oneLayerLoaded(TPAdInfo tpAdInfo);

    void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo);
}
