/*
 * Event reported when a cache task is retried, adding whether a re-parse was needed and, if so,
 * its outcome and CDN use.
 */
package analytics.cache;

import java.util.Map;

public class CacheRetryEvent extends CacheEvent {

    public boolean needParse;
    public boolean parseSuccess;
    public boolean useCdn;

    public CacheRetryEvent(String id, String videoId, String source2, String vId) {
        super(id, videoId, source2, vId);
        // With this constructor parseSuccess and useCdn keep their false defaults, so all three
        // flags are reported as false.
        needParse = false;
    }

    /**
     * Choosing this constructor is what marks the retry as having needed a parse; the two flags
     * given are reported as passed.
     */
    public CacheRetryEvent(String id, String videoId, String source2, String vId, boolean parseSuccess, boolean useCdn) {
        super(id, videoId, source2, vId);
        this.needParse = true;
        this.parseSuccess = parseSuccess;
        this.useCdn = useCdn;
    }

    @Override
    public void addPrivateData(Map<String, Object> privateNames) {
        super.addPrivateData(privateNames);
        privateNames.put("n_parse", needParse);
        privateNames.put("p_result", parseSuccess);
        privateNames.put("u_s_cdn", useCdn);
    }

    @Override
    public String getEventId() {
        return "click_cache_retry";
    }
}
