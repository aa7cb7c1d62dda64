/*
 * Singleton native ad unit for the home screen. It is created lazily through the Holder class and
 * loaded through the inherited loadAd.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_home.
 */
public class CacheManager extends TpNativeManager {

    private CacheManager() {
    }

    public static class Holder {
        public static final CacheManager instance = new CacheManager();
    }

    public static CacheManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // Created on the app context from getContext, not the splash context.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_HOME");
        }
        return tpNative;
    }
}
