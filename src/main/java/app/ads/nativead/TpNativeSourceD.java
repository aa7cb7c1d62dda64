/*
 * Exposes one shared native ad source, built when getInstance first loads the Holder class. The
 * first getTPNative call constructs the ad object from getContext and this source's unit string;
 * later calls return the same tpNative without building another.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

public class TpNativeSourceD extends TpNativeSourceBase {

    private TpNativeSourceD() {
    }

    public static class Holder {
        public static final TpNativeSourceD instance = new TpNativeSourceD();

        private Holder() {
        }

        public static TpNativeSourceD get() {
            return instance;
        }
    }

    public static TpNativeSourceD getInstance() {
        return Holder.get();
    }

    @Override
    public TPNative getTPNative() {
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_D");
        }
        return tpNative;
    }
}
