package com.xx.inspire;

import android.app.Activity;

/**
 * What the host app tells the reward SDK at start: its coin picture, the phone prefix shown until
 * the server sends the country's own, and how it asks the user to upgrade.
 */
public interface SdkConfig {
    int goldBigImage();

    String countryPhonePrefix();

    /**
     * Returns true when the host showed its upgrade prompt, which stops the withdrawal.
     */
    boolean checkNeedUpgrade(Activity activity);
}
