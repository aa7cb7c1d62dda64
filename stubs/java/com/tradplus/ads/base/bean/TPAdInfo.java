// Stand-in for the TradPlus ad SDK's ad info bean (com.tradplus.ads.base.bean.TPAdInfo).
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;
    public String tpAdUnitId;

    public TPAdInfo(String tpAdUnitId) {
        this.tpAdUnitId = tpAdUnitId;
    }

    @Override
    public String toString() {
        return "TPAdInfo{" + tpAdUnitId + ", " + adSourceName + "}";
    }
}
