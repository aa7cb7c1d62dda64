/*
 * Builds an OMSDK measurement session for splashView and stores its parts there: the session in l,
 * its AdEvents in m and its MediaEvents in n. The creative counts as video when the VAST config
 * has a disk media file URL, and as native display otherwise. The steps keep a fixed order: create
 * the session and its event objects, register the container and the obstruction views, start the
 * session, then send loaded. Any Throwable is logged and ends the run, leaving whatever fields
 * were already set.
 */
package adx.inner.callbacks;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.CreativeType;
import com.iab.omid.library.tradplus.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;
import com.iab.omid.library.tradplus.adsession.media.Position;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;
import com.tp.ads.adx.utils.AdSessionUtil;
import com.tp.adx.sdk.common.GlobalInner;
import com.tp.adx.sdk.ui.l_2;
import com.tp.vast.VastVideoConfig;

import java.util.ArrayList;

/**
 * 建立 OMSDK 广告会话：注册广告视图和友好遮挡物、启动测量并发送 loaded 事件。
 */
public final class AdSessionSetupTask implements Runnable {

    /** 广告视图本身。 */
    public final l_2 splashView;

    /** VAST 视频配置（含 omsdk vendor 列表）。可能为 null。*/
    public final VastVideoConfig vastConfig;

    /** 广告容器——注册视图可见性的载体。为 null 时跳过。*/
    public final ViewGroup adContainer;

    public AdSessionSetupTask(l_2 splashView, VastVideoConfig vastConfig, ViewGroup adContainer) {
        this.splashView = splashView;
        this.vastConfig = vastConfig;
        this.adContainer = adContainer;
    }

    @Override
    public void run() {
        try {
            // 配置或容器为空时不建立会话
            if (null == vastConfig || null == adContainer) {
                return;
            }
            // For example, an empty or null disk media file URL makes isImg true, which selects
            // NATIVE_DISPLAY, a plain loaded() and no media event wiring.
            boolean isImg = TextUtils.isEmpty(vastConfig.getDiskMediaFileUrl());

            // Configure OMSDK ad session
            this.splashView.l = AdSessionUtil.getNativeAdSession(
                    GlobalInner.getInstance().getContext(),
                    vastConfig.getViewabilityVendors(),
                    null,
                    isImg ? CreativeType.NATIVE_DISPLAY : CreativeType.VIDEO);

            // A null session stops setup before any event object or view is registered, so m and n
            // keep their earlier values.
            if (null == this.splashView.l) {
                return;
            }

            this.splashView.m = AdEvents.createAdEvents(
                    this.splashView.l);

            this.splashView.n =
                    MediaEvents.createMediaEvents(
                            this.splashView.l);
            if (!isImg) {
                if (null != this.splashView.f) {
                    this.splashView.f.setMediaEvent(
                            this.splashView.l,
                            this.splashView.n);
                }
            }

            this.splashView.l.registerAdView(adContainer);

            if (null != splashView.l) {
                ArrayList<View> friendlyObstructionViews
                        =
                        splashView.a;
                if (friendlyObstructionViews != null) {
                    for (View view : friendlyObstructionViews) {
                        // Null entries and the view held in f are skipped, so f is not declared as
                        // an obstruction.
                        if (null != view && view != splashView.f
                        ) {
                            // 注册友好遮挡物，不计入可视面积
                            splashView.l.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, null);
                        }
                    }
                }
            }

            // Start comes after registration and before loaded, because OMSDK rejects ad events on
            // a session that has not started.
            this.splashView.l.start();

            if (this.splashView.m != null) {
                if (!isImg) {
                    // For video, u is passed as the skip offset, with auto-play set to true and a
                    // standalone position.
                    VastProperties videoProperties
                            =
                            VastProperties
                                    .createVastPropertiesForSkippableMedia(
                                            this.splashView.u,
                                            true,
                                            Position.STANDALONE);
                    this.splashView.m.loaded(videoProperties);
                } else {
                    this.splashView.m.loaded();
                }
            }
        } catch (Throwable e) {
            Log.d("InnerInterSplash", "setupAdSession failed", e);
        }
    }
}
