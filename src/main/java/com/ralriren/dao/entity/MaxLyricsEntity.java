/*
 * Holds one lyrics result for a track: title, artist, file path, the lyrics text, whether it was
 * fetched online, and where it came from. It is a plain mutable holder with no persistence
 * annotations, and its only logic is the source fallback in getLyricsFrom.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

public class MaxLyricsEntity {

    private String artist;
    private boolean fromGoogle;
    private String lyrics;
    private String path;
    private String title;
    private boolean isOnline;
    private String lyricsFrom;

    public String getArtist() {
        return artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    /**
     * Falls back to "google" when no source was set or it is empty, so callers never get null
     * here. The separate fromGoogle flag is not consulted.
     */
    public String getLyricsFrom() {
        if (TextUtils.isEmpty(lyricsFrom)) {
            return "google";
        }
        return lyricsFrom;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFromGoogle() {
        return fromGoogle;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFromGoogle(boolean fromGoogle) {
        this.fromGoogle = fromGoogle;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setLyricsFrom(String lyricsFrom) {
        this.lyricsFrom = lyricsFrom;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
