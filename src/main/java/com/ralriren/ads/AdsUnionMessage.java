/*
 * Models the ads response that IMarketingApi parses with Gson. A Status holds a code and a reason.
 * A Result maps each ad scene to a SceneAd and also carries a browser string list. Each SceneAd
 * groups an AdCmd, a list of AdBean entries and an AdRate. Callers check bodySuccess before
 * reading getResult. Gson fills fields by their names, so renaming a field breaks its match with
 * the JSON key unless a serialized name is added.
 */
package com.ralriren.ads;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AdsUnionMessage {

    /**
     * Null when the JSON has no status key; bodySuccess treats that as failure.
     */
    private Status status;
    /**
     * Null when the JSON has no result key, so callers must still check it even after bodySuccess
     * returns true.
     */
    private Result result;
    /**
     * The anonymous TypeToken subclass captures AdsUnionMessage as a reflective Type once, at
     * class load. Callers share it through getType, e.g. to pass to Gson.fromJson when parsing a
     * raw string.
     */
    static Type type = new TypeToken<AdsUnionMessage>(){}.getType();

    public static Type getType(){
        return type;
    }

    /**
     * Success means a status object is present and its code is exactly 0, so a missing status and
     * a code of 1 both give false. The null check must come first because codeOf dereferences its
     * argument.
     */
    public boolean bodySuccess(){
        return status != null && Status.codeOf(status) == 0;
    }

    public Result getResult() {
        return result;
    }

    public static class Status {
        private int code;
        private String reason;

        /**
         * Throws NullPointerException for a null status; bodySuccess guards against that before
         * calling it.
         */
        public static int codeOf(Status status) {
            return status.code;
        }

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
    }
    @Keep
    public static class AdRate{
        private int mx_lm;
        private int tradplus;

        public int getMx_lm() {
            return mx_lm;
        }

        public int getTradplus() {
            return tradplus;
        }

        public void setMx_lm(int mx_lm) {
            this.mx_lm = mx_lm;
        }

        public void setTradplus(int tradplus) {
            this.tradplus = tradplus;
        }
    }

    /**
     * One ad entry from a SceneAd list. Numeric fields absent from the JSON stay 0 and string
     * fields stay null.
     */
    @Keep
    public static class AdBean{
        private long disp_dur_ms;
        private String ck_url;
        private String ad_title;
        /**
         * Both fields are long and declared together; their JSON keys are start_date_ms and
         * expired_date_ms.
         */
        private long start_date_ms,expired_date_ms;
        private String open_type;
        private String img_url;
        private int s_id;
        private String customer_statis_url;
        private String offer_pn;
        private String ad_desc;
        private int weight;

        public String getAd_desc() {
            return ad_desc;
        }

        public String getAd_title() {
            return ad_title;
        }

        public String getCk_url() {
            return ck_url;
        }

        public String getCustomer_statis_url() {
            return customer_statis_url;
        }

        public long getDisp_dur_ms() {
            return disp_dur_ms;
        }

        public long getExpired_date_ms() {
            return expired_date_ms;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getOffer_pn() {
            return offer_pn;
        }

        public String getOpen_type() {
            return open_type;
        }

        public int getS_id() {
            return s_id;
        }

        public long getStart_date_ms() {
            return start_date_ms;
        }

        public int getWeight() {
            return weight;
        }

        public void setAd_desc(String ad_desc) {
            this.ad_desc = ad_desc;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public void setCk_url(String ck_url) {
            this.ck_url = ck_url;
        }

        public void setCustomer_statis_url(String customer_statis_url) {
            this.customer_statis_url = customer_statis_url;
        }

        public void setDisp_dur_ms(long disp_dur_ms) {
            this.disp_dur_ms = disp_dur_ms;
        }

        public void setExpired_date_ms(long expired_date_ms) {
            this.expired_date_ms = expired_date_ms;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setOffer_pn(String offer_pn) {
            this.offer_pn = offer_pn;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public void setS_id(int s_id) {
            this.s_id = s_id;
        }

        public void setStart_date_ms(long start_date_ms) {
            this.start_date_ms = start_date_ms;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
    /**
     * An absent extra_fill reads as false and absent ints read as 0, so callers cannot tell a
     * missing key from an explicit zero.
     */
    @Keep
    public static class AdCmd{
        private boolean extra_fill;
        private int disp_t_interval;
        private int show_times_1day;

        public int getDisp_t_interval() {
            return disp_t_interval;
        }

        public int getShow_times_1day() {
            return show_times_1day;
        }

        public boolean isExtra_fill() {
            return extra_fill;
        }

        public void setDisp_t_interval(int disp_t_interval) {
            this.disp_t_interval = disp_t_interval;
        }

        public void setExtra_fill(boolean extra_fill) {
            this.extra_fill = extra_fill;
        }

        public void setShow_times_1day(int show_times_1day) {
            this.show_times_1day = show_times_1day;
        }
    }

    /**
     * Settings for one scene; any of the three parts is null when its key is missing from the
     * JSON.
     */
    @Keep
    public static class SceneAd {
        private AdCmd cmd;
        private List<AdBean> list;//广告的 配置
        private AdRate rate;

        public AdCmd getCmd() {
            return cmd;
        }

        public List<AdBean> getList() {
            return list;
        }

        public AdRate getRate() {
            return rate;
        }

        public void setCmd(AdCmd cmd) {
            this.cmd = cmd;
        }

        public void setList(List<AdBean> list) {
            this.list = list;
        }

        public void setRate(AdRate rate) {
            this.rate = rate;
        }
    }

    /**
     * Each of the five scene fields is filled only when the JSON carries a key with the same name;
     * otherwise it stays null.
     */
    public static class Result {

        private SceneAd openScreen,widget,splash,more,dync_icon;
        /**
         * A plain string list, null when the key is absent.
         */
        private List<String> browser;

        public List<String> getBrowser() {
            return browser;
        }


        public SceneAd getDync_icon() {
            return dync_icon;
        }


        public SceneAd getMore() {
            return more;
        }

        public SceneAd getOpenScreen() {
            return openScreen;
        }

        public SceneAd getSplash() {
            return splash;
        }


        public SceneAd getWidget() {
            return widget;
        }

        public void setBrowser(List<String> browser) {
            this.browser = browser;
        }

        public void setDync_icon(SceneAd dync_icon) {
            this.dync_icon = dync_icon;
        }

        public void setMore(SceneAd more) {
            this.more = more;
        }

        public void setOpenScreen(SceneAd openScreen) {
            this.openScreen = openScreen;
        }

        public void setSplash(SceneAd splash) {
            this.splash = splash;
        }

        public void setWidget(SceneAd widget) {
            this.widget = widget;
        }
    }

    public Status getStatus() {
        return status;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


}
