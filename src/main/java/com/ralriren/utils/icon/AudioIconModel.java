/*
 * Wraps an audio file path as a Glide model whose data is a cover Bitmap built by BitmapUtils at
 * the requested size.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.BitmapUtils;

public class AudioIconModel implements IconModel<Bitmap>{


    public String filePath;

    public AudioIconModel(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioIconModel) {
            return TextUtils.equals(((AudioIconModel) obj).filePath, filePath);
        }
        return false;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int hashCode() {
        // Null and empty paths both hash as the empty string via toString.
        return this.toString().hashCode();
    }

    public boolean needDiskCache() {
        // Always true, so AudioIconDataFetcher always reports DataSource.LOCAL.
        return true;
    }

    @NonNull
    @Override
    public String toString() {
        if (TextUtils.isEmpty(filePath)){
            return "";
        }
        return filePath;
    }



    @Override
    public Bitmap getData(int size, int size2) {
        // A null or empty path returns null instead of calling BitmapUtils.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return BitmapUtils.getAudioBitmapCompat(filePath, size, size2);
    }
}
