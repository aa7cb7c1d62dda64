// Stand-in for the TradPlus ad SDK's OMID session factory (com.tp.ads.adx.utils.AdSessionUtil). A
// session is made only when there is something to measure it with (a verification script).
package com.tp.ads.adx.utils;

import android.content.Context;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.CreativeType;

import java.net.URL;
import java.util.Set;

public final class AdSessionUtil {
    private AdSessionUtil() {
    }

    public static AdSession getNativeAdSession(Context context, Set<String> verificationScripts,
                                               String customReferenceData, CreativeType creativeType) {
        if (context == null || verificationScripts == null || verificationScripts.isEmpty()) {
            return null;
        }
        return new AdSession(creativeType);
    }

    public static AdSession getNativeAdSession(Context context, URL verificationScript, String verificationParameters,
                                               String vendorKey, String customReferenceData, CreativeType creativeType) {
        if (context == null || verificationScript == null) {
            return null;
        }
        return new AdSession(creativeType);
    }
}
