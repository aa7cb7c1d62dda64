package com.xx.inspire.http.data;

/**
 * Status block of every reward-server response: code 0 is success, reason tells why not.
 */
public class Status {
    private int code = -1;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "Status{code=" + code + ", reason='" + reason + "'}";
    }
}
