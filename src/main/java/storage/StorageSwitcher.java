/*
 * Changes the app's storage root to a prepared storage item, to a volume found from a path, or to
 * a granted tree URI. Every switch goes through StorageAccess.setRootPath and then persists the
 * choice with StorageItem.saveToItem.
 */
package storage;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

import app.util.CollectionUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

public class StorageSwitcher {


    /**
     * Runs only when the saved way is 2 and at least two entries exist. It picks the first
     * sortOrder 1 entry that is not checked, whose path differs from the checked entry's path, and
     * that is usable and either writable or awaiting relocation. On success it saves way 1. For
     * example, with internal storage saved as way 2 and a usable, writable SD card present, the
     * internal sortOrder 1 entry is skipped for its matching path, and the SD sortOrder 1 entry
     * becomes the root. Returns false when no candidate qualifies.
     */
    public static boolean switchStorageLocation() {

        final int storageWay = StorageItem.getStorageSaveWay();
        if (storageWay == 2) {
            List<StorageItem> storageItems = new StorageLoader(null).initPaths();
            if (storageItems != null && storageItems.size() >= 2) {

                final StorageItem currentItem = CollectionUtils.filterOneItemCompat(storageItems, t -> t.checked);
                for (StorageItem item : storageItems) {
                    if (item != currentItem) {
                        if (item.sortOrder == 1) {
                            if (!item.checked && (currentItem == null || !TextUtils.equals(item.path, currentItem.path))) {
                                if (item.storageCanUse && (item.pathWritable || item.needsRelocation)) {
                                    boolean result = switchTo(item);
                                    if (result) {
                                        StorageItem.putStorageSaveWay(item.sortOrder);
                                    }
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean switchTo(@NonNull StorageItem item) {
        // A tree URI is passed and recorded only when the item needs one and has one; otherwise
        // the plain path is used.
        if (item.needGrantAuth || item.needsDocumentTree) {
            if (TextUtils.isEmpty(item.treeUri)) {
                StorageAccess.getInstance().setRootPath(item.path, null, false);
                StorageItem.saveToItem(item, false);
            } else {
                StorageAccess.getInstance().setRootPath(item.path, Uri.parse(item.treeUri), true);
                StorageItem.saveToItem(item, true);
            }

        } else {
            StorageAccess.getInstance().setRootPath(item.path, null, false);
            StorageItem.saveToItem(item, false);
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("XStorageSwitcher", "storage location switch to " + item.displayPath);
        }
        // Always returns true, so the boolean overloads report false only when no item could be
        // built.
        return true;
    }

    /**
     * Does nothing unless the helper's Android Q check holds. A document URI becomes the root
     * directly, with no path, and is recorded against the volume item found from that URI. Any
     * other string is handled as a path.
     */
    public static void switchToPathForTargetQAndNoStorageLegacy(String uri) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "switchToPathForTargetQAndNoStorageLegacy uri=" + uri);
        }
        if (!(StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()
        )) {
            return;
        }

        if (DocumentsContract.isDocumentUri(StorageHelper.getInstance(), Uri.parse(uri))) {
            StorageItem item = new StorageLoader(null).generateByTreeUri(uri);
            StorageAccess.getInstance().setRootPath(null, Uri.parse(uri), true);
            StorageItem.saveToItem(item, true);
        } else {
            switchTo(uri);
        }
    }

    public static void switchTo(@NonNull String path) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "switchTo path=" + path);
        }
        StorageItem storageItem = new StorageLoader(null).generateByPath(path);
        if (storageItem != null) {
            switchTo(storageItem);
        }
    }

    public static boolean switchTo(@NonNull String path, String treeUri) {
        StorageItem storageItem = new StorageLoader(null).generateByPathAndUpdateTreeUri(path, treeUri);
        // False when no volume matches the path; otherwise the result of the switch, which is
        // true.
        return storageItem != null && switchTo(storageItem);
    }
}
