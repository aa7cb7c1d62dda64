/*
 * Describes an APK file by its path as a Glide model, and on request decodes that file's icon into
 * a Bitmap of the given size.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util.AppUtils;

public class ApkIconModel implements IconModel<Bitmap>{


    public String path;

    public ApkIconModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ApkIconModel) {
            return TextUtils.equals(((ApkIconModel) obj).path, path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes through toString, so null and empty paths both hash as the empty string; equals
        // compares paths null-safely through TextUtils.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(path)){
            return "";
        }
        return path;
    }


    @Override
    public Bitmap getData(int size, int size2) {
        // A null or empty path yields a null Bitmap without calling AppUtils.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return AppUtils.loadApkIconCompat(path,size,size2);
    }
}
