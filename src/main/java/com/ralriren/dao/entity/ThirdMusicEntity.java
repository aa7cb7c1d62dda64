/*
 * Serializable holder of track details: title, artist, cover, external_id and th_id, with duration
 * kept both as a long and as a preformatted string. The two duration fields are set independently;
 * unlike MediaEntity, nothing here derives the string from the long. The fields are
 * package-private, so classes in this package can read them without the getters.
 */
package com.ralriren.dao.entity;

import java.io.Serializable;

public class ThirdMusicEntity implements Serializable {

    String external_id;
    String th_id;
    String title;
    String artist;
    String cover;
    String durationStr;
    long duration;

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public String getExternal_id() {
        return external_id;
    }

    public String getTh_id() {
        return th_id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
