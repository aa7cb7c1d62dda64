/*
 * Builds the OMSDK session for a native ad from nativeMgr data. It takes the verification script
 * URL, parameters and vendor key from the event trackers in p, creates the session with
 * AdSessionUtil and stores it in i. It stores the session's AdEvents in j and, for video, its
 * MediaEvents in k. The ad counts as video when o has a VAST video config. After start it sends
 * loaded, with non-skippable VAST properties for video. Any Throwable, such as one from a
 * malformed tracker URL, is logged and ends the run.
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
import com.tp.adx.sdk.InnerNativeMgr;
import com.tp.adx.sdk.bean.TPNativeInfo;
import com.tp.adx.sdk.common.GlobalInner;

import java.net.URL;

/**
 * 原生广告的 OMSDK 会话构造任务。
 *
 * @see AdSessionSetupTask 同型任务
 */
public final class NativeAdSessionTask implements Runnable {

    /** 原生广告管理器。*/
    public final InnerNativeMgr nativeMgr;

    public NativeAdSessionTask(InnerNativeMgr nativeMgr) {
        this.nativeMgr =
                nativeMgr;
    }

    @Override
    public void run() {
        try {
            String omidvendorkey = null;
            String omidverificationparameters = null;
            URL omidjsurl = null;

            // 遍历事件跟踪器列表，找出 OMSDK 相关配置
            if (null != nativeMgr.p.getEventTrackers()) {
                // When several trackers match, each one overwrites the URL, so it comes from the
                // last match. With no match, all three values stay null and the session is still
                // requested with them.
                for (TPNativeInfo.EventTracker omidTracker :
                        nativeMgr.p.getEventTrackers()) {
                    // 只取 event=555、method=2 且 url 非空的跟踪器
                    if (omidTracker.getEvent() != 555 || omidTracker.getMethod() != 2
                            || TextUtils.isEmpty(omidTracker.getUrl())) {
                        continue;
                    }
                    // new URL throws on a malformed address, and the outer catch then aborts the
                    // whole task.
                    omidjsurl = new URL(omidTracker.getUrl());
                    TPNativeInfo.EventTracker.Ext ext = omidTracker.getExt();
                    if (ext != null) omidverificationparameters = ext.getVerification_parameters();
                    if (ext != null) omidvendorkey = ext.getVendorkey();
                }
            }
            // o must be non-null here; otherwise the NullPointerException is caught below and no
            // session is made.
            boolean isVideo = null != nativeMgr.o.getVastVideoConfig();

            // ========= 创建 OMSDK AdSession =========
            this.nativeMgr.i = AdSessionUtil.getNativeAdSession(
                    GlobalInner.getInstance().getContext(), omidjsurl, omidverificationparameters,
                    omidvendorkey, null, isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY);

            // 创建广告事件追踪器
            if (nativeMgr.i != null) {
                nativeMgr.j = AdEvents.createAdEvents(nativeMgr.i);

                if (isVideo) {
                    // 创建媒体事件追踪器（视频播放事件）
                    nativeMgr.k = MediaEvents.createMediaEvents(nativeMgr.i);

                    // 将媒体事件注入视图
                    if (nativeMgr.r != null) {
                        // Media events go to r only for video and only when r is set; for
                        // non-video ads k is left unchanged.
                        nativeMgr.r.setMediaEvent(nativeMgr.i, nativeMgr.k);
                    }
                }

                // 启动 AdSession
                nativeMgr.i.start();

                // 通知 OMSDK 素材加载完成
                if (nativeMgr.j != null) {
                    if (isVideo) {
                        VastProperties vastProperties =
                                VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
                        nativeMgr.j.loaded(vastProperties);
                    } else {
                        nativeMgr.j.loaded();
                    }
                }
            }
        } catch (Throwable t) {
            Log.d("InnerSDK", "setupAdSession failed", t);
        }
    }
}
