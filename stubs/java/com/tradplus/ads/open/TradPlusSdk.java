// Stand-in for the TradPlus ad SDK's entry point (com.tradplus.ads.open.TradPlusSdk), which is not
// served here. It initialises (remembers the application context) and tells its listener so; no ad
// unit of this stand-in ever fills.
package com.tradplus.ads.open;

import android.content.Context;

import com.tp.adx.sdk.common.GlobalInner;

public final class TradPlusSdk {

    /** Told once initSdk has finished. */
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private static volatile boolean isInit;
    private static volatile boolean devAllowTracking;
    private static TradPlusInitListener initListener;

    private TradPlusSdk() {
    }

    public static boolean getIsInit() {
        return isInit;
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are required");
        }
        GlobalInner.getInstance().setContext(context.getApplicationContext());
        isInit = true;
        TradPlusInitListener listener = initListener;
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public static void setDevAllowTracking(boolean allow) {
        devAllowTracking = allow;
    }
}
