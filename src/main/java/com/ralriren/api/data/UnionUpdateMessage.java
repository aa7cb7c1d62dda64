/*
 * Carries the update section of a config reply as a status and a result holding one AppInfo. The
 * status has no getter, so checkStatus is the only way to read it, and callers are meant to pass
 * it before they use getResult and getAppinfo. AppInfo only exposes its fields through getters and
 * adds no logic.
 */
package com.ralriren.api.data;

/**
 * The "update" section of the config reply: the newest app version, or no appinfo when the app is
 * up to date.
 */
public class UnionUpdateMessage {
    private RequestResultStatusMessage status;
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * True when the reply has a result and a status with code 0.
     */
    public static boolean checkStatus(UnionUpdateMessage message) {
        // The checks run in order so that each dereference is guarded: null message, then null
        // status, then the code, then the result. A reply with code 0 but no result counts as
        // failed, and so does a result whose status code is 1.
        return message != null && message.status != null && message.status.getCode() == 0 && message.result != null;
    }

    public static class Result {
        private AppInfo appinfo;

        public AppInfo getAppinfo() {
            // checkStatus does not test appinfo, so a reply that passes it can still return null
            // here, and callers check for that.
            return appinfo;
        }
    }

    public static class AppInfo {
        private String appid;
        private int appver;
        private String channel;
        private String city;
        private int interval_mins;
        private String downloadurl;
        private String md5str;
        private String platform;
        private int srctype;
        private String storelinkurl;
        private String umsg;
        private int updatectrl;
        private int updatetype;
        private boolean can_ignore_version;
        private boolean use_gp_upgrade_sdk;

        public String getAppid() {
            return appid;
        }

        public int getAppver() {
            return appver;
        }

        public String getChannel() {
            return channel;
        }

        public String getCity() {
            return city;
        }

        public int getInterval_mins() {
            return interval_mins;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getMd5str() {
            return md5str;
        }

        public String getPlatform() {
            return platform;
        }

        public int getSrctype() {
            return srctype;
        }

        public String getStorelinkurl() {
            return storelinkurl;
        }

        public String getUmsg() {
            return umsg;
        }

        public int getUpdatectrl() {
            return updatectrl;
        }

        public int getUpdatetype() {
            return updatetype;
        }

        public boolean isCan_ignore_version() {
            return can_ignore_version;
        }

        public boolean isUse_gp_upgrade_sdk() {
            return use_gp_upgrade_sdk;
        }
    }
}
