package com.ralriren.dao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A playlist or song read from another app's share link: its name, type ("song" or a
 * playlist), song count and songs.
 */
public class ThirdPlaylistEntity implements Serializable {

    private String name;

    private String type;

    private int count;

    private List<ThirdMusicEntity> musicEntityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ThirdMusicEntity> getMusicEntityList() {
        return musicEntityList;
    }

    public void setMusicEntityList(List<ThirdMusicEntity> musicEntityList) {
        this.musicEntityList = musicEntityList;
    }
}
