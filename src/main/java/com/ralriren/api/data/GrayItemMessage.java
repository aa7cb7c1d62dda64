package com.ralriren.api.data;

/**
 * One grey-release rule of the config reply; code 0 means this device matches the rule.
 */
public class GrayItemMessage {
    private String ruleid;
    private int code;

    public String getRuleid() {
        return ruleid;
    }

    public int getCode() {
        return code;
    }
}
