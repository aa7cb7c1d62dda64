/*
 * Singleton native ad unit for the exit scene. Holder creates the instance on the first
 * getInstance call.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_exit.
 */
public class TradPlusInterstitialCleaner extends TpNativeManager {

    private TradPlusInterstitialCleaner() {
    }

    public static class Holder {
        public static final TradPlusInterstitialCleaner instance = new TradPlusInterstitialCleaner();
    }

    public static TradPlusInterstitialCleaner getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // Built on the app context with this unit's id and kept until clean() destroys it and
        // nulls the field.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_EXIT");
        }
        return tpNative;
    }
}
