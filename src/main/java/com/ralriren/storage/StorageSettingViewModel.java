/*
 * Holds the chooser's storage items and selection state. loadStorageInfos fills storageInfos from
 * a background loader. setItemChecked leaves at most one item checked and signals dataChanged so
 * the adapter refreshes. findCheckedItemAndSaveArgsAndReturnResult switches to the checked item
 * and, on success, records its sort order. After a tree grant,
 * findItemByPathAndChangeItWhenActivityResult rewrites the matching items with the granted path
 * and URI. grantAuthClickPosition remembers the row that started a grant and is -1 until one is
 * set.
 */
package com.ralriren.storage;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.LogUtils;
import app.util.UriUtils;

import storage.StorageItem;
import storage.StorageLoader;
import storage.StorageSwitcher;

import java.util.ArrayList;
import java.util.List;

public class StorageSettingViewModel extends AndroidViewModel {
    public MediatorLiveData<List<StorageItem>> storageInfos = new MediatorLiveData<>();
    public int grantAuthClickPosition = -1;
    public MediatorLiveData<Boolean> dataChanged = new MediatorLiveData<>();
    public StorageSettingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A tree URI matches items by its primary flag; a plain path matches by prefix, e.g. "/a/b/c"
     * matches an item whose path is "/a/b". The method returns null when there is no list, the
     * position is out of range, or the tapped item is not a match. On a match it also marks the
     * tapped item checked.
     */
    private List<StorageItem> findStorageItemsByPath(String path, int userSelectedPosition) {
        List<StorageItem> all = storageInfos.getValue();
        if (all == null || userSelectedPosition < 0 || userSelectedPosition >= all.size()) {
            return null;
        }
        List<StorageItem> resultList = new ArrayList();
        if (LogUtils.debugEnabled) {
            Log.e("SettingStorageLocation", "findStorageItemsByPath path=" + path + ",allList=" + all +
                    ",userSelectedPosition=" + userSelectedPosition);
        }
        for (int i = 0; i < all.size(); i++) {
            final StorageItem item = all.get(i);
            if (LogUtils.debugEnabled) {
                Log.e("SettingStorageLocation", "findStorageItemsByPath path=" + path + ",item=" + item.path);
            }

            if (UriUtils.isTreeUri(path)) {
                if (UriUtils.isPrimaryTreeUri(path) == item.isPrimary) {
                    resultList.add(item);
                }
            } else if (path != null && path.startsWith(item.path)) {
                resultList.add(item);
            }
        }
        StorageItem userItem = all.get(userSelectedPosition);
        if (resultList.contains(userItem)) {
            userItem.checked = true;
            return resultList;
        }
        return null;
    }

    /**
     * Only index arg becomes checked. An out-of-range arg, such as -1, leaves every item
     * unchecked.
     */
    public void setItemChecked(int arg) {
        List<StorageItem> data = getDataList();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            data.get(i).checked = i == arg;
        }
        dataChanged.setValue(true);
    }

    /**
     * Both set to null rather than empty; the helper's list observer skips null values.
     */
    public void clearData() {
        storageInfos.setValue(null);
        dataChanged.setValue(null);
    }

    public LiveData<Boolean> dataHasChanged() {
        return dataChanged;
    }

    private List<StorageItem> getDataList() {
        return storageInfos.getValue();
    }

    /**
     * Null when no list is loaded; otherwise whichever item filterOneItemCompat returns for
     * checked.
     */
    private StorageItem findCheckedItem() {
        List<StorageItem> data = getDataList();
        if (data == null) {
            return null;
        }
        return CollectionUtils.filterOneItemCompat(data,(item)-> item.checked);
    }

    /**
     * Returns false when nothing is checked or the switch fails. The save way is stored only after
     * a successful switch.
     */
    public boolean findCheckedItemAndSaveArgsAndReturnResult() {
        final StorageItem item = findCheckedItem();
        if (item != null) {
            boolean switchResult = StorageSwitcher.switchTo(item);
            if (switchResult) {
                StorageItem.putStorageSaveWay(item.sortOrder);
            }
            return switchResult;
        }
        return false;
    }

    public boolean findItemByPathAndChangeItWhenActivityResult(String path, String treeUriPath, int position) {
        List<StorageItem> itemList = findStorageItemsByPath(path, position);
        if (itemList == null || itemList.isEmpty()) {
            return false;
        }
        // Every matching item is rewritten, not only the tapped one. needsRelocation true makes
        // later row taps check the item instead of asking for a grant again. displayPath becomes
        // the root name followed by a fixed folder name.
        for (StorageItem item : itemList) {
            item.path = path;
            item.treeUri = treeUriPath;
            item.needsRelocation = true;
            item.displayPath = String.format("%s/%s", item.rootName, "MusiX");
        }
        final int selectPosition = position;
        // The tapped item was already checked during matching. This call unchecks all others and
        // fires dataChanged so the list redraws.
        setItemChecked(selectPosition);
        return true;
    }

    public int getGrantAuthClickPosition() {
        return grantAuthClickPosition;
    }

    public LiveData<List<StorageItem>> getOberserableData() {
        return storageInfos;
    }

    /**
     * The loader runs on the local scan IO executor. The callback uses setValue, which LiveData
     * allows only on the main thread.
     */
    public void loadStorageInfos() {
        AppExecutors.getInstance().localScanIo().execute(new StorageLoader(list -> {
            storageInfos.setValue(list);
        }));
    }

    public void setGrantAuthClickPosition(int grantAuthClickPosition) {
        this.grantAuthClickPosition = grantAuthClickPosition;
    }
}
