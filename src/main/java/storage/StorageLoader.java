/*
 * Builds the list of storage locations the user can choose from, and maps a path or tree URI to a
 * single location. Each device volume is classified as internal (primary and not removable) or
 * external, and the volume wrapper converts it with a matching label. run computes the list on the
 * calling thread and posts it to the main thread for the optional callback. The switcher calls the
 * public builders directly with a null listener.
 */
package storage;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StorageUtils;

public class StorageLoader implements Runnable {

    public final LoadCallback listener;

    public StorageLoader(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Fallback used when no volume was found: the primary external storage directory, labelled as
     * SD folder if the platform reports it removable, marked writable and selected.
     */
    private @NonNull
    StorageItem generateDefaultItem() {
        boolean isAlternativePhone = Environment.isExternalStorageRemovable();

        final String phoneStorage = StorageHelper.getInstance().getString(
                isAlternativePhone ? StringResources.sd_folder : StringResources.phone_storage);
        StorageItem item = new StorageItem(!isAlternativePhone, phoneStorage);
        item.path = Environment.getExternalStorageDirectory().getAbsolutePath();
        item.title = phoneStorage;
        item.pathWritable = true;
        item.checked = true;
        return item;
    }

    private StorageItem generateInternalItem(StorageVolumeWrapper volume) {
        final String phoneStorage = StorageHelper.getInstance().getString(StringResources.phone_storage);
        return volume.toStorageItem(phoneStorage);
    }


    private StorageItem generateSdcardItem(StorageVolumeWrapper volume) {
        final String sdFolder = StorageHelper.getInstance().getString(StringResources.sd_folder);
        return volume.toStorageItem(sdFolder);
    }

    /**
     * Returns null when no volume contains the path; otherwise the same internal/external rule as
     * initPaths picks the label.
     */
    public StorageItem generateByPath(String path) {
        StorageVolumeWrapper volume = StorageUtils.generateByPath(path);
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "generateByPath volume=" + volume + ",path=" + path);
        }
        StorageItem item;
        if (volume != null) {
            if (volume.isPrimary() && !volume.isRemovable()) {
                item = generateInternalItem(volume);
            } else {
                item = generateSdcardItem(volume);
            }
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Replaces the item's path with the caller's exact path and attaches the granted tree URI. It
     * also sets needsRelocation, which switchStorageLocation accepts in place of pathWritable.
     */
    public StorageItem generateByPathAndUpdateTreeUri(String path, String treeUri) {
        StorageItem result = generateByPath(path);
        if (result != null) {
            result.path = path;
            result.treeUri = treeUri;
            result.needsRelocation = true;
        }
        return result;
    }

    /**
     * Same classification as generateByPath, but the volume is looked up from a tree URI; returns
     * null when none matches.
     */
    public StorageItem generateByTreeUri(String treeUri) {
        StorageVolumeWrapper volume = StorageUtils.generateByUri(treeUri);
        StorageItem item = null;
        if (volume != null) {
            if (volume.isPrimary() && !volume.isRemovable()) {
                item = generateInternalItem(volume);
            } else {
                item = generateSdcardItem(volume);
            }
        }
        return item;
    }

    /**
     * With two or more volumes, each volume contributes two entries: sortOrder 1 under the only
     * title, and a clone with sortOrder 2 under the first title. Each entry is checked only when
     * its path equals the saved position and its sortOrder equals the saved way. With one volume,
     * a single entry is added and checked by path alone. For example, internal plus SD with saved
     * way 2 on the internal path gives four entries, of which only the internal sortOrder 2 entry
     * is checked.
     */
    public List<StorageItem> initPaths() {
        final List<StorageItem> storageItems = new ArrayList<>();
        final List<StorageVolumeWrapper> volumes = StorageUtils.getDeviceStorageInfoList();
        final String savePos = PreferenceManager.getSavePosition();

        final int storageSaveWay = StorageItem.getStorageSaveWay();

        boolean multipleStorage = volumes.size() >= 2;
        for (StorageVolumeWrapper volume : volumes) {
            StorageItem storageItem = null;
            if (volume.isPrimary() && !volume.isRemovable()) {
                storageItem = generateInternalItem(volume);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("storage_location", "internal path :" + storageItem.path + ",savedPath=" + savePos + ",storageSaveWay=" + storageItem.sortOrder + ",multipleStorage=" + multipleStorage);
                }
                if (multipleStorage) {
                    storageItem.title = StorageHelper.getInstance().getString(StringResources.phone_storage_only);
                    storageItem.sortOrder = 1;
                    // The saved way must match as well; otherwise both entries for the saved path
                    // would appear selected.
                    storageItem.checked = TextUtils.equals(storageItem.path, savePos) && storageItem.sortOrder == storageSaveWay;
                    storageItems.add(storageItem);
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("storage_location", "internal item 00:" + storageItem);
                    }
                    StorageItem firstItem = storageItem.clone();
                    firstItem.title = StorageHelper.getInstance().getString(StringResources.phone_storage_first);
                    firstItem.sortOrder = 2;
                    firstItem.checked = TextUtils.equals(firstItem.path, savePos) && firstItem.sortOrder == storageSaveWay;
                    storageItems.add(firstItem);

                } else {
                    storageItems.add(storageItem);
                    // With a single storage the saved way is ignored, so the lone entry is
                    // selected whenever its path matches.
                    storageItem.checked = TextUtils.equals(storageItem.path, savePos);
                }
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("storage_location", "internal item :" + storageItem + ",storageItems=" + storageItems);
                }
            } else {
                storageItem = generateSdcardItem(volume);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("storage_location", "sdcard item :" + storageItem);
                }
                // External volumes for which the wrapper returns no item are skipped.
                if (storageItem != null) {
                    if (multipleStorage) {
                        storageItem.title = StorageHelper.getInstance().getString(StringResources.sd_card_only);
                        storageItem.sortOrder = 1;
                        storageItem.checked = TextUtils.equals(storageItem.path, savePos) && storageItem.sortOrder == storageSaveWay;
                        storageItems.add(storageItem);

                        storageItem = storageItem.clone();
                        storageItem.title = StorageHelper.getInstance().getString(StringResources.sd_card_first);
                        storageItem.sortOrder = 2;
                        storageItem.checked = TextUtils.equals(storageItem.path, savePos) && storageItem.sortOrder == storageSaveWay;
                        storageItems.add(storageItem);
                    } else {
                        storageItems.add(storageItem);
                        storageItem.checked = TextUtils.equals(storageItem.path, savePos);
                    }
                }
            }

        }

        // 没有获取到存储设备时，使用默认存储
        if (storageItems.isEmpty()) {
            storageItems.add(generateDefaultItem());
        }

        return storageItems;
    }


    @Override
    public void run() {
        final List<StorageItem> items = initPaths();

        // Delivery happens on the main thread; a null listener discards the result.
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.loaded(items);
            }
        });
    }
}
