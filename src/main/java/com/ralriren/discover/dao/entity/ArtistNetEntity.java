package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.ralriren.dao.entity.MusixEntity;

/**
 * 已入库的歌手数据
 */
@Entity(tableName = "tb_d_n_art",indices = {@Index(value = "id",unique = true)})
public class ArtistNetEntity extends MusixEntity implements Cloneable{
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;
    private long id;
    private String cover;
    private String title;
    private boolean isFollow;

    // Shallow copy. If clone throws CloneNotSupportedException, the same instance is returned
    // instead of a copy.
    public ArtistNetEntity cloneMyself() {
        try {
            return (ArtistNetEntity) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    // The output is labelled ArtistEntity and shows title under the key name, so log lines from
    // both artist classes look the same.
    @Override
    public String toString() {
        return "ArtistEntity{" +
                "id=" + id +
                ", cover='" + cover + '\'' +
                ", name='" + title + '\'' +
                ", isFollow=" + isFollow +
                '}';
    }
}
