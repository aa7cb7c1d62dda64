package storage;

import android.content.UriPermission;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import app.file.CommonFileUtil;
import app.util.StorageHelper;

/**
 * Storage settings of the SD card: the folders the user granted through SAF and the card's root.
 */
public class StorageSettings {

    public static class SdCardStorageSettings {

        /**
         * The persisted tree uris that may be read and written.
         */
        public static Set<String> getUriList() {
            Set<String> uris = new LinkedHashSet<>();
            for (UriPermission permission : StorageHelper.getInstance().getContentResolver().getPersistedUriPermissions()) {
                if (DocumentsContract.isTreeUri(permission.getUri()) && permission.isReadPermission() && permission.isWritePermission()) {
                    uris.add(permission.getUri().toString());
                }
            }
            return uris;
        }

        /**
         * The SD card's root folder, or null when no card is mounted.
         */
        public static String getRootPath() {
            if (TextUtils.isEmpty(CommonFileUtil.sdCardRootPath)) {
                CommonFileUtil.sdCardRootPath = StorageAccess.getInstance().getSystemSdRootDir();
            }
            return CommonFileUtil.sdCardRootPath;
        }

        /**
         * Forgets the root of a card that was taken out.
         */
        public static void cardRemoved() {
            CommonFileUtil.sdCardRootPath = null;
        }
    }
}
