package com.ralriren.multi_platform_connection.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * Body of every answer of a device's local server: {"status":{"code":..,"reason":..},"data":..}.
 * The static checks sort a failed request's status into the reasons the failure screen shows.
 */
@Keep
public class MPCBaseResponseData<T> {
    public static final int CODE_OK = 0;
    /** The peer could not be reached: refused, reset or no server listening. */
    public static final int CODE_SERVER_EXCEPTION = -1;
    /** The peer's address is wrong: unknown host, no route, bad URL. */
    public static final int CODE_ROUTE_EXCEPTION = -2;
    /** The peer did not answer in time. */
    public static final int CODE_TIMEOUT = -3;
    /** A peer's own status codes for bad or unknown parameters start here. */
    public static final int CODE_CUSTOM_START = 1000;
    public static final int CODE_UNKNOWN_CMD = 1001;
    public static final int CODE_BAD_PARAMS = 1002;
    public static final int CODE_BLOCKED = 1003;

    private MPCStatus status;
    private T data;

    public static <T> MPCBaseResponseData<T> of(int code, String reason, T data) {
        MPCBaseResponseData<T> response = new MPCBaseResponseData<>();
        response.status = new MPCStatus(null, null, code, reason);
        response.data = data;
        return response;
    }

    public MPCStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public static boolean isUrlOrDataEmpty(MPCStatus status) {
        return TextUtils.isEmpty(status.getUrl()) || TextUtils.isEmpty(status.getData());
    }

    public static boolean isRouteException(MPCStatus status) {
        return status.getCode() == CODE_ROUTE_EXCEPTION;
    }

    public static boolean isServerException(MPCStatus status) {
        return status.getCode() == CODE_SERVER_EXCEPTION;
    }

    public static boolean isServerStatusError(MPCStatus status) {
        return status.getCode() > CODE_OK;
    }

    public static boolean isCustomServerStatusError(MPCStatus status) {
        return status.getCode() >= CODE_CUSTOM_START;
    }
}
