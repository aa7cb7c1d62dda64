// Stand-in for the IAB Open Measurement SDK (mmadbridge build) device category enum.
package com.iab.omid.library.mmadbridge.adsession;

public enum DeviceCategory {
    CTV,
    MOBILE
}
