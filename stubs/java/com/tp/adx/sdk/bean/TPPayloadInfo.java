// Stand-in for the TradPlus ad SDK's bid payload bean (com.tp.adx.sdk.bean.TPPayloadInfo), read by
// Gson from an OpenRTB bid response.
package com.tp.adx.sdk.bean;

import java.util.ArrayList;

public class TPPayloadInfo {
    private ArrayList<SeatBid> seatbid;
    private Ext ext;

    public ArrayList<SeatBid> getSeatBid() {
        return seatbid;
    }

    public Ext getExt() {
        return ext;
    }

    public static class SeatBid {
        private ArrayList<Bid> bid;

        public ArrayList<Bid> getBid() {
            return bid;
        }

        public static class Bid {
            private String bundle;
            private String nurl;
            /** Seconds the bid stays valid after it was received; 0 = no limit. */
            private int exp;
            private Ext ext;

            public String getBundle() {
                return bundle;
            }

            public String getNurl() {
                return nurl;
            }

            public int getExp() {
                return exp;
            }

            public Ext getExt() {
                return ext;
            }

            public static class Ext {
                private String deeplink;
                private String fallback;

                public String getDeeplink() {
                    return deeplink;
                }

                public String getFallback() {
                    return fallback;
                }
            }
        }
    }

    public static class Ext {
        private AutoRedirect auto_redirect;
        private Tp tp;

        public AutoRedirect getAuto_redirect() {
            return auto_redirect;
        }

        public Tp getTp() {
            return tp;
        }

        public static class AutoRedirect {
            private int filter_ratio;

            public int getFilter_ratio() {
                return filter_ratio;
            }
        }

        public static class Tp {
            private int material_preload_strategy = -1;

            public int getMaterial_preload_strategy() {
                return material_preload_strategy;
            }
        }
    }
}
