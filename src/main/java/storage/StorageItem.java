/*
 * Describes one storage volume's display and access state, and keeps in preferences which volume
 * is current and how each one was set up. The current location is an int preference: 10 means
 * phone storage, 11 means SD card, and 10 is the default when unset. saveToItem sets that location
 * from item.isPrimary, then stores the item's path, its authorization flag and, when authorized,
 * its tree URI through the matching nested settings class. Each settings class keeps a set of
 * every URI added plus the last one added.
 */
package storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 存储介质的实体，描述存储介质主要信息的实体
 */
public class StorageItem implements Cloneable{
    /**
     * 标题
     */
    public String title;
    /**
     * 存储介质路径
     */
    public String path;
    /**
     * path经过文字简化的路径
     */
    public String displayPath;
    /**
     * 是否可写
     */
    public boolean pathWritable;
    /**
     * 是否被选中
     */
    public boolean checked;
    /**
     * 存储介质是否可以正常使用
     */
    public boolean storageCanUse;
    /**
     * 存储介质开展的路径，是否需要额外的授权
     */
    public boolean needGrantAuth = false;
    /**
     * 是否需要转移目录
     */
    public boolean needsRelocation = false;

    /**
     * VolumeStorageLocation.toStorageItem sets this whenever the location must be reached through
     * a document tree rather than a plain writable path.
     */
    public boolean needsDocumentTree = false;
    /**
     * 是否为主要设备
     */
    public boolean isPrimary;
    /**
     * Set to 1 by the constructor; nothing in this class changes it afterwards.
     */
    public int sortOrder;
    /**
     * 根目录名称
     */
    public String rootName;
    /**
     * 通过SAF授权的路径对应的treeUri，否则为空
     */
    public String treeUri;

    /**
     * Only isPrimary, rootName and sortOrder are set here; the other fields keep Java defaults
     * (null strings, false flags) until the caller fills them.
     */
    public StorageItem(boolean isPrimary, String rootName) {
        this.isPrimary = isPrimary;
        this.rootName = rootName;
        this.sortOrder = 1;
    }
    private static int currentStorageLocation() {
        // Returns 10 (phone storage) when the preference has never been written, so an unset
        // location reads as phone storage rather than SD card.
        return PreferenceManager.getIntV2("x_current_storage_location", 10);
    }
    public static boolean currentStorageLocationIsPhoneStorage() {
        return currentStorageLocation() == 10;
    }
    public static boolean currentStorageLocationIsSdCard() {
        return currentStorageLocation() == 11;
    }
    /**
     * 优先使用哪个存储模式
     */
    public static int getStorageSaveWay() {
        // Returns 1 when the preference has never been written.
        return PreferenceManager.getIntV2("x_storage_only_or_first", 1);
    }
    /**
     * 设置优先使用的存储模式
     */
    public static void putStorageSaveWay(int way) {
        PreferenceManager.putIntV2("x_storage_only_or_first", way);
    }
    /**
     * Each nested save checks isPrimary again, so only the matching class's preferences change and
     * the other volume's stored root stays as it was.
     */
    public static void saveToItem(@NonNull final StorageItem item, boolean isAuth) {
        if(item.isPrimary) {
            StorageItem.setCurrentStorageLocationToPhoneStorage();
            PhoneStorageSettings.save(item, isAuth);
        } else {
            StorageItem.setCurrentStorageLocationToSdCard();
            SdCardStorageSettings.save(item, isAuth);
        }
    }
    private static void setCurrentStorageLocation(int location) {
        PreferenceManager.putIntV2("x_current_storage_location", location);
    }
    public static void setCurrentStorageLocationToPhoneStorage() {
        setCurrentStorageLocation(10);
    }
    public static void setCurrentStorageLocationToSdCard() {
        setCurrentStorageLocation(11);
    }

    @NonNull
    @Override
    public String toString() {
        return "title:" + title + ",path:" + path + ",displayPath:" + displayPath + ",pathWritable:" + pathWritable +",checked:" + checked + ",storageCanUse:" + storageCanUse + ",needGrantAuth:" + needGrantAuth +",treeUri:" + treeUri;
    }
    /**
     * A shallow copy. Every field is a primitive or an immutable String, so the copy and the
     * original share no mutable state.
     */
    @Override
    @NonNull
    public StorageItem clone() {
        try {
            return (StorageItem)super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    /**
     * Preference-backed settings for the primary volume; SdCardStorageSettings follows the same
     * pattern with its own keys.
     */
    public static class PhoneStorageSettings {
        public static void setRootPath(String path) {
            PreferenceManager.putStringV2("x_phone_storage_root_path", path);
        }
        public static void setAuthed(boolean authed) {
            PreferenceManager.putBooleanV2("x_phone_storage_authed", authed);
        }
        /**
         * Does nothing for a non-primary item. The URI set grows only when isAuthed is true and
         * the item has a non-empty tree URI, and that URI also becomes the last set URI.
         */
        public static void save(@NonNull StorageItem item, boolean isAuthed) {
            if(item.isPrimary) {
                setRootPath(item.path);
                setAuthed(isAuthed);
                if(isAuthed && !TextUtils.isEmpty(item.treeUri)) {
                    appendNewUri(item.treeUri);
                }
            }
        }
        public static boolean isAuthed() {
            return PreferenceManager.getBooleanV2("x_phone_storage_authed", false);
        }
        public static boolean isMyChildPath(@NonNull String path) {
            // A plain string prefix test against the stored root; an empty root never matches,
            // even though every string starts with "".
            String rootPath = getRootPath();
            return !TextUtils.isEmpty(rootPath) && path.startsWith(rootPath);
        }
        public static String getRootPath() {
            return PreferenceManager.getStringV2("x_phone_storage_root_path", "");
        }
        public static String getLastSetTreeUri() {
            return PreferenceManager.getStringV2("x_phone_storage_current_uri", "");
        }
        public static Set<String> getUriList() {
            return PreferenceManager.getStringSetV2("x_phone_storage_uris");
        }
        /**
         * A set ignores duplicates, so adding a URI that is already stored leaves the set's
         * contents unchanged but still makes that URI the last set one.
         */
        public static void appendNewUri(String uri) {
            Set<String> uriList = getUriList();
            uriList.add(uri);
            PreferenceManager.putStringSetV2("x_phone_storage_uris", uriList);
            PreferenceManager.putStringV2("x_phone_storage_current_uri", uri);
        }
    }
    public static class SdCardStorageSettings {
        public static void setRootPath(String path) {
            PreferenceManager.putStringV2("x_sd_root_path", path);
        }
        public static void setAuthed(boolean authed) {
            PreferenceManager.putBooleanV2("x_sd_authed", authed);
        }
        public static void save(@NonNull StorageItem item, boolean isAuthed) {
            if(!item.isPrimary) {
                setRootPath(item.path);
                setAuthed(isAuthed);
                if(isAuthed && !TextUtils.isEmpty(item.treeUri)) {
                    appendNewUri(item.treeUri);
                }
            }
        }
        public static boolean isAuthed() {
            return PreferenceManager.getBooleanV2("x_sd_authed", false);
        }
        public static boolean isMyChildPath(@NonNull String path) {
            String rootPath = getRootPath();
            return !TextUtils.isEmpty(rootPath) && path.startsWith(rootPath);
        }
        public static String getRootPath() {
            return PreferenceManager.getStringV2("x_sd_root_path", "");
        }
        public static String getLastSetTreeUri() {
            return PreferenceManager.getStringV2("x_sd_current_uri", "");
        }
        public static Set<String> getUriList() {
            return PreferenceManager.getStringSetV2("x_sd_authed_uris");
        }
        public static void appendNewUri(String uri) {
            Set<String> uriList = getUriList();
            uriList.add(uri);
            PreferenceManager.putStringSetV2("x_sd_authed_uris", uriList);
            PreferenceManager.putStringV2("x_sd_current_uri", uri);
        }
        /**
         * Clears the SD root, its authorization and all its URIs, and switches the current
         * location back to phone storage only when the SD card was the current one.
         */
        public static void cardRemoved() {
            setRootPath("");
            setAuthed(false);
            clearAllUris();
            if(currentStorageLocationIsSdCard()) {
                setCurrentStorageLocationToPhoneStorage();
            }
        }
        private static void clearAllUris() {
            PreferenceManager.putStringSetV2("x_sd_authed_uris", new HashSet<>());
            PreferenceManager.putStringV2("x_sd_current_uri", "");
        }
    }
}
