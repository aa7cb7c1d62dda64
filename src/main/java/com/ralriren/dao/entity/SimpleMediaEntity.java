package com.ralriren.dao.entity;

/**
 * The few columns of a scanned file that the media scan compares with the device: path, duration,
 * artist, id and title.
 */
public class SimpleMediaEntity {

    private String filePath;

    private long duration;

    private String artist;

    private long sysId;

    private String title;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getSysId() {
        return sysId;
    }

    public void setSysId(long sysId) {
        this.sysId = sysId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
