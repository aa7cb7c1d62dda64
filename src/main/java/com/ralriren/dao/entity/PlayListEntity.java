/*
 * Room row of tb_music_play_list: one track inside a named list, with the whole MusicEntity
 * embedded as columns of the same row. Static factories build entries from a track, from a
 * download history record, or as a bare list entry holding only a title and fid. Comparison
 * helpers decide whether two tracks or entries refer to the same item. Every factory stamps
 * addTime with the current time.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * filePath and uri come from the embedded MusicEntity columns, so one list title cannot hold the
 * same file and uri twice.
 */
@Entity(tableName = "tb_music_play_list", indices = {@Index(value = {"filePath", "list_title", "uri"}, unique = true)})
public class PlayListEntity {

    private String list_title;
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long addTime;
    private long sort;
    @ColumnInfo(name = "order_time")
    private long latest_play_time;//排序时间
    private String fid;
    private String f_up_url;
    @Embedded
    private MusicEntity musicEntity;
    // Not stored; getOnlineUrl falls back to the track's ytUrl when this is empty.
    @Ignore
    private String onlineUrl;

    public static PlayListEntity convert(MusicEntity musicEntity) {
        PlayListEntity entity = new PlayListEntity();
        entity.setMusicEntity(musicEntity);
        entity.addTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(musicEntity.getF_id())) {
            entity.setFid(musicEntity.getF_id());
        }
        return entity;
    }


    public static PlayListEntity convert(DownloadHistoryEntity entity) {
        PlayListEntity dataEntity = new PlayListEntity();

        MusicEntity musicEntity = new MusicEntity();

        String uri = "";
        if (entity.getUri() != null) {
            uri = entity.getUri().toString();
        }
        musicEntity.setUri(uri);
        String scheme = entity.getUri() != null ? entity.getUri().getScheme() : null;
        if (TextUtils.equals(scheme, "content")) {
            try {
                musicEntity.setSysId(Long.parseLong(uri.substring(uri.lastIndexOf("/") + 1)));
            } catch (NumberFormatException e) {
            }
        } else if (TextUtils.equals(scheme, "file")) {
            musicEntity.setSysId(-Math.abs(entity.getPath().hashCode()));
        }
        musicEntity.setFilePath(entity.getPath());
        musicEntity.setTitle(entity.getDisPlayName());
        musicEntity.setSize(entity.getTotalSize());
        musicEntity.setYtFileId(entity.getTh_id());
        musicEntity.setCoverUrl(entity.getCoverUrl());
        musicEntity.setArtist(entity.getArtist());
        musicEntity.setSite_id(entity.getSite_id());

        dataEntity.setMusicEntity(musicEntity);
        dataEntity.addTime = System.currentTimeMillis();
        return dataEntity;
    }


    // Builds an entry with no track, so canUse returns false for it; an empty fid is not stored.
    public static PlayListEntity createNew(String onlineVi, String fid) {
        PlayListEntity entity = new PlayListEntity();
        entity.setAddTime(System.currentTimeMillis());
        entity.setList_title(onlineVi);
        if (!TextUtils.isEmpty(fid)) {
            entity.setFid(fid);
        }
        return entity;
    }

    // The track's kind picks which of its keys is compared with pId: uri for radio, then ytFileId
    // for online, otherwise filePath. Radio is checked before online here, unlike
    // MusicEntity.equals, which first needs both sides online. A null track or pId gives false.
    public static boolean equalBetweenMusicEntity(MusicEntity entity, String pId) {
        if (entity == null || pId == null) {
            return false;
        }
        if (entity.isRadio()) {
            return TextUtils.equals(entity.getUri(), pId);
        }
        if (entity.isOnline()) {
            return TextUtils.equals(entity.getYtFileId(), pId);
        }
        return TextUtils.equals(entity.getFilePath(), pId);
    }

    // The second track's key (uri, ytFileId or filePath, by its kind) matched against the first.
    public static boolean equalBetweenMusicEntity(MusicEntity entity, MusicEntity other) {
        return other != null && equalBetweenMusicEntity(entity,
                other.isRadio() ? other.getUri() : other.isOnline() ? other.getYtFileId() : other.getFilePath());
    }

    // An entry can be played only when it holds a track.
    public static boolean canUse(PlayListEntity entity) {
        return entity != null && entity.getMusicEntity() != null;
    }

    // Two entries stand for the same track when their tracks are equal (MusicEntity.equals).
    public static boolean equalBetween(PlayListEntity first, PlayListEntity second) {
        return canUse(first) && canUse(second) && first.getMusicEntity().equals(second.getMusicEntity());
    }

    public long getAddTime() {
        return addTime;
    }

    public String getF_up_url() {
        return f_up_url;
    }

    public String getFid() {
        return fid;
    }

    public long getId() {
        return id;
    }

    public long getLatest_play_time() {
        return latest_play_time;
    }

    public String getList_title() {
        return list_title;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    // Falls back to the embedded track's ytUrl when no online url was set and ytUrl is not empty.
    public String getOnlineUrl() {
        if (TextUtils.isEmpty(onlineUrl) && !TextUtils.isEmpty(musicEntity.getYtUrl())) {
            return musicEntity.getYtUrl();
        }
        return onlineUrl;
    }

    public long getSort() {
        return sort;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setF_up_url(String f_up_url) {
        this.f_up_url = f_up_url;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatest_play_time(long latest_play_time) {
        this.latest_play_time = latest_play_time;
    }

    public void setList_title(String list_title) {
        this.list_title = list_title;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }
}
