// Stand-in for the IAB Open Measurement SDK (TradPlus build) media position enum.
package com.iab.omid.library.tradplus.adsession.media;

public enum Position {
    STANDALONE
}
