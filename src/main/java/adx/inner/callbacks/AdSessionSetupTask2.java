/*
 * Sets up an OMID ad session for an InnerActivity, choosing a video or native-display creative
 * type from whether a disk media URL exists. It stores the session and its ad and media event
 * objects on the activity, attaches the ad view, starts the session and reports the loaded event.
 */
package adx.inner.callbacks;

import android.text.TextUtils;
import android.util.Log;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.CreativeType;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.iab.omid.library.tradplus.adsession.media.Position;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;
import com.tp.ads.adx.utils.AdSessionUtil;
import com.tp.adx.sdk.common.GlobalInner;
import com.tp.adx.sdk.ui.InnerActivity;

/**
 * OMID AdSession 初始化任务
 */
public final class AdSessionSetupTask2 implements Runnable {

    public final InnerActivity activity;

    public AdSessionSetupTask2(InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            InnerActivity act = this.activity;

            // Setup is skipped when u is set or c is null, and nothing is assigned.
            if (act.u) {
                return;
            }
            if (act.c == null) {
                return;
            }
            // A null or empty disk media URL selects NATIVE_DISPLAY and the plain loaded path
            // below; any other value selects VIDEO.
            boolean hasVideo = !TextUtils.isEmpty(act.c.getDiskMediaFileUrl());

            act.O = AdSessionUtil.getNativeAdSession(
                    GlobalInner.getInstance().getContext(),
                    act.c.getViewabilityVendors(),
                    null,
                    hasVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY
            );

            // If no session is returned, no event objects are created and no view is registered.
            if (act.O == null) {
                return;
            }
            act.P = AdEvents.createAdEvents(act.O);
            act.Q = MediaEvents.createMediaEvents(act.O);

            if (hasVideo && act.a != null) {
                act.a.setMediaEvent(act.O, act.Q);
            }

            // The ad view is registered and h() is run before start(), so w is already tied to the
            // session when it starts.
            act.O.registerAdView(act.w);
            act.h();
            act.O.start();

            if (act.P == null) {
                return;
            }
            if (!hasVideo) {
                act.P.loaded();
                return;
            }

            Position adPosition = Position.STANDALONE;

            // The skip offset comes from y, the media autoplays, and the position is standalone.
            VastProperties vastProperties =
                    VastProperties.createVastPropertiesForSkippableMedia(act.y, true, adPosition);
            act.P.loaded(vastProperties);

        } catch (Throwable ex) {
            // Failures are only logged, and any fields assigned before the error stay set.
            Log.d("InnerSDK", "setupAdSession failed", ex);
        }
    }
}
