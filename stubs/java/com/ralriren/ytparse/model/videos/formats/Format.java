package com.ralriren.ytparse.model.videos.formats;

import com.google.gson.JsonObject;

/**
 * Stand-in for the YouTube-downloader library's stream format (the library the app ships renamed;
 * no registry serves it), read from a watch page of the media catalogue.
 */
public abstract class Format {
    /** The file extension of a format. */
    public static class Extension {
        private final String value;

        Extension(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    protected final JsonObject json;
    private final long durationMs;
    private Long contentLength;

    Format(JsonObject json, long durationMs) {
        this.json = json;
        this.durationMs = durationMs;
        this.contentLength = json.has("contentLength") ? json.get("contentLength").getAsLong() : null;
    }

    /** "audio", "video" or "audio/video". */
    public abstract String type();

    public String url() {
        return json.get("url").getAsString();
    }

    public String mimeType() {
        String format = json.get("format").getAsString();
        if (format.equals("MP3") || format.equals("M4A")) {
            return format.equals("MP3") ? "audio/mpeg" : "audio/mp4; codecs=\"mp4a.40.2\"";
        }
        // Labelled as YouTube labels its MP4 streams: H.264, with AAC sound when the stream carries sound.
        return type().equals("audio/video") ? "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"" : "video/mp4; codecs=\"avc1.4d401f\"";
    }

    public Extension extension() {
        String format = json.get("format").getAsString();
        return new Extension(format.equals("MP3") ? "mp3" : format.equals("M4A") ? "m4a" : "mp4");
    }

    public Integer bitrate() {
        return json.get("bitrate").getAsInt();
    }

    public Long contentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /** Milliseconds. */
    public Long duration() {
        return durationMs;
    }
}
