/*
 * Models a configuration response as a status plus a Result that gathers many independent
 * sections: server time, lyric-source settings, recommended apps, ad and wiper settings, and
 * several loosely typed maps. The nested classes are plain getter-and-setter holders with no
 * checks, defaults or cross-field rules. Every reference field may be null, and every number or
 * flag reads 0 or false until set. Behavior that acts on a section lives in that section's own
 * type; for example, UnionRecommendAppInfo.toLocal stores preferences from the union_rcmd_v2 data.
 */
package com.ralriren.api.data;

import com.ralriren.api.offer.Temp_event_open;

import java.util.List;
import java.util.Map;

public class UnionConfigMessage {
    /**
     * The request outcome is kept apart from result, so a caller can inspect it even when result
     * is null.
     */
    private RequestResultStatusMessage status;
    /**
     * Null until set; callers reading nested sections must check it first, because nothing here
     * guards the chain.
     */
    private Result result;

    public RequestResultStatusMessage getStatus() {
        return status;
    }

    public void setStatus(RequestResultStatusMessage status) {
        this.status = status;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Collection of config sections in which each field is independent, and an absent section is
     * simply null rather than an empty object.
     */
    public static class Result {
        /**
         * A primitive long, so an unset value reads 0 and can't be told apart from a real zero.
         */
        private long servertime;
        private VideoAdConfig video_ad;
        private WiperConfig wiper_config;
        /**
         * String-to-string maps such as this one, sharecf and fetch_ytb_body carry keys that the
         * code here never names, so their meaning lies with whoever reads them.
         */
        private Map<String, String> external_config;
        /**
         * Reuses SearchLyricMatchInfo, whose two entries each start with web_enabled true.
         */
        private SearchLyricMatchInfo g_lyrics_info;
        private AuthPathsConfig auth_path_v2;
        /**
         * Its type's toLocal turns the video list into stored preference values; holding the
         * object here stores nothing by itself.
         */
        private UnionRecommendAppInfo union_rcmd_v2;
        private Temp_event_open temp_event_open3;
        private Map<String,String> sharecf;
        private Map<String,String> fetch_ytb_body;
        /**
         * Values are typed Object, so readers must cast each entry and cope with whatever concrete
         * types the filling code produced for nested data.
         */
        private Map<String,Object> tradplus,musix;
        /**
         * Getters in this class return the stored collections themselves, so changing a returned
         * list or map changes this Result.
         */
        private List<String> audio_record_conf;

        public List<String> getAudio_record_conf() {
            return audio_record_conf;
        }

        public AuthPathsConfig getAuth_path_v2() {
            return auth_path_v2;
        }

        public Map<String, String> getExternal_config() {
            return external_config;
        }

        public Map<String, String> getFetch_ytb_body() {
            return fetch_ytb_body;
        }

        public SearchLyricMatchInfo getG_lyrics_info() {
            return g_lyrics_info;
        }

        public Map<String, Object> getMusix() {
            return musix;
        }

        public long getServertime() {
            return servertime;
        }

        public Map<String, String> getSharecf() {
            return sharecf;
        }

        public Temp_event_open getTemp_event_open3() {
            return temp_event_open3;
        }

        public Map<String, Object> getTradplus() {
            return tradplus;
        }

        public UnionRecommendAppInfo getUnion_rcmd_v2() {
            return union_rcmd_v2;
        }

        public VideoAdConfig getVideo_ad() {
            return video_ad;
        }

        public WiperConfig getWiper_config() {
            return wiper_config;
        }

        public void setAudio_record_conf(List<String> audio_record_conf) {
            this.audio_record_conf = audio_record_conf;
        }

        public void setAuth_path_v2(AuthPathsConfig auth_path_v2) {
            this.auth_path_v2 = auth_path_v2;
        }

        public void setExternal_config(Map<String, String> external_config) {
            this.external_config = external_config;
        }

        public void setFetch_ytb_body(Map<String, String> fetch_ytb_body) {
            this.fetch_ytb_body = fetch_ytb_body;
        }

        public void setG_lyrics_info(SearchLyricMatchInfo g_lyrics_info) {
            this.g_lyrics_info = g_lyrics_info;
        }

        public void setMusix(Map<String, Object> musix) {
            this.musix = musix;
        }

        public void setServertime(long servertime) {
            this.servertime = servertime;
        }

        public void setSharecf(Map<String, String> sharecf) {
            this.sharecf = sharecf;
        }

        public void setTemp_event_open3(Temp_event_open temp_event_open3) {
            this.temp_event_open3 = temp_event_open3;
        }

        public void setTradplus(Map<String, Object> tradplus) {
            this.tradplus = tradplus;
        }

        public void setUnion_rcmd_v2(UnionRecommendAppInfo union_rcmd_v2) {
            this.union_rcmd_v2 = union_rcmd_v2;
        }

        public void setVideo_ad(VideoAdConfig video_ad) {
            this.video_ad = video_ad;
        }

        public void setWiper_config(WiperConfig wiper_config) {
            this.wiper_config = wiper_config;
        }
    }
    /**
     * Pairs an enabled flag with a list of DirsAuthAppInfo entries; the flag and the list aren't
     * linked, so an enabled config can still carry a null or empty list.
     */
    public static class AuthPathsConfig {
        List<DirsAuthAppInfo> configs;
        boolean enabled;

        public List<DirsAuthAppInfo> getConfigs() {
            return configs;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setConfigs(List<DirsAuthAppInfo> configs) {
            this.configs = configs;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * A bundle of flags and numbers with no validation: nothing ensures min_day is not above
     * max_day or min_time is not above max_time, negative values pass through, and unset ints read
     * 0.
     */
    public static class WiperConfig {
        boolean enabled, pengci_enabled, apk_collect;
        int min_day, max_day, min_time, sec_time, max_time, activate_time;
        /**
         * Null until set; refer is returned by reference like the other lists.
         */
        List<String> refer;

        public int getActivate_time() {
            return activate_time;
        }

        public int getMax_day() {
            return max_day;
        }

        public int getMax_time() {
            return max_time;
        }

        public int getMin_day() {
            return min_day;
        }

        public int getMin_time() {
            return min_time;
        }

        public List<String> getRefer() {
            return refer;
        }

        public int getSec_time() {
            return sec_time;
        }

        public boolean isApk_collect() {
            return apk_collect;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isPengci_enabled() {
            return pengci_enabled;
        }

        public void setActivate_time(int activate_time) {
            this.activate_time = activate_time;
        }

        public void setApk_collect(boolean apk_collect) {
            this.apk_collect = apk_collect;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setMax_day(int max_day) {
            this.max_day = max_day;
        }

        public void setMax_time(int max_time) {
            this.max_time = max_time;
        }

        public void setMin_day(int min_day) {
            this.min_day = min_day;
        }

        public void setMin_time(int min_time) {
            this.min_time = min_time;
        }

        public void setPengci_enabled(boolean pengci_enabled) {
            this.pengci_enabled = pengci_enabled;
        }

        public void setRefer(List<String> refer) {
            this.refer = refer;
        }

        public void setSec_time(int sec_time) {
            this.sec_time = sec_time;
        }
    }

    /**
     * Every string field starts null and enabled starts false, so a section with no values set
     * reads as disabled with no text.
     */
    public static class VideoAdConfig {
        boolean enabled;
        String go_url, icon, name, des, open_type, pkg;

        public String getDes() {
            return des;
        }

        public String getGo_url() {
            return go_url;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getOpen_type() {
            return open_type;
        }

        public String getPkg() {
            return pkg;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setGo_url(String go_url) {
            this.go_url = go_url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }
    }
}
