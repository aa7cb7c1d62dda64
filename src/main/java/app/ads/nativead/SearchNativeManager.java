/*
 * Singleton native ad unit for search. It uses the same lazy holder and lazy TPNative as the other
 * units.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_search.
 */
public class SearchNativeManager extends TpNativeManager {

    private SearchNativeManager() {
    }

    public static class Holder {
        public static final SearchNativeManager instance = new SearchNativeManager();
    }

    public static SearchNativeManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // isReady on this object decides whether loadAd answers at once or waits for a load.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_SEARCH");
        }
        return tpNative;
    }
}
