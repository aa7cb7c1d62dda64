package com.xx.inspire;

/**
 * Wallet look and defaults taken from the host's SdkConfig; none (0, "") before sdkInit.
 */
public class WalletInfo {

    public static int getGoldBigImage() {
        SdkConfig config = SdkBootstrap.getConfig();
        return config != null ? config.goldBigImage() : 0;
    }

    public static String getCountryPhonePrefix() {
        SdkConfig config = SdkBootstrap.getConfig();
        return config != null ? config.countryPhonePrefix() : "";
    }
}
