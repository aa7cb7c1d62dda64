package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.ralriren.dao.entity.MusixEntity;

/**
 * 已入库的歌手数据
 */
@Entity(tableName = "tb_d_art",indices = {@Index(value = "id",unique = true)})
public class ArtistEntity extends MusixEntity implements Cloneable{
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;
    private long id;
    private String cover;
    private String name;
    private boolean isFollow;
    private int song_count;

    // auto_generate_id is left at 0 so Room assigns one on insert. A null argument throws
    // NullPointerException at the first getter call.
    public static ArtistEntity changeArtistNetEntityToArtistEntity(ArtistNetEntity artistNetEntity) {
        ArtistEntity artistEntity = new ArtistEntity();
        artistEntity.setCover(artistNetEntity.getCover());
        artistEntity.setId(artistNetEntity.getId());
        artistEntity.setName(artistNetEntity.getTitle());
        return artistEntity;
    }

    // Gives a shallow copy whose fields are primitives and shared String references. If clone
    // throws CloneNotSupportedException, the same instance is returned, so callers cannot count on
    // a separate object.
    public ArtistEntity cloneMyself() {
        try {
            return (ArtistEntity) clone();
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setSong_count(int song_count) {
        this.song_count = song_count;
    }

    public int getSong_count() {
        return song_count;
    }

    @Override
    public String toString() {
        return "ArtistEntity{" +
                "id=" + id +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", song_count=" + song_count +
                ", isFollow=" + isFollow +
                '}';
    }
}
