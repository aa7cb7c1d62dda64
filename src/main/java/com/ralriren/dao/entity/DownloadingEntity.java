/*
 * Room row for table downloading_task_db holding one pending download task: source urls, request
 * headers such as referer and cookie, display metadata and playlist ids. The only constructor
 * gives each new instance a fresh taskId from TaskIdGenerator, which is the primary key, and an
 * initial status of 14. Progress, merging and parse state come from BaseDownloadEntity and are not
 * stored. getUniquekey falls back to th_id, so callers get a key even when none was set.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.util.TaskIdGenerator;

import java.util.List;

@Entity(tableName = "downloading_task_db")
public class DownloadingEntity extends BaseDownloadEntity {

    private String download_url;
    private String watch_url;
    private String referer;
    private String targetMd5;
    private String resolution;
    /**
     * Several fields use column names that differ from the field name: audioUrl is a_url,
     * totalSize is url_size, disPlayName is dis_name and parsedTime is p_time; unannotated fields
     * use their field names.
     */
    @ColumnInfo(name = "a_url")
    private String audioUrl;
    private String cdn_url;
    private String from;
    private String th_id;
    @ColumnInfo(name = "url_size")
    private long totalSize;
    @ColumnInfo(name = "dis_name")
    protected String disPlayName;
    @ColumnInfo(name = "p_time")
    private long parsedTime;
    private String channel;
    protected String name;
    private String cover_url;
    private String scene;
    private String cookie;
    private String socialName;
    private String socialType;
    private String parse_type;
    private int is_mv;
    protected String category;
    private String artist;
    /**
     * Stored in column list_ids through ListConverter, because Room cannot store a List<Long>
     * directly; the field is public and also has a getter and setter.
     */
    @ColumnInfo(name = "list_ids")
    @TypeConverters(ListConverter.class)
    public List<Long> playlistIds;
    private String mimeType;

    private String packageName;

    private int d_type;

    private String createDate;

    /**
     * Primary key, never null. The constructor always assigns one, so a new instance can be
     * inserted without setting it, and two instances map to the same row only if setTaskId gives
     * them the same id.
     */
    @PrimaryKey
    @NonNull
    private String taskId;

    /**
     * Not stored, so an instance Room builds through the no-argument constructor starts at status
     * 14 rather than any value set before it was saved.
     */
    @Ignore
    private int status;

    /**
     * Stored as column isThirdYtb; its accessors are isThirdYtb and setThirdYtb.
     */
    private boolean isThirdYtb;

    /**
     * Calls super() first, then sets the defaults. Each call draws a new id, so a row read back by
     * Room gets its stored id only through setTaskId.
     */
    public DownloadingEntity() {
        super();
        status = 14;
        taskId = TaskIdGenerator.generateTaskId();
    }

    public String getArtist() {
        return artist;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getCdn_url() {
        return cdn_url;
    }

    public String getChannel() {
        return channel;
    }

    public String getCookie() {
        return cookie;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getD_type() {
        return d_type;
    }

    /**
     * Returns the stored value as is, with no fallback to name.
     */
    public String getDisPlayName() {
        return disPlayName;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getFrom() {
        return from;
    }

    public int getIs_mv() {
        return is_mv;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParse_type() {
        return parse_type;
    }

    public long getParsedTime() {
        return parsedTime;
    }

    public List<Long> getPlaylistIds() {
        return playlistIds;
    }

    public String getReferer() {
        return referer;
    }

    public String getResolution() {
        return resolution;
    }

    public String getScene() {
        return scene;
    }

    public String getSocialName() {
        return socialName;
    }

    public String getSocialType() {
        return socialType;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetMd5() {
        return targetMd5;
    }

    @NonNull
    public String getTaskId() {
        return taskId;
    }

    public String getTh_id() {
        return th_id;
    }

    public long getTotalSize() {
        return totalSize;
    }

    // falls back to th_id when no unique key was set
    @Override
    public String getUniquekey() {
        // TextUtils.isEmpty treats null and "" alike: with uniquekey null and th_id "abc" the
        // result is "abc". If both are unset, the result is th_id, which may be null.
        if (TextUtils.isEmpty(uniquekey)) {
            return th_id;
        }
        return uniquekey;
    }

    public String getWatch_url() {
        return watch_url;
    }

    public boolean isThirdYtb() {
        return isThirdYtb;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setD_type(int d_type) {
        this.d_type = d_type;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIs_mv(int is_mv) {
        this.is_mv = is_mv;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public void setParsedTime(long parsedTime) {
        this.parsedTime = parsedTime;
    }

    public void setPlaylistIds(List<Long> playlistIds) {
        this.playlistIds = playlistIds;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetMd5(String targetMd5) {
        this.targetMd5 = targetMd5;
    }

    /**
     * Changing the id changes which row this instance maps to on the next insert or update.
     */
    public void setTaskId(@NonNull String taskId) {
        this.taskId = taskId;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public void setThirdYtb(boolean thirdYtb) {
        isThirdYtb = thirdYtb;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setWatch_url(String watch_url) {
        this.watch_url = watch_url;
    }
}
