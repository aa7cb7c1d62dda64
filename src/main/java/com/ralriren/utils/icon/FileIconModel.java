/*
 * Describes one local file's icon as a Glide model. getData picks a loader by the category string
 * and returns a bitmap for the requested size, or null when there is no path and no uri or the
 * category has no loader. equals, hashCode and toString all use the resolved category, so a null
 * LoadIconCate and one with a null category count as the same LOAD_CATE_OTHER model.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.util.AppUtils;
import app.util.BitmapUtils;

/**
 * The icon of a local file, by the file's load category: an audio file's embedded cover, a video
 * frame, an image thumbnail or an APK's icon. Equal models (same path, uri and category) share
 * Glide's caches.
 */
public class FileIconModel implements IconModel<Bitmap> {
    public final String path;
    public final Uri uri;
    public final LoadIconCate loadIconCate;

    public FileIconModel(String path, Uri uri, LoadIconCate loadIconCate) {
        this.path = path;
        this.uri = uri;
        this.loadIconCate = loadIconCate;
    }

    public String getCate() {
        return loadIconCate != null && loadIconCate.getLoadCate() != null ? loadIconCate.getLoadCate() : LoadIconCate.LOAD_CATE_OTHER;
    }

    /** The placeholder shown while the icon loads, by category. */
    public int getLoadingDrawableId() {
        Integer id = FileIconMapper.categoryIcons.get(getCate());
        // Categories missing from FileIconMapper.categoryIcons use the LOAD_CATE_OTHER
        // placeholder.
        return id != null ? id : FileIconMapper.categoryIcons.get(LoadIconCate.LOAD_CATE_OTHER);
    }

    public boolean needDiskCache() {
        // With no LoadIconCate the decoded bitmap is disk-cached; otherwise the category's
        // isUseDiskCacheContent flag decides.
        return loadIconCate == null || loadIconCate.isUseDiskCacheContent();
    }

    @Override
    public Bitmap getData(int width, int height) {
        if (TextUtils.isEmpty(path) && uri == null) {
            return null;
        }
        switch (getCate()) {
            case LoadIconCate.LOAD_CATE_AUDIO:
            case LoadIconCate.LOAD_CATE_AUDIO_NEED_ALBUM:
                // Audio is the only case that also passes the uri; the video, image and APK
                // loaders read only the path.
                return BitmapUtils.getAudioBitmapByPath(path, uri, width, height);
            case LoadIconCate.LOAD_CATE_VIDEO:
            case LoadIconCate.LOAD_CATE_GALLERY_AND_VIDEO:
                return BitmapUtils.getVideoBitmapByPath(path, width, height);
            case LoadIconCate.LOAD_CATE_IMAGE:
                return BitmapUtils.getImageThumbBitmapByPath(path, width, height);
            case LoadIconCate.LOAD_CATE_APK:
            case LoadIconCate.LOAD_CATE_APP_BUNDLE:
                return AppUtils.loadApkIconCompat(path, width, height);
            // LOAD_CATE_OTHER and any unknown category have no loader, so only the placeholder
            // shows.
            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileIconModel)) {
            return false;
        }
        FileIconModel other = (FileIconModel) obj;
        return TextUtils.equals(path, other.path) && Objects.equals(uri, other.uri)
                && TextUtils.equals(getCate(), other.getCate());
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, uri, getCate());
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the uri instead when the path is empty, as for a file known only by its content
        // uri.
        return getCate() + ":" + (TextUtils.isEmpty(path) ? String.valueOf(uri) : path);
    }
}
