// Stand-in for the TradPlus ad SDK's native response bean (com.tp.adx.sdk.bean.TPNativeInfo), read
// by Gson from an OpenRTB native response.
package com.tp.adx.sdk.bean;

import java.util.ArrayList;

public class TPNativeInfo {
    private ArrayList<EventTracker> eventtrackers;

    public ArrayList<EventTracker> getEventTrackers() {
        return eventtrackers;
    }

    public static class EventTracker {
        private int event;
        private int method;
        private String url;
        private Ext ext;

        public int getEvent() {
            return event;
        }

        public int getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public Ext getExt() {
            return ext;
        }

        public static class Ext {
            private String verification_parameters;
            private String vendorkey;

            public String getVerification_parameters() {
                return verification_parameters;
            }

            public String getVendorkey() {
                return vendorkey;
            }
        }
    }
}
