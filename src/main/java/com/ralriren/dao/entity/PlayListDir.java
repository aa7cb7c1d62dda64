package com.ralriren.dao.entity;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One playlist as the playlist screens list it: one group of tb_music_play_list rows with the same
 * list_title, its size, its newest order time and id, and one song of it (for the cover).
 */
public class PlayListDir {


    private int containsCount;

    private String name;

    private long sortTime;

    private long maxId;

    private String childFilePath;

    private boolean childIsOnline;

    private String childCoverUrl;

    private String childUri;

    private long childSysId;

    private String fid;

    /**
     * The uri of the song whose cover stands for the playlist, or null.
     */
    public Uri getAlbumUri() {
        return TextUtils.isEmpty(childUri) ? null : Uri.parse(childUri);
    }

    /**
     * The number of songs: the group's row count less the playlist's own row (the one without a
     * song).
     */
    public int getContainsCount() {
        return Math.max(containsCount - 1, 0);
    }

    public void setContainsCount(int containsCount) {
        this.containsCount = containsCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long maxId) {
        this.maxId = maxId;
    }

    public String getChildFilePath() {
        return childFilePath;
    }

    public void setChildFilePath(String childFilePath) {
        this.childFilePath = childFilePath;
    }

    public boolean isChildIsOnline() {
        return childIsOnline;
    }

    public void setChildIsOnline(boolean childIsOnline) {
        this.childIsOnline = childIsOnline;
    }

    public String getChildCoverUrl() {
        return childCoverUrl;
    }

    public void setChildCoverUrl(String childCoverUrl) {
        this.childCoverUrl = childCoverUrl;
    }

    public String getChildUri() {
        return childUri;
    }

    public void setChildUri(String childUri) {
        this.childUri = childUri;
    }

    public long getChildSysId() {
        return childSysId;
    }

    public void setChildSysId(long childSysId) {
        this.childSysId = childSysId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
