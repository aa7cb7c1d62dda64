/*
 * Singleton native ad unit for the albums screen. Holder builds the instance on the first
 * getInstance call, and the base class's loadAd drives loading.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene b_albums.
 */
public class AlbumsNativeManager extends TpNativeManager {

    private AlbumsNativeManager() {
    }

    public static class Holder {
        public static final AlbumsNativeManager instance = new AlbumsNativeManager();
    }

    public static AlbumsNativeManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // Reused until clean() nulls the field, after which a new one is built.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_ALBUMS");
        }
        return tpNative;
    }
}
