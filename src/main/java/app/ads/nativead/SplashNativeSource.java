/*
 * Keeps one shared native ad source for the splash placement, created when Holder is first touched
 * by getInstance. getTPNative builds its ad object from the splash context on the first call,
 * keeps it in the inherited tpNative field and returns that same object afterwards.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

public class SplashNativeSource extends TpNativeSourceBase {

    private SplashNativeSource() {
    }

    public static class Holder {
        public static final SplashNativeSource instance = new SplashNativeSource();

        private Holder() {
        }

        public static SplashNativeSource get() {
            return instance;
        }
    }

    public static SplashNativeSource getInstance() {
        return Holder.get();
    }

    @Override
    public TPNative getTPNative() {
        if (tpNative == null) {
            tpNative = new TPNative(getSplashContext(), "YOUR_SPLASH_NATIVE_AD_UNIT_ID");
        }
        return tpNative;
    }
}
