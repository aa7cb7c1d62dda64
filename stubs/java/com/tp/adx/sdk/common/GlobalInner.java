// Stand-in for the TradPlus ad SDK's global holder (com.tp.adx.sdk.common.GlobalInner): keeps the
// application context that TradPlusSdk.initSdk hands it.
package com.tp.adx.sdk.common;

import android.content.Context;

public final class GlobalInner {
    private static final GlobalInner INSTANCE = new GlobalInner();
    private volatile Context context;

    public static GlobalInner getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
