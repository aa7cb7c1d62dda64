/*
 * Holds the device and app fields of one log upload. They are set one by one through setters
 * before the object is sent. Only p_v can be read back in this class; every other field is
 * write-only here, and p_code stays 0 when it is never set.
 */
package com.ralriren.api.param;

/**
 * Device and app fields sent as "public" with every log upload.
 */
public class PublicLogObj {
    private String p_appid;
    private String p_v;
    private int p_code;
    private String version;
    private String p_b;
    private String p_mid;
    private String p_ad_id;
    private String network;
    private String p_did;
    private String p_n;
    private String p_s_n;

    public void setP_appid(String p_appid) {
        this.p_appid = p_appid;
    }

    /**
     * This is the one getter, so p_v is the only field other code can check after filling.
     */
    public String getP_v() {
        return p_v;
    }

    public void setP_v(String p_v) {
        this.p_v = p_v;
    }

    public void setP_code(int p_code) {
        this.p_code = p_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setP_b(String p_b) {
        this.p_b = p_b;
    }

    public void setP_mid(String p_mid) {
        this.p_mid = p_mid;
    }

    public void setP_ad_id(String p_ad_id) {
        this.p_ad_id = p_ad_id;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setP_did(String p_did) {
        this.p_did = p_did;
    }

    public void setP_n(String p_n) {
        this.p_n = p_n;
    }

    public void setP_s_n(String p_s_n) {
        this.p_s_n = p_s_n;
    }
}
