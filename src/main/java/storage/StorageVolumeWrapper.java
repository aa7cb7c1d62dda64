/*
 * Holds a volume object behind abstract getters that subclasses fill in, and builds two things on
 * top of them: a document-tree picker intent aimed at this volume, and a StorageItem describing
 * whether and where the app can write. toStorageItem sends primary volumes to the phone branch and
 * all others to the SD branch. Each branch tests write access directly first, then falls back to
 * an app-specific directory or to a granted document tree.
 */
package storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.file.CommonFileUtil;
import app.file.DocumentFileUtil;
import app.res.StringResources;
import app.util.StorageHelper;

public abstract class StorageVolumeWrapper {
    /**
     * Typed as Object because subclasses wrap different volume types; createOpenDocumentTreeIntent
     * casts it to StorageVolume on newer systems, so it must be one there.
     */
    public Object volume;

    public StorageVolumeWrapper(Object storageVolume) {
        this.volume = storageVolume;
    }

    public abstract String getPath();

    public abstract String getUuid();

    public abstract String getVolumeState();

    public abstract boolean isPrimary();

    public abstract boolean isRemovable();

    /**
     * Below Android O, the intent has no initial location. From O onward, it starts at the primary
     * root for a primary non-removable volume, and at "<uuid>:" otherwise, e.g.
     * ".../document/1234-ABCD:".
     */
    public Intent createOpenDocumentTreeIntent() {
        if (StorageHelper.isOverAndroidQ()) {
            return ((StorageVolume) volume).createOpenDocumentTreeIntent();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isPrimary() && !this.isRemovable()) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                        Uri.parse("content://com.android.externalstorage.documents/document/primary" + ":"));

            } else {
                // start the picker at the root of this volume
                String uuid = this.getUuid();
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                        Uri.parse("content://com.android.externalstorage.documents/document/" + uuid + ":"));
            }
        }

        return intent;
    }

    /**
     * Subclasses may override this; by default it is the same as getPath.
     */
    public String getCompatPath() {
        return getPath();
    }

    /**
     * Example: "/storage/emulated/0" gives "/storage/emulated/0/MusiX".
     */
    public String getDisplayPathByPath(String path) {
        return String.format("%s/%s", path, "MusiX");
    }

    public StorageItem toStorageItem(String path) {
        if (isPrimary()) {
            return toPhoneStorageItem(path);
        }

        return toSdCardStorageItem(path);
    }

    /**
     * Tries the volume path, then the app's external files directory on it; when neither is
     * writable, the item is unusable, with an empty path and a title that has a notice appended.
     * The title and displayPath use the argument, while the path field holds the real directory.
     */
    private StorageItem toPhoneStorageItem(String path) {
        if (isPrimary()) {
            StorageItem storageItem = new StorageItem(isPrimary(), path);
            storageItem.path = getCompatPath();
            storageItem.pathWritable = CommonFileUtil.isFileCanWrite(storageItem.path);

            if (storageItem.pathWritable) {
                storageItem.title = path;
                storageItem.displayPath = getDisplayPathByPath(path);
                storageItem.storageCanUse = true;
                return storageItem;
            }

            // fall back to the app-specific directory on this volume
            String absolutePath = CommonFileUtil.getExternalFileDir(StorageHelper.getInstance(), getCompatPath())
                    .getAbsolutePath();
            storageItem.pathWritable = CommonFileUtil.isFileCanWrite(absolutePath);

            if (storageItem.pathWritable) {
                storageItem.path = absolutePath;
                storageItem.title = path;
                storageItem.displayPath = getDisplayPathByPath(path);
                storageItem.storageCanUse = true;
                return storageItem;
            }

            storageItem.title = String.format("%s (%s)", path, StorageHelper.getInstance()
                    .getString(StringResources.cannot_use_storage));
            storageItem.path = "";
            storageItem.storageCanUse = false;
            return storageItem;
        }

        return null;
    }

    /**
     * SD items always end with storageCanUse true. When the volume isn't writable, they are marked
     * as needing a grant and a document tree, and a resolvable saved tree URI is used as the path
     * and flagged for relocation.
     */
    private StorageItem toSdCardStorageItem(String path) {
        if (isPrimary()) {
            return null;
        }

        StorageItem storageItem = new StorageItem(isPrimary(), path);

        String compatPath = getCompatPath();
        storageItem.pathWritable = CommonFileUtil.isFileCanWrite(compatPath);

        if (storageItem.pathWritable) {
            storageItem.path = compatPath;
            storageItem.title = path;
            storageItem.displayPath = getDisplayPathByPath(path);
        } else {
            if (!StorageItem.SdCardStorageSettings.isAuthed()) {
                storageItem.path = compatPath;
                storageItem.displayPath = StorageHelper.getInstance().getString(StringResources.sd_card_need_oauth);

            } else {
                String lastSetTreeUri = StorageItem.SdCardStorageSettings.getLastSetTreeUri();
                Uri uri = Uri.parse(lastSetTreeUri);
                String fullPath = DocumentFileUtil.getFullPathFromTreeUri(uri);
                if (!TextUtils.isEmpty(fullPath)) {
                    storageItem.path = fullPath;
                    storageItem.title = path;
                    // Swaps the volume prefix for the caller's label: compatPath
                    // "/storage/1234-ABCD", fullPath "/storage/1234-ABCD/Music" and path "SD" give
                    // "SD/Music/MusiX".
                    storageItem.displayPath = getDisplayPathByPath(fullPath.replace(compatPath, path));

                    storageItem.treeUri = uri.toString();
                    storageItem.needsRelocation = true;
                } else {
                    storageItem.path = compatPath;
                    storageItem.displayPath = StorageHelper.getInstance().getString(StringResources.sd_card_need_oauth);
                }
            }

            storageItem.needGrantAuth = true;
            storageItem.needsDocumentTree = true;
        }

        storageItem.storageCanUse = true;

        return storageItem;
    }
}
