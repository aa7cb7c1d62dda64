package app.download;

import android.net.Uri;

/**
 * The batch-offer engine's shared names. The engine itself is not in the program (see
 * DownloadConfig); the apps tab reads the two content providers through which the maker's other
 * apps list the APK files they have downloaded.
 */
public class BatchOfferManager {
    public static class MediaStoreUris {
        public static final Uri mxApkUri = Uri.parse("content://com.pelnotra.mena.mx.provider/apks");
        public static final Uri syApkUri = Uri.parse("content://com.pelnotra.mena.sy.provider/apks");
    }
}
