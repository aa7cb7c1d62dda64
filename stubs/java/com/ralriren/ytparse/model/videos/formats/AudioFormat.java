package com.ralriren.ytparse.model.videos.formats;

import com.google.gson.JsonObject;
import com.ralriren.ytparse.model.videos.quality.AudioQuality;

/** Stand-in for the YouTube-downloader library's audio-only format (no registry serves the library). */
public class AudioFormat extends Format {
    public AudioFormat(JsonObject json, long durationMs) {
        super(json, durationMs);
    }

    @Override
    public String type() {
        return "audio";
    }

    public AudioQuality audioQuality() {
        try {
            return AudioQuality.valueOf(json.get("quality").getAsString());
        } catch (RuntimeException e) {
            return AudioQuality.unknown;
        }
    }

    public boolean isAudioIsDefault() {
        return json.has("isDefault") && json.get("isDefault").getAsBoolean();
    }

    public boolean isHasAudioTrack() {
        return json.has("trackId");
    }

    public String getAudioTrackId() {
        return json.has("trackId") ? json.get("trackId").getAsString() : null;
    }

    public String getAudioTrackName() {
        return json.has("trackName") ? json.get("trackName").getAsString() : null;
    }
}
