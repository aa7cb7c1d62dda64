package com.xx.inspire;

/**
 * The host app's device id, sent with each request to the reward server.
 */
public interface DeviceIdProvider {
    String getDeviceId();
}
