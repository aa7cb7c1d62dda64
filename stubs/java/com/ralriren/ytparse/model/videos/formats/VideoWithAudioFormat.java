package com.ralriren.ytparse.model.videos.formats;

import com.google.gson.JsonObject;

/** Stand-in for the YouTube-downloader library's muxed video format (no registry serves the library). */
public class VideoWithAudioFormat extends VideoFormat {
    public VideoWithAudioFormat(JsonObject json, long durationMs) {
        super(json, durationMs);
    }

    @Override
    public String type() {
        return "audio/video";
    }
}
