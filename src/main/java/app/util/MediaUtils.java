package app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaUtils {

    /**
     * All files of the external volume in MediaStore.
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * Tells MediaStore about new or changed files so that they show in media lists.
     */
    public static class MediaScanner {

        public static void scanning(String path) {
            MediaScannerConnection.scanFile(StorageHelper.getInstance(), new String[]{path}, null, null);
        }

        public static void scanMediaFile(File file) {
            scanning(file.getAbsolutePath());
        }
    }
}
