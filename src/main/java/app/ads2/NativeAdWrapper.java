/*
 * Holds a native ad object inside an AppInfo subtype, exposing it through a public field and a
 * getter.
 */
package app.ads2;

import com.tradplus.ads.open.nativead.TPNative;

import app.appinfo.AppInfo;

public class NativeAdWrapper extends AppInfo {
    public TPNative nativeAd;

    public NativeAdWrapper(TPNative nativeAd) {
        this.nativeAd = nativeAd;
    }

    public TPNative getNativeAd() {
        return nativeAd;
    }
}
