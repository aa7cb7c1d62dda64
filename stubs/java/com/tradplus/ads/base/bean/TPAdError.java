// Stand-in for the TradPlus ad SDK's error bean (com.tradplus.ads.base.bean.TPAdError).
package com.tradplus.ads.base.bean;

public class TPAdError {
    /** The only error this stand-in reports: no ad network filled the request. */
    public static final int NO_FILL = 1001;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static TPAdError noFill(String adUnitId) {
        return new TPAdError(NO_FILL, "no fill for ad unit " + adUnitId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "TPAdError{" + errorCode + ", " + errorMsg + "}";
    }
}
