package app.postevent;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics.EventData;
import app.analytics.EventPoster2;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.util.LogUtils;

import com.ralriren.api.offer.Temp_event_open;
import com.ralriren.utils.http.UserAgentUtils;

import java.util.Map;

/**
 * Event for an ad in a whitelisted scene; adTag receives the scene name passed to sendMySelf.
 */
public class AfWhiteAdEvent extends EventData<String> {
    public final String adTag;
    public final int iconWebId;

    public AfWhiteAdEvent(final String pn, final String adTag, final int iconWebId) {
        super(pn);
        this.adTag = adTag;
        this.iconWebId = iconWebId;
    }

    private String getP_net_first() {
        try {
            String state = MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false);
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("post_event_creator", "net work :" + state);
            return state;
        } catch (Exception e) {
            // Falls back to network code "0" whenever the lookup throws.
            return String.valueOf("0");
        }
    }

    @Override
    public String getEventId() {
        return "af_white_ad";
    }

    @Override
    public boolean isOpen() {
        // Treated as enabled until a server value has been saved under this key.
        return PreferenceManager.getBooleanV2("af_white_ad_enable_from_server", true);
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }

    @Override
    public void addPrivateData(@NonNull Map<String, Object> data) {
        data.put("icon_web_id", String.valueOf(iconWebId));
        data.put("o_pn", source);
        data.put("ad_tag", adTag);
        data.put("event_net_status", getP_net_first());
        data.put("p_os", Build.VERSION.RELEASE);
        data.put("p_mid", Build.MODEL);
        data.put("ua_l", UserAgentUtils.getUserAgent());
    }

    @Override
    public long eventMaxSavedTimeMills() {
        // 15 × 60 × 1000 = 900000 ms, fifteen minutes.
        return 15 * 60 * 1000L;
    }

    public static void saveConfigFromServer(final Temp_event_open.AfWitheAd witheAd) {
        try {
            // Any failure, including a null config, is swallowed and the stored flag keeps its
            // previous value.
            PreferenceManager.putBooleanV2("af_white_ad_enable_from_server", witheAd.isEnabled());
        } catch (Throwable ignore) {}
    }

    public static void sendMySelf(final String pn, final String scene, final int iconWebId) {
        boolean validScene = SceneWhitelist.isAllowedScene(scene);
        // Drops the event for a scene outside SceneWhitelist or an empty or null package name.
        if (!validScene || TextUtils.isEmpty(pn)) {
            if (LogUtils.debugEnabled)
                LogUtils.logError("post_event_creator", "invalid scene or pn is empty, scene:" + scene);
            return;
        }
        EventPoster2.instance.sendEvent(new AfWhiteAdEvent(pn, scene, iconWebId));
    }
}
