/*
 * Reacts to the first global layout of a native ad container, then unregisters itself. If
 * nativeMgr.a(n) returns true, the ad is logged as timed out, and for VAST video its error
 * trackers get code 900. Otherwise the show path runs once, guarded by the flag v. With a
 * non-default impression setting the container is handed to nativeMgr.a(container). With the
 * default setting the listener posts ImpressionTask to the main thread, sends the show-end, VAST
 * impression and shown reports, then calls onAdImpression on e.
 */
package adx.inner.callbacks;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tp.adx.sdk.InnerNativeMgr;
import com.tp.adx.sdk.common.InnerTaskManager;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;
import com.tp.vast.VastTracker;
import com.tp.vast.VastVideoConfig;

import java.util.HashSet;

/**
 * 监听原生广告容器首次完成布局，推进曝光流程：
 * 超时则上报 VAST 错误；否则只处理一次展示（mIsShowing 去重）。
 */
public final class NativeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 原生广告管理器。*/
    public final InnerNativeMgr nativeMgr;
    /** 监听的 ViewTreeObserver——首次回调后要 remove。*/
    public final ViewTreeObserver observer;
    /** 原生广告容器。*/
    public final ViewGroup container;

    public NativeLayoutListener(InnerNativeMgr nativeMgr, ViewTreeObserver observer, ViewGroup container) {
        this.nativeMgr = nativeMgr;
        this.observer = observer;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // 首次布局完成，移除监听（只触发一次）
        if (this.observer.isAlive()) {
            // removeOnGlobalLayoutListener throws on an observer that is no longer alive, hence
            // the isAlive check; in that case the listener is not removed.
            this.observer.removeOnGlobalLayoutListener(this);
        }

        if (this.nativeMgr.a(this.nativeMgr.n)) {
            Log.v("InnerSDK", "adx native time out");
            // 发送超时监测
            if (this.nativeMgr.o != null) {
                VastVideoConfig vastVideoConfig = this.nativeMgr.o.getVastVideoConfig();
                if (vastVideoConfig != null) {
                    // 视频超时场景：上报 errorCode=900
                    final HashSet<String> pixels = new HashSet<>();
                    for (VastTracker vastTracker : this.nativeMgr.o.getVastVideoConfig().getErrorTrackers()) {
                        if (!TextUtils.isEmpty(vastTracker.getContent())) {
                            pixels.add(vastTracker.getContent());
                        }
                    }
                    AdReportUtils.sendVastError(pixels, "900", VastManager.getVastNetworkMediaUrl(this.nativeMgr.o.getVastVideoConfig()));
                }
            }
        } else {
            Log.i("InnerSDK", "mIsShowing = " + this.nativeMgr.v);
            // v is checked and then set to true, so any later layout callback that reaches here
            // does nothing.
            if (this.nativeMgr.v) return;
            this.nativeMgr.v = true;
            // Only the default impression setting continues to the reports below; any other
            // setting returns after nativeMgr.a(container).
            if (!InnerImpressionUtils.isDefaultImpressionSetting(this.nativeMgr.l)) {
                this.nativeMgr.a(container);
                return;
            }
            // 默认曝光设置
            this.nativeMgr.w = container;
            InnerTaskManager.getInstance().runOnMainThread(new ImpressionTask(nativeMgr));
            // 发送展示结束事件
            if (this.nativeMgr.m != null) {
                this.nativeMgr.m.sendShowEndAd(1);
            }

            if (this.nativeMgr.o != null) {
                IoUtils.getInstance()
                        .reportImpression(
                                this.nativeMgr.o.getVastVideoConfig());
            }

            // 上报展示
            AdReportUtils.reportShown(
                    this.nativeMgr.n,
                    nativeMgr.m,
                    this.nativeMgr.o != null ? VastManager.getVastNetworkMediaUrl(this.nativeMgr.o.getVastVideoConfig()) : null);
            Log.i("InnerSDK", "onShown");
            if (this.nativeMgr.e != null) {
                this.nativeMgr.e.onAdImpression();
            }
        }
    }
}
