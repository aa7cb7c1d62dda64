/*
 * Finds storage volumes through a StorageVolumeLister built over the system StorageManager, and
 * turns them into lookups, path maps, counts and folder-picker intents. Each query builds a fresh
 * lister, reads its volume list, keeps only mounted volumes except in the size count, and in most
 * methods swallows exceptions into an empty result, zero or null. The internal volume is the
 * mounted one that is primary and not removable; the SD card is the first other mounted volume.
 * The two intent builders return that volume's open-document-tree intent, or null when none
 * matches.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.ralriren.manager.StorageVolumeLister;

import storage.StorageVolumeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class StorageUtils {

    /**
     * 创建打开内部存储系统目录选择器的Intent
     */
    public static Intent createInternalStorageOenDocumentTreeIntent(){
        StorageVolumeWrapper storageVolume = findInternalStorageVolume();
        if (storageVolume != null) {
            return storageVolume.createOpenDocumentTreeIntent();
        }

        return null;
    }

    /**
     * 创建打开外部SD卡存储系统目录选择器的Intent
     */
    public static Intent createSdCardOenDocumentTreeIntent(){
        StorageVolumeWrapper storageVolume = findSdCardVolume();
        if (storageVolume != null) {
            return storageVolume.createOpenDocumentTreeIntent();
        }

        return null;
    }

    /**
     * 查找内部(主)存储信息
     */
    public static StorageVolumeWrapper findInternalStorageVolume() {
        // Only mounted volumes are listed, so an unmounted internal volume yields null.
        List<StorageVolumeWrapper> storageInfoList = getDeviceStorageInfoList();
        for (StorageVolumeWrapper volume : storageInfoList) {
            if (volume.isPrimary() && !volume.isRemovable()) {
                return volume;
            }
        }

        return null;
    }

    /**
     * 查找外部SD卡存储信息
     */
    private static StorageVolumeWrapper findSdCardVolume() {
        // The first mounted volume in lister order that is not primary-and-fixed wins, so a
        // removable primary volume or a fixed secondary one also counts.
        List<StorageVolumeWrapper> volumes = getDeviceStorageInfoList();
        for (StorageVolumeWrapper volume : volumes) {
            if (volume.isPrimary() && !volume.isRemovable()) {
                continue;
            }

            return volume;
        }
        return null;
    }

    /**
     * 根据目录路径匹配挂载中的存储器
     * @param path 存储的路径
     */
    public static StorageVolumeWrapper generateByPath(String path){
        // Returns the first mounted volume whose path is a string prefix of path, so a volume at
        // /storage/a would also claim /storage/ab; a null path or any exception ends in null.
        try {
            StorageVolumeLister lister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumes = lister.getVolumeList();
            for (int i = 0; i < volumes.size(); ++ i) {
                StorageVolumeWrapper volume = volumes.get(i);
                if (Environment.MEDIA_MOUNTED.equals(volume.getVolumeState()) && path.startsWith(volume.getPath())){
                    return volume;
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * 根据系统目录选择器的Uri匹配挂载中的存储器
     * @param treeUri 系统目录选择器的Uri
     */
    public static StorageVolumeWrapper generateByUri(String treeUri){
        try {
            // Only primary versus non-primary is matched: a non-primary tree URI gets the first
            // mounted non-primary volume, whichever card it names.
            boolean primary = UriUtils.isPrimaryTreeUri(treeUri);

            StorageVolumeLister lister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumes = lister.getVolumeList();
            for (int i = 0; i < volumes.size(); ++ i) {
                StorageVolumeWrapper volume = volumes.get(i);
                if (Environment.MEDIA_MOUNTED.equals(volume.getVolumeState()) && ((primary && volume.isPrimary()) || (!primary && !volume.isPrimary()))){
                    return volume;
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    public static Map<String, Boolean> getDeviceStorageInfo(){
        Map<String, Boolean> deviceStorageInfo = new HashMap<String, Boolean>();
        try {
            StorageVolumeLister lister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumes = lister.getVolumeList();
            for (int i = 0; i < volumes.size(); ++ i) {
                StorageVolumeWrapper volume = volumes.get(i);
                String path = volume.getPath();
                // Keys are volume paths and values tell whether the volume is removable; empty
                // paths and unmounted volumes are skipped.
                if (!TextUtils.isEmpty(path) && Environment.MEDIA_MOUNTED.equals(volume.getVolumeState())){
                    deviceStorageInfo.put(path, volume.isRemovable());
                }
            }
        } catch (Exception ex) {
        }
        return deviceStorageInfo;
    }

    public static List<StorageVolumeWrapper> getDeviceStorageInfoList(){
        List<StorageVolumeWrapper> storageList = new ArrayList<>();
        try {
            StorageVolumeLister lister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumes = lister.getVolumeList();
            for (int i = 0; i < volumes.size(); ++ i) {
                StorageVolumeWrapper volume = volumes.get(i);
                if (Environment.MEDIA_MOUNTED.equals(volume.getVolumeState())) {
                    storageList.add(volume);
                }
            }
        } catch (Exception ex) {
        }
        return storageList;
    }

    /**
     * Counts every listed volume, mounted or not, unlike the other lookups; 0 on failure.
     */
    public static int getDeviceStorageInfoSize(){
        int result = 0;
        try {
            StorageVolumeLister lister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumes = lister.getVolumeList();
            result = volumes.size();
        } catch (Exception ex) {
        }
        return result;
    }

    public static StorageManager getStorageManager(){
        // StorageHelper.getInstance() serves as the Context for the system service lookup.
        return (StorageManager) StorageHelper.getInstance().getSystemService(Context.STORAGE_SERVICE);
    }

    public static boolean isExternalStorageRemovable(){
        // Reports only the primary external storage, as Environment sees it.
        return Environment.isExternalStorageRemovable();
    }
}
