/*
 * Room row for table tb_lyrics, keyed by file path, holding the lyrics text, where they came from,
 * and a flag stored in column is_f_g.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_lyrics")
public class LyricsEntity {

    private String lyrics_from;

    private String lyrics;

    /**
     * Non-null primary key, so there is one lyrics row per path.
     */
    @PrimaryKey
    @NonNull
    private String path;

    @ColumnInfo(name = "is_f_g")
    private boolean fromGoogle;

    public String getLyrics() {
        return lyrics;
    }

    /**
     * A null or empty stored source reads as "google"; the separate fromGoogle flag is not updated
     * by this.
     */
    public String getLyrics_from() {
        return TextUtils.isEmpty(lyrics_from) ? "google" : lyrics_from;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public boolean isFromGoogle() {
        return fromGoogle;
    }

    public void setFromGoogle(boolean fromGoogle) {
        this.fromGoogle = fromGoogle;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setLyrics_from(String lyricsFrom) {
        this.lyrics_from = lyricsFrom;
    }

    public void setPath(@NonNull String path) {
        this.path = path;
    }

}
