// Stand-in for the TradPlus ad SDK's impression settings (com.tp.common.InnerImpressionUtils).
package com.tp.common;

public final class InnerImpressionUtils {
    /** Setting 0: the impression counts as soon as the ad is laid out. */
    public static final int DEFAULT = 0;

    private InnerImpressionUtils() {
    }

    public static boolean isDefaultImpressionSetting(int impressionSetting) {
        return impressionSetting == DEFAULT;
    }
}
