package com.ralriren.dao.entity;

import androidx.room.Ignore;

/**
 * Common base of every item the lists show: songs, videos, artists, discover items and offers.
 * The checked state is the list's multi-select mark; it is kept in memory only.
 */
public class MusixEntity {

    @Ignore
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
