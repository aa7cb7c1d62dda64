/*
 * Captures a failed search with its key, error text, scene, source and count; the key goes to the
 * superclass and addPrivateData writes all five values to the map.
 */
package app.analytics;

import java.util.Map;

public class SearchErrorEvent extends SourceEventData<String> {

    public String searchKey;
    public String error;
    public String scene;
    public String from;
    public int count;

    /**
     * The parameter order differs from the field order: key, count, error, scene, from.
     */
    public SearchErrorEvent(String key, int count, String error, String scene, String from) {
        super(key);
        this.searchKey = key;
        this.from = from;
        this.count = count;
        this.error = error;
        this.scene = scene;
    }

    //private data of [ga] start
    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("key", searchKey);
        kvPair.put("error", error);
        kvPair.put("from", from);
        kvPair.put("count", count);
        kvPair.put("scene", scene);
    }

    @Override
    public String getEventId() {
        return "search_error_event";
    }
}
