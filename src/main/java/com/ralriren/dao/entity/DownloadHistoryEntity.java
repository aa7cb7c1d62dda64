/*
 * Room row for table tb_download_history describing a finished download, with its Uri stored
 * through UriConverter. convertDownloadedToMusicEntity maps a row to a MusicEntity and takes the
 * display name from getDisPlayName. That getter fills an empty display name from name on first
 * read. channel and taskId are @Ignore and exist only in memory.
 */
package com.ralriren.dao.entity;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ralriren.manager.MxSuffixUtils;

import converter.UriConverter;

import java.util.Objects;

@Entity(tableName = "tb_download_history")
@TypeConverters(UriConverter.class)
public class DownloadHistoryEntity extends BaseDownloadEntity {


    /**
     * autoGenerate lets Room assign the id when a row is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String url;
    private String path;
    private String th_id;
    protected String name;
    private Uri uri;
    private long time;
    private String artist;
    @Ignore
    private String channel;
    @ColumnInfo(name = "cover_url")
    private String coverUrl;
    private String durationStr;
    private long totalSize;
    /**
     * Stored in column p_id; coverUrl and disPlayName are likewise renamed, to cover_url and
     * dis_name.
     */
    @ColumnInfo(name = "p_id")
    private String protocolId;

    private long site_id;
    protected String category;
    private String parse_type;

    @ColumnInfo(name = "dis_name")
    protected String disPlayName;

    private int status;

    /**
     * Not a column; carries a task id in memory only, and may be null.
     */
    @Ignore
    @Nullable
    private String taskId;

    public DownloadHistoryEntity() {
    }

    /**
     * The history's uri must be set, because toString and getScheme are called on it without a
     * check. sysId is filled only for content uris whose last segment parses as a long.
     */
    public static MusicEntity convertDownloadedToMusicEntity(DownloadHistoryEntity history) {
        MusicEntity musicEntity = new MusicEntity();
        String uriStr = history.getUri().toString();
        musicEntity.setUri(uriStr);
        if (Objects.equals(history.getUri().getScheme(), "content")) {
            // the last path segment of a content uri is taken as the system id
            try {
                long sysID = Long.parseLong(uriStr.substring(uriStr.lastIndexOf("/") + 1));
                musicEntity.setSysId(sysID);
            } catch (NumberFormatException ignore) {
            }

        }
        musicEntity.setFilePath(history.getPath());
        musicEntity.setYtFileId(history.getTh_id());
        // Title and display name both come from getDisPlayName, so this call may also fill in the
        // history's disPlayName field as a side effect.
        musicEntity.setTitle(history.getDisPlayName());
        musicEntity.setDisplayName(history.getDisPlayName());
        musicEntity.setSize(history.getTotalSize());
        musicEntity.setArtist(history.getArtist());
        musicEntity.setCoverUrl(history.getCoverUrl());
        return musicEntity;
    }

    public String getArtist() {
        return artist;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * When disPlayName is null or empty, it is computed from name by
     * MxSuffixUtils.removeMxSuffixForFileName and stored, so later reads reuse that value without
     * recomputing.
     */
    public String getDisPlayName() {
        if (TextUtils.isEmpty(disPlayName)) {
            disPlayName = MxSuffixUtils.removeMxSuffixForFileName(name);
        }
        return disPlayName;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParse_type() {
        return parse_type;
    }

    public String getPath() {
        return path;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public long getSite_id() {
        return site_id;
    }

    public int getStatus() {
        return status;
    }

    @Nullable
    public String getTaskId() {
        return taskId;
    }

    public String getTh_id() {
        return th_id;
    }

    public long getTime() {
        return time;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(@Nullable String taskId) {
        this.taskId = taskId;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
