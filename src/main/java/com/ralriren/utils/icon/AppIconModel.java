/*
 * Identifies an installed app by package name and loads its icon as a Bitmap sized to the
 * requested width and height, turning any error into a null result.
 */
package com.ralriren.utils.icon;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import app.util.BitmapUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

public class AppIconModel {

    public String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets the PackageManager through the StorageHelper singleton. Any Exception or
     * OutOfMemoryError becomes null, and the OutOfMemoryError is logged only when debug logging is
     * on.
     */
    private Bitmap getAppDrawableIconFromPkgName(String pkgName, int reqWith, int reqHeight) {
        try {
            PackageManager pm = StorageHelper.getInstance().getPackageManager();
            return BitmapUtils.getAppIconFromPkgName(pm, pkgName, reqWith, reqHeight);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            if (LogUtils.debugEnabled) Log.e("out_memo", "------------" + pkgName);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppIconModel) {
            return ((AppIconModel) obj).packageName.equals(packageName);
        }
        return false;
    }

    public Bitmap getAppIcon(int width, int height) {
        return getAppDrawableIconFromPkgName(packageName, width, height);
    }

    @Override
    public int hashCode() {
        // The hash comes from the package name, the same field that equals compares.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return packageName;
    }
}
