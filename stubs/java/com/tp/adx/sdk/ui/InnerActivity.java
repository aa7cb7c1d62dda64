// Stand-in for the TradPlus ad SDK's adx full-screen ad activity (com.tp.adx.sdk.ui.InnerActivity),
// with the obfuscated field names the adx callbacks use. No one starts it here, since no ad fills.
package com.tp.adx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.InnerEventSender;
import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.ui.views.InnerMediaView;
import com.tp.vast.VastVideoConfig;

public class InnerActivity extends Activity {
    /** OMID session and events */
    public AdSession O;
    public AdEvents P;
    public MediaEvents Q;
    /** video view */
    public InnerMediaView a;
    /** blurred background */
    public Bitmap b0;
    /** the creative */
    public VastVideoConfig c;
    /** event reporter, the bid shown and its request id */
    public InnerEventSender d;
    public TPPayloadInfo.SeatBid.Bid d0;
    public String e0;
    /** end card, its close button, and the countdown */
    public View g;
    public View h;
    public View j;
    /** end card image */
    public ImageView o;
    /** whether the ad was closed */
    public boolean u;
    /** the ad view */
    public View w;
    /** skip offset, seconds */
    public int y;

    /** Opens a click-through url. */
    public void a(String url) {
        if (url == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException ignored) {
        }
    }

    /** Registers the controls drawn over the ad as friendly obstructions. */
    public void h() {
        for (View view : new View[]{g, h, j}) {
            if (view != null && O != null) {
                O.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, null);
            }
        }
    }
}
