/*
 * Singleton native ad unit for the play screen, held by the nested Holder class.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_play.
 */
public class PlayNativeManager extends TpNativeManager {

    private PlayNativeManager() {
    }

    public static class Holder {
        public static final PlayNativeManager instance = new PlayNativeManager();
    }

    public static PlayNativeManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // Returns the cached TPNative. Only a null field, at start or after clean(), creates a new
        // one.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_PLAY");
        }
        return tpNative;
    }
}
