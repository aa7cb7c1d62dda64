package com.ralriren.extractor.stream;

import com.ralriren.extractor.InfoItem;

/** Stand-in for the extractor library's stream list item (library not served by any registry). */
public class StreamInfoItem extends InfoItem {
    private final StreamType streamType;
    private String uploaderName;
    private long duration = -1;
    private long viewCount = -1;

    public StreamInfoItem(int serviceId, String url, String name, StreamType streamType) {
        super(serviceId, url, name);
        this.streamType = streamType;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }
}
