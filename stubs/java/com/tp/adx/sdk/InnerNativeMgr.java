// Stand-in for the TradPlus ad SDK's adx native ad manager (com.tp.adx.sdk.InnerNativeMgr), with the
// obfuscated field names the adx callbacks use. Nothing in this stand-in fills it with a bid.
package com.tp.adx.sdk;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.bean.InnerAdMediaInfo;
import com.tp.adx.sdk.bean.TPNativeInfo;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.ui.views.InnerMediaView;

public class InnerNativeMgr {
    /** listener */
    public InnerAdListener e;
    /** OMID session, its ad events and media events */
    public AdSession i;
    public AdEvents j;
    public MediaEvents k;
    /** impression setting (InnerImpressionUtils) */
    public int l;
    /** event reporter */
    public InnerEventSender m;
    /** the bid shown */
    public TPPayloadInfo.SeatBid.Bid n;
    /** its media */
    public InnerAdMediaInfo o;
    /** its native response */
    public TPNativeInfo p;
    /** the media view */
    public InnerMediaView r;
    /** whether the impression was handled */
    public boolean v;
    /** the container shown in */
    public ViewGroup w;
    /** when the bid was received (elapsed realtime) */
    public long loadedAt = SystemClock.elapsedRealtime();

    /** True when the bid has expired. */
    public boolean a(TPPayloadInfo.SeatBid.Bid bid) {
        return bid != null && bid.getExp() > 0
                && SystemClock.elapsedRealtime() - loadedAt > bid.getExp() * 1000L;
    }

    /** Counts the impression once the container is on screen (non-default impression settings). */
    public void a(ViewGroup container) {
        w = container;
        if (container != null && container.isShown() && e != null) {
            e.onAdImpression();
        }
    }
}
