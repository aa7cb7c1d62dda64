package app.analytics;

import java.io.Serializable;
import java.util.Map;

/**
 * Base for analytics events. Each subclass gives its event id and adds its own fields to the
 * key-value map.
 */
public abstract class SourceEventData<T> implements Serializable {
    private T sourceData;

    SourceEventData(T value) {
        sourceData = value;
    }

    T getSourceData() {
        return sourceData;
    }

    //private data of [ga] start
    protected abstract void addPrivateData(Map<String, Object> kvPair);

    protected abstract String getEventId();
    //private data of [ga] end

    boolean needPostAsEarlyAsPossible() {
        // Defaults to false. PlayMusicEvent overrides it to return true.
        return false;
    }
}
