/*
 * Room row in tb_parsed that caches parse results for one video, kept to one row per th_id by the
 * unique index. The audio and video stream lists are each stored as JSON text through
 * ParsedItemListEntitiesDataConverter. Times and expiry are stored as plain longs, and their units
 * are set by the callers. isParsed and fromScene live only in memory, and getWatchUrl builds the
 * mobile watch link from th_id.
 */
package com.ralriren.discover.dao.entity;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

/**
 * Saving a second result for the same th_id clashes with the unique index unless the DAO replaces
 * the row.
 */
@Entity(tableName = "tb_parsed", indices = {@Index(value = "th_id", unique = true)})
public class ParsedEntity {
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;
    private String th_id;
    // The converter is declared on each list field, so it applies only to these two columns.
    @TypeConverters(ParsedItemListEntitiesDataConverter.class)
    private List<ParsedItem> audio_list;
    @TypeConverters(ParsedItemListEntitiesDataConverter.class)
    private List<ParsedItem> video_list;
    private long last_parse_time;
    private long fetch_type_time;
    private String parse_type;
    private String music_video_type;
    // New objects start as successful, so a failed parse must set this to false explicitly.
    private boolean parse_success  = true;
    private String title;
    private String artist;
    private long expire_time;
    private String cover_url;

    // Not persisted, so after a load this is false and fromScene is null.
    @Ignore
    private boolean isParsed;

    @Ignore
    private String fromScene;


    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public String getTh_id() {
        return th_id;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public List<ParsedItem> getAudio_list() {
        return audio_list;
    }

    public void setAudio_list(List<ParsedItem> audio_list) {
        this.audio_list = audio_list;
    }

    public List<ParsedItem> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<ParsedItem> video_list) {
        this.video_list = video_list;
    }

    public long getLast_parse_time() {
        return last_parse_time;
    }

    public void setLast_parse_time(long last_parse_time) {
        this.last_parse_time = last_parse_time;
    }

    public long getFetch_type_time() {
        return fetch_type_time;
    }

    public void setFetch_type_time(long fetch_type_time) {
        this.fetch_type_time = fetch_type_time;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public boolean isParse_success() {
        return parse_success;
    }

    public void setParse_success(boolean parse_success) {
        this.parse_success = parse_success;
    }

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

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public boolean isParsed() {
        return isParsed;
    }

    public void setParsed(boolean parsed) {
        isParsed = parsed;
    }

    public String getFromScene() {
        return fromScene;
    }

    public void setFromScene(String fromScene) {
        this.fromScene = fromScene;
    }

    public void setMusic_video_type(String music_video_type) {
        this.music_video_type = music_video_type;
    }

    // True only for the exact string "MUSIC_VIDEO_TYPE_ATV". Null or any other value gives false.
    public boolean isOnlyMusic() {
        return TextUtils.equals(music_video_type,"MUSIC_VIDEO_TYPE_ATV");
    }

    // Built on every call from th_id and never stored, unlike NewEntity.getUrl.
    public String getWatchUrl() {
        return "https://m.youtube.com/watch?v="+th_id;
    }

    public String getMusic_video_type() {
        return music_video_type;
    }
}
