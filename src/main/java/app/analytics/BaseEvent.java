/*
 * Base for analytics events: a subclass supplies the event id, and createPublicFields builds the
 * shared fields that EventData.createData then extends with event-specific entries.
 */
package app.analytics;

import app.network.MobileDataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.TaskIdGenerator;

/**
 * @description: 每一外部事件都是自立为体，做好内容转换
 */
public abstract class BaseEvent {

    public abstract String getEventId();

    /**
     * Builds a new map on each call, so every call gets a fresh timestamp and a new record id.
     */
    public Map<String, Object> createPublicFields() {
        Map<String, Object> data = new HashMap<>();
        data.put("event_id", getEventId());
        data.put("event_t", System.currentTimeMillis());
        data.put("record_id", TaskIdGenerator.generateTaskId());
        data.put("network", MobileDataType.getNetWorkType().toLowerCase(Locale.ROOT));
        return data;
    }

    public void throwExceptionForInterruption() {
        throw new IllegalArgumentException("add data interruption");
    }
}
