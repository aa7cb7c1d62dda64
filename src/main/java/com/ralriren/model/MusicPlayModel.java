/*
 * Mutable snapshot of playback state: the current entity with its artist, title, duration and
 * progress, the pause, radio and online flags, repeat and shuffle modes, the playlist and
 * next-track titles, and any error. Only getArtist changes its value on the way out; every other
 * accessor returns or stores the field as is.
 */
package com.ralriren.model;

import android.text.TextUtils;

import com.ralriren.dao.entity.MusicEntity;

public class MusicPlayModel {

    /**
     * Fixed listTitle value for the default list; compare it with equals, as with any String.
     */
    public static final String defaultPlaylistTitle = "**defaultAll**";

    public static final String downloadedPlaylistTitle = "**download**";

    private boolean isPause;
    private boolean isRadio;
    /**
     * Both modes start at 0; this class gives no meaning to the numbers, which come from the
     * callers that set them.
     */
    private int repeatMode = 0;
    private int shuffleMode = 0;
    private boolean isOnline;
    private MusicEntity currentEntity;
    private String artist;
    private String title;
    private String listTitle;
    private String nextTitle;
    /**
     * Duration and progress are plain ints whose unit callers decide; nothing keeps progress
     * within duration.
     */
    private int duration;
    private int progress;
    /**
     * Null means no error; a value stays until a caller replaces or clears it through setError.
     */
    private Throwable error = null;
    private String th_id;
    /**
     * Starts at 1 rather than 0 if never set.
     */
    private long site_id = 1;

    public String getArtist() {
        // Both a null and an empty artist give the placeholder "<unknown>", so callers never get
        // null from this getter.
        return TextUtils.isEmpty(artist) ? "<unknown>" : artist;
    }

    public MusicEntity getCurrentEntity() {
        return currentEntity;
    }

    public int getDuration() {
        return duration;
    }

    public Throwable getError() {
        return error;
    }

    public String getListTitle() {
        return listTitle;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public int getProgress() {
        return progress;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public long getSite_id() {
        return site_id;
    }

    public String getTh_id() {
        return th_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isRadio() {
        return isRadio;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCurrentEntity(MusicEntity currentEntity) {
        this.currentEntity = currentEntity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRadio(boolean radio) {
        isRadio = radio;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
