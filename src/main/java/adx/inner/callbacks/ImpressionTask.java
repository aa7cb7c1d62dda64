/*
 * Posted to the main thread by NativeLayoutListener, it calls impressionOccurred on the AdEvents
 * that NativeAdSessionTask stored in nativeMgr.j. A null j skips the call, and any exception is
 * swallowed.
 */
package adx.inner.callbacks;

import com.tp.adx.sdk.InnerNativeMgr;

/**
 * 在主线程上向 OMSDK 发送曝光事件。
 *
 * @see NativeLayoutListener
 */
public final class ImpressionTask implements Runnable {

    /** 所属的原生广告管理器，用来调 j.impressionOccurred()。*/
    public final InnerNativeMgr nativeMgr;

    public ImpressionTask(InnerNativeMgr nativeMgr) {
        this.nativeMgr = nativeMgr;
    }

    @Override
    public void run() {
        try {
            if (nativeMgr.j != null) {
                nativeMgr.j.impressionOccurred();
            }
        } catch (Exception ex) {
            // 忽略异常
        }
    }
}
