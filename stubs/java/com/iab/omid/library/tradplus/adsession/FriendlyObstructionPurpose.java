// Stand-in for the IAB Open Measurement SDK (TradPlus build) friendly obstruction purpose enum.
package com.iab.omid.library.tradplus.adsession;

public enum FriendlyObstructionPurpose {
    OTHER
}
