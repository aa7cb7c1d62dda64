package com.ralriren.multi_platform_connection.ui.event;

import com.ralriren.multi_platform_connection.data.MPCStatus;

import java.io.Serializable;

/**
 * Result of one join handshake. A failure carries its type and, for FAILED_TYPE_FROM_SERVER, the
 * status of the failed request; it travels to the failure screen as a Serializable argument.
 */
public class HandshakeEvent implements Serializable {
    public static final int FAILED_TYPE_UNKNOWN = 0;
    public static final int FAILED_TYPE_NOT_SAME_SSID = 1;
    public static final int FAILED_TYPE_TIMEOUT = 2;
    public static final int FAILED_TYPE_WIFI_NOT_CONNECT = 3;
    public static final int FAILED_TYPE_LOCAL_SERVER_START_FAILED = 4;
    public static final int FAILED_TYPE_FROM_SERVER = 5;

    private final boolean success;
    private final int failedType;
    private final MPCStatus failedStatus;

    public HandshakeEvent(boolean success, int failedType) {
        this(success, failedType, null);
    }

    public HandshakeEvent(boolean success, int failedType, MPCStatus failedStatus) {
        this.success = success;
        this.failedType = failedType;
        this.failedStatus = failedStatus;
    }

    public static HandshakeEvent success() {
        return new HandshakeEvent(true, FAILED_TYPE_UNKNOWN);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFailedType() {
        return failedType;
    }

    public MPCStatus getFailedStatus() {
        return failedStatus;
    }
}
