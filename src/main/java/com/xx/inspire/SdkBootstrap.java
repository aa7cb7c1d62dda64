package com.xx.inspire;

import android.app.Activity;

/**
 * Keeps the host's SdkConfig from sdkInit on.
 */
public class SdkBootstrap {
    private static SdkConfig config;

    public static void init(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    /**
     * False before sdkInit, so the withdrawal goes on.
     */
    public static boolean checkNeedUpgrade(Activity activity) {
        return config != null && config.checkNeedUpgrade(activity);
    }
}
