package com.ralriren.extractor.playlist;

import com.ralriren.extractor.InfoItem;

/** Stand-in for the extractor library's playlist list item (library not served by any registry). */
public class PlaylistInfoItem extends InfoItem {
    private String uploaderName;
    private long streamCount;

    public PlaylistInfoItem(int serviceId, String url, String name) {
        super(serviceId, url, name);
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public long getStreamCount() {
        return streamCount;
    }

    public void setStreamCount(long streamCount) {
        this.streamCount = streamCount;
    }
}
