package com.ralriren.api.data;

/**
 * One translation of a push message (ext_lan): language code c, title t and description d.
 */
public class PushMoreLanguage {
    private String c;
    private String t;
    private String d;

    public String getC() {
        return c;
    }

    public String getT() {
        return t;
    }

    public String getD() {
        return d;
    }
}
