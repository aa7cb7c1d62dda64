/*
 * Provides one shared native ad source through the Holder class, whose static field is set when
 * getInstance first reaches it. getTPNative makes the ad object from getContext once, with this
 * class's unit string, and hands back the cached tpNative after that.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

public class TpNativeSourceC extends TpNativeSourceBase {

    private TpNativeSourceC() {
    }

    public static class Holder {
        public static final TpNativeSourceC instance = new TpNativeSourceC();

        private Holder() {
        }

        public static TpNativeSourceC get() {
            return instance;
        }
    }

    public static TpNativeSourceC getInstance() {
        return Holder.get();
    }

    @Override
    public TPNative getTPNative() {
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_C");
        }
        return tpNative;
    }
}
