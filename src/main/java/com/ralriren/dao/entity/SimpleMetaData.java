package com.ralriren.dao.entity;

/**
 * Title and artist of a media item, as MediaStore gives them.
 */
public class SimpleMetaData {

    private String title;

    private String artist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
