/*
 * Singleton native ad unit for the offline list. The base class's loadAd initialises the SDK and
 * emits this unit's TPNative.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_offline_list.
 */
public class OfflineListNativeManager extends TpNativeManager {

    private OfflineListNativeManager() {
    }

    public static class Holder {
        public static final OfflineListNativeManager instance = new OfflineListNativeManager();
    }

    public static OfflineListNativeManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // The same TPNative serves preLoad and later loadAd calls, so a preloaded ad is found
        // ready.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_OFFLINE_LIST");
        }
        return tpNative;
    }
}
