package com.ralriren.ytparse.model.videos.formats;

import com.google.gson.JsonObject;

/** Stand-in for the YouTube-downloader library's audio-only format (no registry serves the library). */
public class AudioFormat extends Format {
    public AudioFormat(JsonObject json, long durationMs) {
        super(json, durationMs);
    }

    @Override
    public String type() {
        return "audio";
    }

    public String audioQuality() {
        return json.has("quality") ? json.get("quality").getAsString() : "";
    }

    public boolean isAudioIsDefault() {
        return json.has("isDefault") && json.get("isDefault").getAsBoolean();
    }

    public boolean isHasAudioTrack() {
        return json.has("trackId");
    }

    public String getAudioTrackName() {
        return json.has("trackName") ? json.get("trackName").getAsString() : null;
    }
}
