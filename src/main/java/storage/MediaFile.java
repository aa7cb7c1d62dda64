/*
 * Wraps a single MediaStore entry given by a URI string. It reads the entry's name, type, size,
 * modification time and path once, at construction, and serves them from fields afterwards. A
 * non-media URI leaves every field but uri at its default, so such an instance reports that it
 * does not exist and has zero size. Entries are always treated as plain visible files with no
 * parent and no children.
 */
package storage;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.UriUtils;

public class MediaFile {

    public String name;
    public String simplePath;
    public String mimeType;
    public long size;
    public long lastModified;
    public boolean writable;
    public boolean exists;
    public String uri;

    public MediaFile(String uri) {
        this.uri = uri;

        initMediaUri(uri);
    }

    public static MediaFile create(String uri) {
        return new MediaFile(uri);
    }

    /**
     * Any query failure, including an empty result, is swallowed and only logged; the fields keep
     * whatever values they had when the failure happened.
     */
    private void initMediaUri(String uri) {
        Uri mediaUri = Uri.parse(uri);
        if (UriUtils.isMediaUri(mediaUri)) {
            try (Cursor cursor = StorageHelper.getInstance().getContentResolver().query(mediaUri, null, null, null, null)) {
                exists = cursor.getCount() > 0;
                // With zero rows, exists is already false; moving and reading then throw, and the
                // catch below leaves the remaining fields unset.
                cursor.moveToFirst();
                size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // MediaStore keeps this column in seconds; multiplying gives milliseconds to match
                // File.lastModified, so 1,500 becomes 1,500,000.
                lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000L;
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                simplePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                // When the row carries a filesystem path, the on-disk length replaces the size
                // column; File.length gives 0 for a missing file.
                if (!TextUtils.isEmpty(simplePath)) {
                    size = new File(simplePath).length();
                }
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logErrorWithThrowable("cursor_result", "", e);
                }
            }
        }
    }

    public boolean canRead() {
        return true;
    }

    /**
     * Returns the public writable flag, which is false unless a caller sets it.
     */
    public boolean canWrite() {
        return writable;
    }

    /**
     * True only when the resolver reports at least one deleted row; any exception yields false.
     */
    public boolean delete() {
        boolean result = false;
        try {
            result = StorageHelper.getInstance().getContentResolver().delete(Uri.parse(uri), null, null) > 0;
        } catch (Throwable t) {
        }

        return result;
    }

    public boolean exists() {
        return exists;
    }

    @Nullable
    public String getName() {
        return name;
    }


    public MediaFile getParentFile() {
        return null;
    }

    public String getSimplePath() {
        return simplePath;
    }

    @Nullable
    public String getType() {
        return mimeType;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    public boolean isDirectory() {
        return false;
    }

    public boolean isFile() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public long lastModified() {
        return lastModified;
    }

    public long length() {
        return size;
    }

    public MediaFile[] listFiles() {
        return new MediaFile[0];
    }

}
