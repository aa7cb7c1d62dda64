/*
 * Plain holder for a response with a code, a message and a Data object whose list holds JMItem
 * entries; every type only stores values through getters and setters and does no checking. Unset
 * fields stay null, or 0 for the numeric ones.
 */
package com.ralriren.apptest;

import androidx.annotation.Keep;

import java.util.List;

public class EnModeData {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wraps a single list of JMItem entries; getJm returns null until setJm is called.
     */
    public static class Data {
        private List<JMItem> jm;

        public List<JMItem> getJm() {
            return jm;
        }

        public void setJm(List<JMItem> jm) {
            this.jm = jm;
        }
    }

    /**
     * Keeps JMItem and its members from being removed or renamed when the app is shrunk, so code
     * that reaches them by name still finds them.
     */
    @Keep
    public static class JMItem {
        private String name;
        private String pn;
        private String osign;
        private String sign;
        /**
         * size is stored as a long and endtime as an int; the setters store whatever value they
         * are given with no range check.
         */
        private long size;
        private int endtime;
        private String k;
        private String download_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPn() {
            return pn;
        }

        public void setPn(String pn) {
            this.pn = pn;
        }

        public String getOsign() {
            return osign;
        }

        public void setOsign(String osign) {
            this.osign = osign;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getEndtime() {
            return endtime;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
