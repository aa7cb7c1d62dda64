/*
 * One parsed audio or video stream option held in the lists of ParsedEntity. It is saved only as
 * JSON inside those lists and has no table of its own. The resolution helpers classify by
 * substring: text containing 720 or 1080 counts as high, and text containing 360 or 480 counts as
 * medium.
 */
package com.ralriren.discover.dao.entity;

import android.text.TextUtils;

import java.util.Locale;

public class ParsedItem {
    String quality;
    String mimetype;
    String sizeStr;
    /**
     * size and sizeStr are set separately, and nothing here keeps the two in step.
     */
    long size;
    int biteRate;
    String resolution;
    String url;
    String suffix;
    String audioTrackDisplayName;
    boolean audioIsDefault;
    boolean isVideoOnly;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public int getBiteRate() {
        return biteRate;
    }

    public void setBiteRate(int biteRate) {
        this.biteRate = biteRate;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * A substring test, so "1080p60" and "720P" count as high. "2160p" and "240p" contain neither
     * number and are neither high nor medium, and null or empty gives false.
     */
    public static boolean isHighVideo(String resolution) {

        if (TextUtils.isEmpty(resolution)) {
            return false;
        }
        String text = resolution.toLowerCase(Locale.ROOT);

        return text.contains("720") || text.contains("1080");
    }

    /**
     * Null or empty gives false, and "480p" or "360p60" gives true.
     */
    public static boolean isMediumVideo(String resolution) {

        if (TextUtils.isEmpty(resolution)) {
            return false;
        }
        String text = resolution.toLowerCase(Locale.ROOT);
        return text.contains("360") || text.contains("480");
    }

    /**
     * The instance checks pass this item's resolution to the static versions.
     */
    public boolean isHighVideo() {

        return isHighVideo(getResolution());
    }

    public boolean isMediumVideo() {
        return isMediumVideo(getResolution());
    }



    public boolean isVideoOnly() {
        return isVideoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        isVideoOnly = videoOnly;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getAudioTrackDisplayName() {
        return audioTrackDisplayName;
    }

    public void setAudioTrackDisplayName(String audioTrackDisplayName) {
        this.audioTrackDisplayName = audioTrackDisplayName;
    }

    public boolean isAudioIsDefault() {
        return audioIsDefault;
    }

    public void setAudioIsDefault(boolean audioIsDefault) {
        this.audioIsDefault = audioIsDefault;
    }
}
