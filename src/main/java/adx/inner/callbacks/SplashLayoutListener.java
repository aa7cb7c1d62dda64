/*
 * Reacts once to the splash container's layout. If manager.a(o) is false and A is not yet set, it
 * records the impression, either through manager.a(container) or through OMID events, end-ad, VAST
 * and impression tracking and the onAdImpression callback. Otherwise it logs a timeout and sends
 * VAST error trackers with code "900".
 */
package adx.inner.callbacks;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.tp.adx.sdk.InnerSplashMgr;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;
import com.tp.vast.VastTracker;

import java.util.HashSet;
import java.util.Set;

/**
 * 开屏广告布局完成监听器
 * 在布局完成时触发广告展示逻辑
 */
public final class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InnerSplashMgr splashManager;
    public final ViewTreeObserver observer;
    public final ViewGroup container;

    public SplashLayoutListener(InnerSplashMgr splashManager, ViewTreeObserver observer, ViewGroup container) {
        this.splashManager = splashManager;
        this.observer = observer;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first stops later layouts from repeating this work. A dead
        // observer is skipped because removing from it would throw.
        if (this.observer.isAlive()) {
            this.observer.removeOnGlobalLayoutListener(this);
        }
        InnerSplashMgr manager = this.splashManager;
        if (!manager.a(manager.o)) {
            String logMsg = "mIsShowing = " + this.splashManager.A;
            Log.i("InnerSDK", logMsg);

            // A is set before any tracking runs, so a repeat call that finds A true does nothing.
            if (!manager.A) {
                manager.A = true;

                // A non-default impression setting in m hands the container to manager.a and skips
                // the tracking below, and B stays unset.
                if (!InnerImpressionUtils.isDefaultImpressionSetting(manager.m)) {
                    this.splashManager.a(container);
                    return;
                }

                manager.B = container;

                // OMID errors are swallowed here so that the end-ad report, the trackers and the
                // callback still run.
                if (manager.k != null) {
                    try {
                        AdEvents adEvents = AdEvents.createAdEvents(manager.k);
                        if (adEvents != null) {
                            adEvents.loaded();
                            adEvents.impressionOccurred();
                        }
                    } catch (Exception ignored) {
                    }
                }

                if (manager.n != null) {
                    manager.n.sendShowEndAd(1);
                }

                ImpressionRecorder.getInstance().record(manager.d());
                VastTrackingSender.sendImpression(
                        manager.o,
                        manager.n,
                        VastManager.getVastNetworkMediaUrl(manager.d())
                );

                String onShownLog = "onShown";
                Log.i("InnerSDK", onShownLog);

                if (manager.e != null) {
                    manager.e.onAdImpression();
                }
            }
        } else {
            String errorMsg = "adx native time out";
            Log.v("InnerSDK", errorMsg);

            if (manager.p != null && manager.p.getVastVideoConfig() != null) {
                // The set drops duplicate URLs and skips empty ones; for example, two trackers
                // with the same URL send only once.
                Set<String> errorUrls = new HashSet<>();

                for (VastTracker tracker : manager.p.getVastVideoConfig().getErrorTrackers()) {
                    String url = tracker.getContent();
                    if (!TextUtils.isEmpty(url)) {
                        errorUrls.add(url);
                    }
                }

                VastTrackingSender.sendErrorTrackers(
                        errorUrls,
                        "900",
                        VastManager.getVastNetworkMediaUrl(manager.p.getVastVideoConfig())
                );
            }
        }
    }
}
