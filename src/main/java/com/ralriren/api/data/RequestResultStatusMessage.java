package com.ralriren.api.data;

/**
 * Status part of a server reply: code 0 means success, reason says why otherwise.
 */
public class RequestResultStatusMessage {
    private int code;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
