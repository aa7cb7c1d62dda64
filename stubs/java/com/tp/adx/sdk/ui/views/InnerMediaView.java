// Stand-in for the TradPlus ad SDK's adx video view: keeps the OMID session and media events that
// the adx session set-up hands it. It plays nothing (no ad is ever filled here).
package com.tp.adx.sdk.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;

public class InnerMediaView extends FrameLayout {
    public AdSession adSession;
    public MediaEvents mediaEvents;

    public InnerMediaView(Context context) {
        super(context);
    }

    public void setMediaEvent(AdSession adSession, MediaEvents mediaEvents) {
        this.adSession = adSession;
        this.mediaEvents = mediaEvents;
    }
}
