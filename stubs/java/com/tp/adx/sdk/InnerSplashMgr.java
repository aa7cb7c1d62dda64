// Stand-in for the TradPlus ad SDK's adx splash ad manager (com.tp.adx.sdk.InnerSplashMgr), with the
// obfuscated field names the adx callbacks use. Nothing in this stand-in fills it with a bid.
package com.tp.adx.sdk;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.tp.adx.sdk.bean.InnerAdMediaInfo;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.vast.VastVideoConfig;

public class InnerSplashMgr {
    /** whether the impression was handled, and the container shown in */
    public boolean A;
    public ViewGroup B;
    /** listener */
    public InnerAdListener e;
    /** OMID session */
    public AdSession k;
    /** impression setting (InnerImpressionUtils) */
    public int m;
    /** event reporter */
    public InnerEventSender n;
    /** the bid shown and its media */
    public TPPayloadInfo.SeatBid.Bid o;
    public InnerAdMediaInfo p;
    public long loadedAt = SystemClock.elapsedRealtime();

    /** True when the bid has expired. */
    public boolean a(TPPayloadInfo.SeatBid.Bid bid) {
        return bid != null && bid.getExp() > 0
                && SystemClock.elapsedRealtime() - loadedAt > bid.getExp() * 1000L;
    }

    /** Counts the impression once the container is on screen (non-default impression settings). */
    public void a(ViewGroup container) {
        B = container;
        if (container != null && container.isShown() && e != null) {
            e.onAdImpression();
        }
    }

    public VastVideoConfig d() {
        return p == null ? null : p.getVastVideoConfig();
    }
}
