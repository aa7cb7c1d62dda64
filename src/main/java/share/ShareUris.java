/*
 * Static helpers for the share cache folder and FileProvider URIs. getShareImageUri copies the
 * bundled share image and wraps it, returning null when the copy fails.
 */
package share;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.file.CommonFileUtil;
import app.util.StorageHelper;

public final class ShareUris {
    public static Uri getShareImageUri() {
        PathConverter shareImageConvert = new ShareImageConverter();
        // not delete old
        String shareImg = shareImageConvert.convert("", getShareCacheDir());
        if (!TextUtils.isEmpty(shareImg)) {
            return getFileUri(shareImg);
        }
        return null;
    }

    /**
     * The sh folder under the external cache, where every converter writes.
     */
    public static String getShareCacheDir() {
        return CommonFileUtil.getExternalCacheDir().getAbsolutePath() + "/sh";
    }

    /**
     * FileProvider needs the file to lie under a path configured for this authority, which the
     * share cache folder has to satisfy.
     */
    public static Uri getFileUri(String filePath) {
        return FileProvider.getUriForFile(StorageHelper.getInstance(),
                "com.pelnotra.mena.provider", new File(filePath));
    }
}
