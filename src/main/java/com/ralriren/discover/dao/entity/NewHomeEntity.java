package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ralriren.dao.entity.MusixEntity;

import java.util.List;

/**
 * One section of a discover page (tb_d_new_home): a title with either a row of playlists (list)
 * or a row of songs (songs), whether the server has more of it, and the page it belongs to (type).
 * The two hashes tell the list when a section's content changed.
 */
@Entity(tableName = "tb_d_new_home", indices = {@Index(value = {"title", "type"}, unique = true)})
public class NewHomeEntity extends MusixEntity {

    public static final int LIST_TYPE_NONE = 0;

    public static final int LIST_TYPE_PLAYLIST = 1;

    public static final int LIST_TYPE_SONGS = 2;


    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;

    private String title;

    @TypeConverters(NewHomeItemListEntitiesDataConverter.class)
    private List<NewEntity> songs;

    @TypeConverters(NewHomeAlbumListEntitiesDataConverter.class)
    private List<HomeAlbumItemEntity> list;

    private String type;

    private int hasMore;

    private int id;

    private int songsHash;

    private int listHash;

    /**
     * A section with playlists shows as a playlist row; else one with songs shows as a songs row.
     */
    public int getListType() {
        if (isPlaylist()) {
            return LIST_TYPE_PLAYLIST;
        }
        return isSongs() ? LIST_TYPE_SONGS : LIST_TYPE_NONE;
    }

    public boolean isPlaylist() {
        return list != null && !list.isEmpty();
    }

    public boolean isSongs() {
        return !isPlaylist() && songs != null && !songs.isEmpty();
    }


    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NewEntity> getSongs() {
        return songs;
    }

    public void setSongs(List<NewEntity> songs) {
        this.songs = songs;
    }

    public List<HomeAlbumItemEntity> getList() {
        return list;
    }

    public void setList(List<HomeAlbumItemEntity> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSongsHash() {
        return songsHash;
    }

    public void setSongsHash(int songsHash) {
        this.songsHash = songsHash;
    }

    public int getListHash() {
        return listHash;
    }

    public void setListHash(int listHash) {
        this.listHash = listHash;
    }
}
