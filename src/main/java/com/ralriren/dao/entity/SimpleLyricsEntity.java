/*
 * Holds lyrics text and the name of its source.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

public class SimpleLyricsEntity {

    private String lyrics;

    private String lyrics_from;

    public String getLyrics() {
        return lyrics;
    }

    /**
     * Returns "google" when no source was set or it is empty, so callers never get null from here.
     */
    public String getLyrics_from() {
        if (TextUtils.isEmpty(lyrics_from)) {
            return "google";
        }
        return lyrics_from;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setLyrics_from(String lyrics_from) {
        this.lyrics_from = lyrics_from;
    }
}
