package omid.util;

import com.iab.omid.library.mmadbridge.adsession.OutputDeviceStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that describes a view's geometry for measurement.
 */
public final class ViewJson {

    private ViewJson() {
    }

    public static JSONObject rect(int x, int y, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
            OmidLog.logError("Error with creating viewStateObject", e);
        }
        return json;
    }

    /**
     * Marks the description when no output device (such as an HDMI display) is attached.
     */
    public static void addOutputDeviceStatus(JSONObject json, OutputDeviceStatus status) {
        try {
            json.put("noOutputDevice", status == OutputDeviceStatus.NOT_DETECTED);
        } catch (JSONException e) {
            OmidLog.logError("Error with setting output device status", e);
        }
    }
}
