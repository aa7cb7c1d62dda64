package com.ralriren.dao.entity;

/**
 * What the download history knows of a downloaded file (by its path): protocol id, cover, artist,
 * title and the duration text, used to fill in the scanned entity.
 */
public class SimpleCachedEntity {

    private String protocolId;

    private String coverUrl;

    private String artist;

    private String duration;

    private String path;

    private String title;

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
