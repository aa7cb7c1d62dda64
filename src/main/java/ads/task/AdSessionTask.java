package ads.task;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A state message (with its time) to publish to the ad sessions whose ids are targeted.
 */
public abstract class AdSessionTask extends AsyncJsonTask {
    public final HashSet<String> targetAdSessions;
    public final JSONObject message;
    public final long timestamp;

    public AdSessionTask(JsonTaskSource data, HashSet<String> targetAdSessions, JSONObject message, long timestamp) {
        super(data);
        this.targetAdSessions = targetAdSessions;
        this.message = message;
        this.timestamp = timestamp;
    }
}
