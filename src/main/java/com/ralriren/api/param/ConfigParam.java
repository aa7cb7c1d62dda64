package com.ralriren.api.param;

/**
 * Params of the config request: the comma-separated names of the sections wanted.
 */
public class ConfigParam {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
