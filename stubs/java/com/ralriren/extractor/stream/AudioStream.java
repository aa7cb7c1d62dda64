package com.ralriren.extractor.stream;

import com.grack.nanojson.JsonObject;

/** Stand-in for the extractor library's audio stream (library not served by any registry). */
public class AudioStream extends Stream {
    private final JsonObject json;

    public AudioStream(JsonObject json) {
        super(json);
        this.json = json;
    }

    public int getAverageBitrate() {
        return json.getInt("averageBitrate", getBitrate() / 1000);
    }

    public String getQuality() {
        return json.getString("quality", "");
    }

    public String getAudioTrackId() {
        return json.getString("trackId");
    }

    public String getAudioTrackName() {
        return json.getString("trackName");
    }

    public boolean isAudioIsDefault() {
        return json.getBoolean("isDefault");
    }
}
