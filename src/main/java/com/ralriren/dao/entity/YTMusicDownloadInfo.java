/*
 * Holds one music item on top of WebDownloadInfo: its title, download URL, playlist flag, view
 * count and video type. It can also build a localized share message. createShareMsg combines this
 * class's title with the inherited artist, a string resource read through StorageHelper, and the
 * share host from PreferenceManager.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;
import android.util.Log;

import app.res.StringResources;

import com.ralriren.utils.download.WebDownloadInfo;

import java.util.Locale;

import app.prefs.PreferenceManager;

import app.util.LogUtils;
import app.util.StorageHelper;

public class YTMusicDownloadInfo extends WebDownloadInfo {
    private String title;
    private String downloadUrl;
    /**
     * False until setPlaylist is called, so items are single tracks by default.
     */
    private boolean isPlaylist = false;
    /**
     * Kept as a String rather than a number, so any formatting the source supplied is kept as it
     * is.
     */
    private String viewCount;
    private String musicVideoType;

    /**
     * Builds the share text from the artist (when present), the title and the share host.
     */
    public String createShareMsg() {
        // Prints the URI, title and artist only when the debug flag is on, so release builds skip
        // the string building.
        if(LogUtils.debugEnabled) {
            Log.d("waShareFile", ",getUri=" + getUri() + ",getTitle=" +
                    getTitle() + ",getArtist=" + getArtist());
        }

        // TextUtils.isEmpty is true for both null and "". With no artist, the two-argument
        // template gets (title, host). Otherwise the three-argument template gets (artist, title,
        // host). Locale.US keeps the formatting the same whatever the device language is. A null
        // title is printed as the text "null".
        if(TextUtils.isEmpty(getArtist()))
            return String.format(Locale.US,
                    StorageHelper.getInstance().getString(StringResources.share_music_content),
                    getTitle(),
                    PreferenceManager.getShareHost());
        else
            return String.format(Locale.US,
                    StorageHelper.getInstance().getString(StringResources.share_artist_music_content),
                    getArtist(),
                    getTitle(),
                    PreferenceManager.getShareHost());
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMusicVideoType() {
        return musicVideoType;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isPlaylist() {
        return isPlaylist;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMusicVideoType(String musicVideoType) {
        this.musicVideoType = musicVideoType;
    }

    public void setPlaylist(boolean playlist) {
        isPlaylist = playlist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
