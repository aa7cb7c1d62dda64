/*
 * Transient download state shared by the download entities; every field is @Ignore, so Room never
 * stores or loads it.
 */
package com.ralriren.dao.entity;

import androidx.room.Ignore;

public class BaseDownloadEntity {

    @Ignore
    public String uniquekey;

    @Ignore
    public int progress;

    @Ignore
    public int merging;

    @Ignore
    public int parse_status;

    public int getMerging() {
        return merging;
    }

    public int getParse_status() {
        return parse_status;
    }

    /**
     * Caps the reported value at 100, so a stored 150 reads as 100; values below 100, negatives
     * included, pass through unchanged.
     */
    public int getProgress() {
        return progress >= 100 ? 100 :progress;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setMerging(int merging) {
        this.merging = merging;
    }

    public void setParse_status(int parse_status) {
        this.parse_status = parse_status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }
}
