// Stand-in for the TradPlus ad SDK's media info bean (com.tp.adx.sdk.bean.InnerAdMediaInfo).
package com.tp.adx.sdk.bean;

import com.tp.vast.VastVideoConfig;

public class InnerAdMediaInfo {
    private final VastVideoConfig vastVideoConfig;

    public InnerAdMediaInfo(VastVideoConfig vastVideoConfig) {
        this.vastVideoConfig = vastVideoConfig;
    }

    public VastVideoConfig getVastVideoConfig() {
        return vastVideoConfig;
    }
}
