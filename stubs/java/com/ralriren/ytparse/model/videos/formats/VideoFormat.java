package com.ralriren.ytparse.model.videos.formats;

import com.google.gson.JsonObject;

/** Stand-in for the YouTube-downloader library's video-only format (no registry serves the library). */
public class VideoFormat extends Format {
    public VideoFormat(JsonObject json, long durationMs) {
        super(json, durationMs);
    }

    @Override
    public String type() {
        return "video";
    }

    public String qualityLabel() {
        return json.get("resolution").getAsString();
    }

    public String videoQuality() {
        return qualityLabel().replace("p", "").equals("360") ? "medium" : "hd" + qualityLabel().replace("p", "");
    }

    public boolean isVideoOnly() {
        return !"audio/video".equals(type());
    }

    /** The format's extra tags (a dubbed or drc variant); empty for a plain format. */
    public String getXtags() {
        return json.has("xtags") ? json.get("xtags").getAsString() : "";
    }
}
