// Stand-in for the IAB Open Measurement SDK (mmadbridge build) output device status enum.
package com.iab.omid.library.mmadbridge.adsession;

public enum OutputDeviceStatus {
    NOT_DETECTED,
    UNKNOWN
}
