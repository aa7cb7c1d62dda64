/*
 * Room row for table tb_favorite, keyed by the system id sysId, with the file's location, Uri,
 * name and size; convertMusicEntity turns a row into a MusicEntity.
 */
package com.ralriren.dao.entity;

import android.net.Uri;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import converter.UriConverter;

@Entity(tableName = "tb_favorite")
@TypeConverters(UriConverter.class)
public class FavoriteEntity {

    /**
     * An ordinary column, not the key, so two rows with different sysId values may hold the same
     * id.
     */
    private long id;

    @PrimaryKey
    private int sysId;
    private String file_locate;
    private Uri uri;
    private String filename;
    private long filesize;

    /**
     * Copies only the uri, the filename as title, and the size; the uri must be set, because
     * toString is called on it without a check.
     */
    public static MusicEntity convertMusicEntity(FavoriteEntity favoriteEntity) {
        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setUri(favoriteEntity.getUri().toString());
        musicEntity.setTitle(favoriteEntity.getFilename());
        musicEntity.setSize(favoriteEntity.getFilesize());
        return musicEntity;
    }

    /**
     * True when either a non-zero sysId or a uri is present; sysId 0 with uri null gives false.
     */
    public boolean downloaded() {
        return sysId !=0 || uri!=null;
    }

    public String getFile_locate() {
        return file_locate;
    }

    public String getFilename() {
        return filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getId() {
        return id;
    }

    public int getSysId() {
        return sysId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setFile_locate(String file_locate) {
        this.file_locate = file_locate;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
