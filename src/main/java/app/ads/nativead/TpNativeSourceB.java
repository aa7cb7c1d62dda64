/*
 * Holds a single shared native ad source whose instance comes from the Holder class on the first
 * getInstance call. Its ad object is created lazily by getTPNative from getContext with this
 * source's own unit string, then cached in tpNative and reused.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

public class TpNativeSourceB extends TpNativeSourceBase {

    private TpNativeSourceB() {
    }

    public static class Holder {
        public static final TpNativeSourceB instance = new TpNativeSourceB();

        private Holder() {
        }

        public static TpNativeSourceB get() {
            return instance;
        }
    }

    public static TpNativeSourceB getInstance() {
        return Holder.get();
    }

    @Override
    public TPNative getTPNative() {
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_B");
        }
        return tpNative;
    }
}
