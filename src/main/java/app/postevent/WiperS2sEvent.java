package app.postevent;

import android.os.Build;

import com.ralriren.dao.entity.WiperAppEntity;

import app.analytics.EventData;
import com.ralriren.utils.http.UserAgentUtils;

import java.util.Map;

/**
 * Reports one app record plus device OS release, model and user agent.
 */
public class WiperS2sEvent extends EventData<String> {

    public WiperAppEntity wiperApp;

    public WiperS2sEvent(WiperAppEntity wiperApp) {
        super("");
        this.wiperApp = wiperApp;
    }

    @Override
    public String getEventId() {
        return "wiper_s2s";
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
        // wiperApp must be non-null here, since every field is read from it.
        data.put("db_id", wiperApp.getDb_id());
        data.put("pn", wiperApp.getPn());
        data.put("app_name", wiperApp.getTitle());
        data.put("v_code", wiperApp.getV_code());
        data.put("v_name", wiperApp.getV_name());
        data.put("int_source", wiperApp.getIn_source());
        data.put("first_install_time", wiperApp.getP_first_install_time());
        data.put("last_update_time", wiperApp.getP_last_update_time());
        data.put("p_os", Build.VERSION.RELEASE);
        data.put("p_mid", Build.MODEL);
        data.put("ua_l", UserAgentUtils.getUserAgent());
    }

    @Override
    public long eventMaxSavedTimeMills() {
        // 10 × 60 × 1000 = 600000 ms, ten minutes, shorter than AfWhiteAdEvent's fifteen.
        return 10 * 60 * 1000L;
    }
}
