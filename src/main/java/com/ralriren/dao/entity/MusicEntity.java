/*
 * Room row of the tb_music table for one track, extending the media columns with album, artist and
 * album ids, favourite, online and radio flags, and several yt-prefixed fields. Fields marked
 * @Ignore live only in memory. Identity is split three ways: equals compares radio tracks by uri,
 * other online tracks by ytFileId and local tracks by sysId. hashCode stays consistent with that
 * by giving every online track the same hash. getYtFileId lazily derives the id from the protocol
 * id when it was not set.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import java.util.Objects;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

/**
 * A row's filePath and ytFileId together must be unique; in SQLite, rows where either value is
 * null do not clash under this index.
 */
@Entity(tableName = "tb_music",
        indices = {@Index(value = {"filePath", "ytFileId"}, unique = true)})
public class MusicEntity extends MediaEntity{

    // db_id, f_id, from and the other @Ignore fields are not columns of tb_music, so they are lost
    // when a row is reloaded.
    @Ignore
    private String db_id;
    @Ignore
    private String f_id;
    @Ignore
    private String from;
    private String md5;
    private long artistId;
    private long albumId;
    private String album;
    private boolean isFavorites;
    private boolean isOnline;
    private boolean isRadio;
    @Ignore
    private boolean isAudio = true;
    @Ignore
    private String site;
    private long site_id;
    @Ignore
    private String source;
    private String ytFileId;
    private String ytTitle;
    private String ytUrl;
    private String ytCndUrl;
    private String searchTitle;
    @Ignore
    private String scene;
    @Ignore
    private int progress;

    private boolean f_xd;

    // An online track never equals an offline one. When both are online, the uri decides only if
    // both are radio; otherwise the ytFileId fields are compared, read directly so the lazy
    // fallback in getYtFileId is not applied. Two offline tracks are equal when their sysIds
    // match, e.g. both 42.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicEntity entity =(MusicEntity) o;
        if (isOnline && entity.isOnline) {
            if (isRadio && entity.isRadio) {
                return TextUtils.equals(entity.uri, uri);
            } else {
                return TextUtils.equals(entity.ytFileId, ytFileId);
            }
        } else if (!isOnline && !entity.isOnline) {
            if (sysId == entity.sysId) {
                return true;
            }
        }
        return false;
    }

    // Online entities can match by uri or by ytFileId depending on the other side, so they share
    // one hash value. Offline entities hash by sysId.
    @Override
    public int hashCode() {
        if (isOnline) {
            return 1;
        }
        return Objects.hashCode(sysId);
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getDb_id() {
        return db_id;
    }

    public String getF_id() {
        return f_id;
    }

    public String getFrom() {
        return from;
    }

    public String getMd5() {
        return md5;
    }

    public int getProgress() {
        return progress;
    }

    public String getScene() {
        return scene;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public String getSite() {
        return site;
    }

    public long getSite_id() {
        return site_id;
    }

    public String getSource() {
        return source;
    }

    public String getYtCndUrl() {
        return ytCndUrl;
    }

    // Returns ytFileId as is when it is set. Otherwise it removes the "yid_" or "vim_" text from
    // protocolId, so "yid_abc" gives "abc", and stores the result so the next call returns it
    // directly. Any other protocolId leaves ytFileId unchanged, possibly null.
    public String getYtFileId() {
        if (!TextUtils.isEmpty(ytFileId)) {
            return ytFileId;
        }
        if (!TextUtils.isEmpty(protocolId)) {
            if (protocolId.startsWith("yid_")) {
                ytFileId = protocolId.replace("yid_", "");
            } else  if (protocolId.startsWith("vim_")) {
                ytFileId = protocolId.replace("vim_", "");
            }
        }
        return ytFileId;
    }

    public String getYtTitle() {
        return ytTitle;
    }

    public String getYtUrl() {
        return ytUrl;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isF_xd() {
        return f_xd;
    }

    public boolean isFavorites() {
        return isFavorites;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isRadio() {
        return isRadio;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public void setF_xd(boolean f_xd) {
        this.f_xd = f_xd;
    }

    public void setFavorites(boolean favorites) {
        isFavorites = favorites;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRadio(boolean radio) {
        isRadio = radio;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setYtCndUrl(String ytCndUrl) {
        this.ytCndUrl = ytCndUrl;
    }

    public void setYtFileId(String ytFileId) {
        this.ytFileId = ytFileId;
    }

    public void setYtTitle(String ytTitle) {
        this.ytTitle = ytTitle;
    }

    public void setYtUrl(String ytUrl) {
        this.ytUrl = ytUrl;
    }
}
