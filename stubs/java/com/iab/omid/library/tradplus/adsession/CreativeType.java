// Stand-in for the IAB Open Measurement SDK (TradPlus build) creative type enum. Not served here.
package com.iab.omid.library.tradplus.adsession;

public enum CreativeType {
    NATIVE_DISPLAY,
    VIDEO
}
