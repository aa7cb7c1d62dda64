package com.ralriren.extractor.stream;

import com.grack.nanojson.JsonObject;

/** Stand-in for the extractor library's video stream (library not served by any registry). */
public class VideoStream extends Stream {
    private final JsonObject json;
    private long size;

    public VideoStream(JsonObject json) {
        super(json);
        this.json = json;
        this.size = getItagItem().getContentLength();
    }

    public String getResolution() {
        return json.getString("resolution", "");
    }

    public boolean isVideoOnly() {
        return json.getBoolean("videoOnly");
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The format's extra tags (a dubbed or drc variant); empty for a plain stream. */
    public String getXtags() {
        return json.getString("xtags", "");
    }
}
