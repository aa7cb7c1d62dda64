/*
 * Records the first app open with the initial and current channel. Whether it is reported depends
 * on a server flag that saveConfigFromServer stores in preferences and isOpen reads back.
 */
package app.analytics;

import com.ralriren.api.offer.Temp_event_open;

import app.prefs.PreferenceManager;
import app.util.LogUtils;

import java.util.Map;

/**
 * @description: 统计首次打开数据
 */
public class FirstOpenEvent extends EventData<String> {

    public String initChannel; // 初始渠道
    public String currentChannel; // 当前渠道

    public FirstOpenEvent(String source, String initChannel, String currentChannel) {
        super(source);

        this.initChannel = initChannel;
        this.currentChannel = currentChannel;
    }

    /**
     * Any failure, including a null data object, is swallowed, and the previously stored flag
     * stays unchanged.
     */
    public static void saveConfigFromServer(Temp_event_open.FirstOpen data) {
        try {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("post_event_creator", "first_open object:" + data);
            }
            PreferenceManager.putBooleanV2("first_open_enabled_from_server", data.isEnabled());
        } catch (Throwable ighonre) {
            // 忽略异常
        }
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("init_channel", initChannel);
        data.put("current_channel", currentChannel);
    }

    @Override
    public String getEventId() {
        return "first_open";
    }

    @Override
    public boolean isOpen() {
        // Defaults to true, so the event is reported until a server config with the flag off has
        // been stored.
        return PreferenceManager.getBooleanV2("first_open_enabled_from_server", true);
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }
}
