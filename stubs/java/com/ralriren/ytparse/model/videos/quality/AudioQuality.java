package com.ralriren.ytparse.model.videos.quality;

/** Stand-in for the YouTube-downloader library's audio quality levels (no registry serves the library). */
public enum AudioQuality {
    unknown, low, medium, high
}
