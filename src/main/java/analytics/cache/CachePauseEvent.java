/*
 * Event reported when the user pauses a cache task, using only the base cache fields.
 */
package analytics.cache;

public class CachePauseEvent extends CacheEvent {
    public CachePauseEvent(String id, String videoId, String source2, String vId) {
        super(id, videoId, source2, vId);
    }

    @Override
    public String getEventId() {
        return "click_cache_pause";
    }
}
