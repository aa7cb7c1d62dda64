/*
 * Plain holder of app details: a pn string, app name, int_source, and first-install and
 * last-update times, with no logic or persistence annotations. The times are longs, and nothing
 * here fixes their unit.
 */
package com.ralriren.dao.entity;

public class SimpleWiperAppEntity {
    private String int_source;
    private String app_name;
    private long first_install_time;
    private long last_update_time;
    private String pn;

    public String getApp_name() {
        return app_name;
    }

    public long getFirst_install_time() {
        return first_install_time;
    }

    public String getInt_source() {
        return int_source;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public String getPn() {
        return pn;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setFirst_install_time(long first_install_time) {
        this.first_install_time = first_install_time;
    }

    public void setInt_source(String int_source) {
        this.int_source = int_source;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }
}
