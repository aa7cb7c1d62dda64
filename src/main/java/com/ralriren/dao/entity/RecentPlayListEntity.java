package com.ralriren.dao.entity;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A recently played song (recent_play_list): the song's columns and the time it was added and
 * last played. filePath and ytFileId come from the embedded MusicEntity.
 */
@Entity(tableName = "recent_play_list", indices = {@Index(value = {"filePath", "ytFileId"}, unique = true)})
public class RecentPlayListEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;

    private long addTime;

    private long playTime;

    @Embedded
    private MusicEntity musicEntity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }
}
