package com.ralriren.multi_platform_connection.data;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Outcome of one request to a peer: the URL and body sent, and the code that came back (0 ok, an
 * HTTP status, a peer's own status code, or one of MPCBaseResponseData's local codes).
 */
@Keep
public class MPCStatus implements Serializable {
    private String url;
    private String data;
    private int code;
    private String reason;

    public MPCStatus() {
    }

    public MPCStatus(String url, String data, int code, String reason) {
        this.url = url;
        this.data = data;
        this.code = code;
        this.reason = reason;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isOk() {
        return code == MPCBaseResponseData.CODE_OK;
    }

    @Override
    public String toString() {
        return "MPCStatus{url=" + url + ", code=" + code + ", reason=" + reason + "}";
    }
}
