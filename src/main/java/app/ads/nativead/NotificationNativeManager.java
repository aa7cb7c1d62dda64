/*
 * Singleton native ad unit used for internal notifications. getInstance returns the Holder's
 * instance, which is built when Holder is first touched.
 */
package app.ads.nativead;

import com.tradplus.ads.open.nativead.TPNative;

/**
 * The native ad unit of scene i_* (internal notification).
 */
public class NotificationNativeManager extends TpNativeManager {

    private NotificationNativeManager() {
    }

    public static class Holder {
        public static final NotificationNativeManager instance = new NotificationNativeManager();
    }

    public static NotificationNativeManager getInstance() {
        return Holder.instance;
    }

    @Override
    public TPNative getTPNative() {
        // Created lazily with this unit's id. A ready TPNative is what loadAd emits to its
        // observers.
        if (tpNative == null) {
            tpNative = new TPNative(getContext(), "YOUR_NATIVE_AD_UNIT_ID_NOTIFICATION");
        }
        return tpNative;
    }
}
