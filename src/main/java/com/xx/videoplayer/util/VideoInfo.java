/*
 * Holds what the player shows about one video: its uri, title, duration, icon url and an optional
 * file path. The static helpers turn a path string into a Uri or read a title from media metadata.
 * Both constructors fill a missing title with the last path segment of the uri.
 */
package com.xx.videoplayer.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class VideoInfo {
    public String title;
    public String uri;
    public int duration;
    public String icUrl;
    public String videoPath;

    public VideoInfo(String uri, String title, int duration, String ic) {
        this.uri = uri;
        // A null or empty title falls back to the text after the last separator, so
        // "/sdcard/a/clip.mp4" gives "clip.mp4".
        if (TextUtils.isEmpty(title)) {
            this.title = getFileNameByAbsolutePath(uri);
        } else {
            this.title = title;
        }
        this.duration = duration;
        this.icUrl = ic;
    }

    /**
     * With the file that the older player screen plays (its path) beside the uri.
     */
    public VideoInfo(String uri, String videoPath, String title, int duration, String ic) {
        // Chaining to the four-argument constructor keeps the title fallback; videoPath is set
        // only after it.
        this(uri, title, duration, ic);
        this.videoPath = videoPath;
    }

    public static String getFileNameByAbsolutePath(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath))
            return "";
        int lastFileSeparatorIndex = absolutePath.lastIndexOf(File.separator);
        // When there is no separator, the whole string is returned.
        return (lastFileSeparatorIndex >= 0) ? absolutePath.substring(lastFileSeparatorIndex + 1) : absolutePath;
    }

    public static Uri getOpenFileUriFrom(Context context, String path) {
        if (path == null || path.isEmpty())
            return null;
        // Absolute paths become file-backed uris; anything else is taken as a uri string, such as
        // content or http.
        if (path.startsWith("/")) {
            File file = new File(path);
            // From API 24 a content uri from the app's FileProvider is returned; if the provider
            // lookup throws, for example for a file outside its configured paths, a plain file uri
            // is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    return getUriForProvider(context, file);
                } catch (Throwable throwable) {
                    return Uri.fromFile(file);
                }
            } else {
                return Uri.fromFile(file);
            }
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * 获取视频标题
     *
     * @param path 视频路徑
     */
    public static String getTitleFromMediaData(Context context, String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // Content uris need the Context overload; any other string is passed as a path.
            if (isContentUri(Uri.parse(path))) {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(path));
            } else {
                mediaMetadataRetriever.setDataSource(path);
            }
            // This may be null when the media has no title tag; only a thrown error gives an empty
            // string.
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (Throwable throwable) {
            return "";
        } finally {
            // Releasing in finally frees the retriever on both success and failure; close is only
            // called from API 29.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                    if (Build.VERSION.SDK_INT >= 29) {
                        mediaMetadataRetriever.close();
                    }
                } catch (Throwable throwable) {
                }
            }
        }
    }

    private static Uri getUriForProvider(Context context, File file) {
        // The authority is the package name plus ".provider" and has to match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, "" + context.getApplicationContext().getPackageName() + ".provider", file);
    }

    private static boolean isContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme());
    }

    /**
     * Works like getOpenFileUriFrom but never uses FileProvider, so absolute paths always yield
     * file uris.
     */
    public static Uri toUri(String path) {
        if (path == null || path.isEmpty())
            return null;
        if (path.startsWith("/")) {
            File file = new File(path);
            return Uri.fromFile(file);
        } else {
            return Uri.parse(path);
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getIcUrl() {
        return icUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcUrl(String mIcUrl) {
        this.icUrl = mIcUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
