// Stand-in for the TradPlus ad SDK's event reporter of its own exchange (adx). The SDK's event
// server is not here: events are only logged.
package com.tp.adx.sdk;

import android.util.Log;

import com.tp.adx.sdk.bean.TPPayloadInfo;

public class InnerEventSender {
    public final String adUnitId;

    public InnerEventSender(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void sendShowEndAd(int result) {
        Log.d("InnerSDK", "show end " + adUnitId + " result=" + result);
    }

    public void sendUnClickable(TPPayloadInfo.SeatBid.Bid bid, String requestId, String area, String url) {
        Log.d("InnerSDK", "unclickable " + adUnitId + " " + area + " " + url);
    }
}
