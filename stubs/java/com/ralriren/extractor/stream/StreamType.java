package com.ralriren.extractor.stream;

/** Stand-in for the extractor library's stream kinds (library not served by any registry). */
public enum StreamType {
    NONE, VIDEO_STREAM, AUDIO_STREAM, LIVE_STREAM, AUDIO_LIVE_STREAM
}
