// Stand-in for the TradPlus ad SDK's adx splash view (obfuscated com.tp.adx.sdk.ui.l), with the field
// names the adx callbacks use. Nothing in this stand-in fills it with an ad.
package com.tp.adx.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.tp.adx.sdk.ui.views.InnerMediaView;

import java.util.ArrayList;

public class l_2 extends FrameLayout {
    /** views over the ad that OMID must not count as hiding it */
    public ArrayList<View> a = new ArrayList<>();
    /** image, its blurred copy and the view showing that copy */
    public ImageView b;
    public Bitmap c;
    public ImageView d;
    /** video view */
    public InnerMediaView f;
    /** countdown text, skip view, close view */
    public TextView g;
    public View h;
    public View i;
    /** OMID session and events */
    public AdSession l;
    public AdEvents m;
    public MediaEvents n;
    /** countdown seconds, and whether skip may show */
    public int u;
    public boolean w;

    public l_2(Context context) {
        super(context);
    }
}
