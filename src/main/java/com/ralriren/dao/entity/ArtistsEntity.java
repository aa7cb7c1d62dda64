/*
 * Room column holder for one artist: its name, file count and first system id, with helpers that
 * derive an index letter and a display name.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;

import app.util.TextHelper;

import java.util.Locale;

public class ArtistsEntity extends MusixEntity{

    @ColumnInfo
    private String artistName;

    @ColumnInfo
    private int fileCount;


    @ColumnInfo
    private String firstSysID;

	public String getArtistName() {
		return artistName;
	}

	public int getFileCount() {
		return fileCount;
	}

	/**
	 * Takes the first character, uppercased with Locale.ROOT, only when TextHelper.isNormalArtist
	 * accepts it; a null or empty name, or a rejected character, gives "".
	 */
	public String getFirst() {
        if(TextUtils.isEmpty(artistName)) return "";
        String first = String.valueOf(artistName.charAt(0));
		if (TextHelper.isNormalArtist(first)) {
			return first.toUpperCase(Locale.ROOT);
		} else {
			return "";
		}
	}

    public String getFirstSysID() {
        return firstSysID;
    }

    /**
     * Null or empty names show as "Unknown".
     */
    public String getShowArtistName() {
		if(TextUtils.isEmpty(artistName)) return "Unknown";
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

    public void setFirstSysID(String firstSysID) {
        this.firstSysID = firstSysID;
    }
}
