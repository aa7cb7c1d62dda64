package com.ralriren.discover.dao.entity;

import com.ralriren.dao.entity.MusixEntity;

/**
 * One playlist (album) cell of a discover page section: id, title and cover.
 */
public class HomeAlbumItemEntity extends MusixEntity {

    private long id;

    private String title;

    private String cover;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
