// Stand-in for the IAB Open Measurement SDK (TradPlus build) ad session. There is no measurement
// service here: the session only keeps the views registered with it and whether it was started.
package com.iab.omid.library.tradplus.adsession;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdSession {
    public final CreativeType creativeType;
    private WeakReference<View> adView;
    private final List<WeakReference<View>> obstructions = new ArrayList<>();
    private boolean started;

    public AdSession(CreativeType creativeType) {
        this.creativeType = creativeType;
    }

    public void registerAdView(View view) {
        adView = new WeakReference<>(view);
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        obstructions.add(new WeakReference<>(view));
    }

    public void start() {
        if (adView == null || adView.get() == null) {
            throw new IllegalStateException("no ad view registered");
        }
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
