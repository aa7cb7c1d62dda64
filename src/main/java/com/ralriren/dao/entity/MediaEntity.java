/*
 * Base record for a local or remote media item, carrying the columns Room maps for its table
 * subclasses: a sysId primary key, file path, uri, a p_id column, title, artist, size, date,
 * duration and more. Besides accessors it normalises display values. getShowArtist and getArtist
 * turn missing artists into "" or "unknown", getDurationStr derives and caches a clock string from
 * the millisecond duration, and createShareMsg uses these to fill a localized share template.
 */
package com.ralriren.dao.entity;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.DateUtils2;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.TextHelper;

import java.util.Locale;

public class MediaEntity extends MusixEntity {

    /**
     * Primary key of the Room row. PlayListEntity.convert fills it from a content uri's last
     * segment or from a negated path hash.
     */
    @PrimaryKey
    protected long sysId;
    protected String filePath;
    protected String uri;
    @ColumnInfo(name = "p_id")
    protected String protocolId;
    private String title;
    private String artist;
    private long date;
    private String dir;
    private long size;
    private String displayName;
    private String coverUrl;
    /**
     * Kept in memory only; Room does not store it.
     */
    @Ignore
    private String mimetype;
    private long duration;//持续时间
    private String durationStr;//01:23:30
    private boolean isDelete;
    /**
     * Defaults to true for new objects; only the setter changes it here.
     */
    private boolean checkedDuration = true;

    private String dirPath;

    /**
     * Chooses the template by getShowArtist. With no usable artist (null, "unknown" or
     * "<unknown>") it formats title and share host; otherwise it formats artist, title and share
     * host. Locale.US keeps the formatting independent of the device locale. The debug log runs
     * only when LogUtils.debugEnabled is set.
     */
    public String createShareMsg() {
        if (LogUtils.debugEnabled) {
            Log.d("waShareFile", "filePath=" + getFilePath() + ",getUri=" + getUri() + ",getDate=" + DateUtils2.getDate(getDate(), "yyyy-MM-dd kk:mm:ss") + ",getTitle=" + getTitle() + ",getArtist=" + getArtist());
        }

        if (TextUtils.isEmpty(getShowArtist())) {
            return String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.share_music_content), getTitle(), PreferenceManager.getShareHost());
        } else {
            return String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.share_artist_music_content), getArtist(), getTitle(), PreferenceManager.getShareHost());
        }
    }

    /**
     * Returns "unknown" for a null artist, but an empty or "<unknown>" value passes through
     * unchanged; use getShowArtist for display.
     */
    public String getArtist() {
        return artist == null ? "unknown" : artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDate() {
        return date;
    }

    public String getDir() {
        return dir;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Recomputes when the stored string is empty or "00:00" and duration is positive, then caches
     * the result in durationStr so later calls skip the conversion. With duration 0 or less, the
     * stored value, possibly null, is returned as is.
     */
    public String getDurationStr() {
        if (TextUtils.isEmpty(durationStr) || TextUtils.equals(durationStr, "00:00")) {
            if (duration > 0) {
                durationStr = TextHelper.durationMillisToStr(duration);
            }

        }
        return durationStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getProtocolId() {
        return protocolId;
    }

    /**
     * Maps null, "unknown" and "<unknown>" to an empty string, so callers can test for a real
     * artist with isEmpty.
     */
    public String getShowArtist() {
        if (artist == null) {
            return "";
        }
        if (TextUtils.equals("<unknown>", artist) || TextUtils.equals("unknown", artist)) {
            return "";
        } else {
            return artist;
        }
    }

    public long getSize() {
        return size;
    }

    public long getSysId() {
        return sysId;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public boolean isCheckedDuration() {
        return checkedDuration;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * True only for display names ending in ".mvx"; the check is case-sensitive.
     */
    public boolean isMV() {
        return getDisplayName().endsWith(".mvx");
    }

    /**
     * Returns null for a null or empty uri rather than parsing it.
     */
    public Uri parseUri() {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return Uri.parse(uri);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCheckedDuration(boolean checkedDuration) {
        this.checkedDuration = checkedDuration;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSysId(long sysId) {
        this.sysId = sysId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
