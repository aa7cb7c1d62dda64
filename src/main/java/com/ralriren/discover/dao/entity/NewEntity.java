/*
 * Room row in tb_d_new for one listed track or video, kept to one row per (id, album_id) pair by
 * the unique index. The cover_list map is stored as JSON through NewEntitiesDataConverter. Two
 * getters derive their values: getCover falls back to the "default" entry of cover_list, and
 * getUrl builds a watch link from th_id and keeps it in url. Fields marked @Ignore are not stored
 * and return to their initial values when a row is loaded.
 */
package com.ralriren.discover.dao.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ralriren.dao.entity.MusixEntity;

import java.util.Map;

/**
 * The index covers both columns, so the same id may appear under different album ids.
 */
@Entity(tableName = "tb_d_new",
        indices = {@Index(value = {"id","album_id"},unique = true)})
@TypeConverters(NewEntitiesDataConverter.class)
public class NewEntity extends MusixEntity {
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;
    private long id;
    // Objects created in code start with site_id 1. On load, Room replaces this with the stored
    // value.
    private long site_id = 1;
    private long album_id;
    private String artist;
    private String cover;
    private Map<String, String> cover_list;
    private String length_format;
    private String th_id;
    private String title;
    private String url;
    private String cb_url;
    private String source;

    // The column default is the literal text mv_type. It applies only to rows that get no value
    // from the insert, such as existing rows when a migration adds the column.
    @ColumnInfo(defaultValue = "mv_type")
    private String musicVideoType;
    @Ignore
    String mv_url = "";

    // Kept only in memory, so every row loaded from the database starts at 0.
    @Ignore
    private int downloadState;
    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    // When cover is null or empty, the value comes from cover_list. For example, cover "" with
    // cover_list {"default": "a.jpg"} returns "a.jpg", and a map without a "default" key returns
    // null. toString prints the raw cover field, not this fallback.
    public String getCover() {

        if(TextUtils.isEmpty(cover) && cover_list != null) {
            return cover_list.get("default");
        } else {
            return cover;
        }
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Map<String, String> getCover_list() {
        return cover_list;
    }

    public void setCover_list(Map<String, String> cover_list) {
        this.cover_list = cover_list;
    }

    public String getLength_format() {
        return length_format;
    }

    public void setLength_format(String length_format) {
        this.length_format = length_format;
    }

    public String getTh_id() {
        return th_id;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Builds the link lazily and caches it in url: with url empty and th_id "abc", url becomes the
    // watch link for abc, and later calls return the cached value. Because the getter writes the
    // field, a later save stores the built link. If th_id is also empty, url is returned as it is.
    public String getUrl() {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(th_id)) {
            url = "https://www.youtube.com/watch?v=" + th_id;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getCb_url() {
        return cb_url;
    }

    public void setCb_url(String cb_url) {
        this.cb_url = cb_url;
    }

    public String getMv_url() {
        return mv_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // Returns false for null, "" and the placeholder "00:00", and true for a value such as
    // "03:15".
    public boolean hasDuration() {
        return !TextUtils.isEmpty(length_format) && !length_format.isEmpty() && !TextUtils.equals(length_format, "00:00");
    }

    public String getMusicVideoType() {
        return musicVideoType;
    }

    public void setMusicVideoType(String musicVideoType) {
        this.musicVideoType = musicVideoType;
    }

    @Override
    public String toString() {
        return "NewEntity{" +
                "id=" + id +
                ", site_id=" + site_id +
                ", album_id=" + album_id +
                ", artist='" + artist + '\'' +
                ", cover='" + cover + '\'' +
                ", length_format='" + length_format + '\'' +
                ", th_id='" + th_id + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", mv_url='" + mv_url + '\'' +
                ", downloadState=" + downloadState +
                '}';
    }
}
