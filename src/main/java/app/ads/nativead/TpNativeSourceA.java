/*
 * Keeps one shared native ad source, created when Holder is first touched by getInstance.
 * getTPNative builds its ad object from getContext on the first call, stores it in the inherited
 * tpNative field and returns that same object on every later call.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

public class TpNativeSourceA extends TpNativeSourceBase {

    private TpNativeSourceA() {
    }

    public static class Holder {
        public static final TpNativeSourceA instance = new TpNativeSourceA();

        private Holder() {
        }

        public static TpNativeSourceA get() {
            return instance;
        }
    }

    public static TpNativeSourceA getInstance() {
        return Holder.get();
    }

    @Override
    public TPNative getTPNative() {
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_A");
        }
        return tpNative;
    }
}
