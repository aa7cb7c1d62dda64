package app.postevent;

import app.analytics.EventData;

import java.util.Map;

/**
 * Reports one script download attempt; site also serves as the event source.
 */
public class JsDownloadEvent extends EventData<String> {

    public String site;
    public String url;
    public String version;
    public String key;
    public String scriptAlias;
    public String jsVersion;
    public String md5;
    public final boolean success;

    /**
     * md5 comes before scriptAlias and jsVersion here, unlike the field order, so check argument
     * order at call sites.
     */
    public JsDownloadEvent(String site, String url, String version, String key, String md5, String scriptAlias, String jsVersion, boolean success) {
        super(site);
        this.site = site;
        this.url = url;
        this.version = version;
        this.key = key;
        this.md5 = md5;
        this.scriptAlias = scriptAlias;
        this.jsVersion = jsVersion;
        this.success = success;
    }

    @Override
    public String getEventId() {
        return "js_download";
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("success", success);
        data.put("site", site);
        data.put("url", url);
        data.put("ver", version);
        // Keys are shortened: "ver" for version, "k" for key.
        data.put("k", key);
        data.put("md5", md5);
        data.put("script_alias", scriptAlias);
        data.put("js_ver", jsVersion);
    }
}
