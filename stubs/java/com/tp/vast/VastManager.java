// Stand-in for the TradPlus ad SDK's VAST manager (com.tp.vast.VastManager).
package com.tp.vast;

public final class VastManager {
    private VastManager() {
    }

    public static String getVastNetworkMediaUrl(VastVideoConfig config) {
        return config == null ? null : config.networkMediaFileUrl;
    }
}
