/*
 * Base analytics event for cache and music actions: it stores four identifiers and writes them
 * under fixed keys, and subclasses supply the event id and may add more keys after calling this
 * addPrivateData.
 */
package analytics.cache;

import app.analytics.SourceEventData;

import java.util.Map;

public class CacheEvent extends SourceEventData<String> {
    public String id;
    public String videoId;
    public String source2;
    public String vId;

    public CacheEvent(String id, String videoId, String source2, String vId) {
        // videoId is also handed to the superclass as its source value.
        super(videoId);
        this.id = id;
        this.videoId = videoId;
        this.source2 = source2;
        this.vId = vId;
    }

    @Override
    public void addPrivateData(Map<String, Object> privateNames) {
        privateNames.put("id", id);
        privateNames.put("v_id", videoId);
        privateNames.put("source", source2);
        // The vId field is reported under the key "scene", not "v_id".
        privateNames.put("scene", vId);
    }

    @Override
    public String getEventId() {
        // An empty id here means subclasses are expected to override this.
        return "";
    }
}
