/*
 * Adds the event's source object and the hooks a poster needs: whether to report, the private
 * fields, how long the event may be kept locally, and whether it skips the regular batch.
 */
package app.analytics;

import java.util.Map;

/**
 * @description: 所有埋点数据
 */
public abstract class EventData<SourceData> extends BaseEvent {

    // 数据源
    public SourceData source;

    public EventData(SourceData source) {
        this.source = source;
    }

    /**
     * Public fields go in first, so a subclass that puts a key of the same name in addPrivateData
     * overwrites the public value.
     */
    public final Map<String, Object> createData() {
        Map<String, Object> data = createPublicFields();
        addPrivateData(data);
        return data;
    }

    /**
     * 判断此事件是否上报
     * @return true 上报，false 不上报
     */
    public abstract boolean isOpen();

    /**
     * 添加事件私有数据
     */
    public abstract void addPrivateData(Map<String, Object> data);

    /**
     * 事件在本地最大保存时间
     *
     * @return 事件在本地最大保存时间
     */
    public long eventMaxSavedTimeMills() {
        return EventPoster2.commonEventMaxSaveTimeMills();
    }


    // 需要立即上报的事件
    public boolean needPostAsEarlyAsPossible() {
        return false;
    }
}
