package app.postevent;

import app.analytics.EventData;

import java.util.Map;

/**
 * Reports opening one app; pn is both the event source and the "pn" field.
 */
public class WiperOpenEvent extends EventData<String> {

    public String pn;
    public String appName;
    public String versionName;
    public long versionCode;
    public String installSource;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String scene;

    /**
     * Parameter order differs from field order: versionName precedes versionCode, and appName
     * follows them.
     */
    public WiperOpenEvent(String pn, String versionName, long versionCode, String appName,
                          String installSource, long firstInstallTime, long lastUpdateTime, String scene) {
        super(pn);
        this.pn = pn;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.installSource = installSource;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.scene = scene;
    }

    @Override
    public String getEventId() {
        return "wiper_open";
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
        data.put("pn", pn);
        data.put("vc", versionCode);
        data.put("vn", versionName);
        data.put("name", appName);
        data.put("ist_source", installSource);
        // Times are passed through as given, with no unit conversion.
        data.put("firstInstallTime", firstInstallTime);
        data.put("lastUpdateTime", lastUpdateTime);
        data.put("scene", scene);
    }
}
