/*
 * Lists the device's storage volumes and wraps each one in a StorageVolumeWrapper, which hides how
 * that volume was obtained. getVolumeList is the single entry point. It chooses one of four
 * private strategies from StorageHelper's check and the SDK level. Every strategy catches any
 * Throwable and returns whatever it has collected so far, so the result may be empty or partial
 * but is never null.
 */
package com.ralriren.manager;

import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.util.StorageHelper;

import storage.ReflectedStorageVolume;
import storage.StorageVolumeApi24;
import storage.StorageVolumeApi30;
import storage.StorageVolumeWrapper;
import storage.VolumeStorageLocation;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageVolumeLister {

    /**
     * All four strategies query this StorageManager. The ReflectedStorageVolume path also passes
     * it on to each wrapper.
     */
    public StorageManager storageManager;

    public StorageVolumeLister(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    /**
     * This path works before API 24 and calls StorageManager's getVolumeList through reflection.
     * It reads the returned array with java.lang.reflect.Array, so the element type does not have
     * to be known at compile time.
     */
    private List<StorageVolumeWrapper> getVolumeListBelow24() {
        List<StorageVolumeWrapper> volumeList = new ArrayList<>();
        try {
            Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
            Object storageVolumes = getVolumeList.invoke(storageManager);
            int length = Array.getLength(storageVolumes);

            for (int i = 0; i < length; i++) {
                Object storageVolume = Array.get(storageVolumes, i);
                volumeList.add(new ReflectedStorageVolume(storageVolume, storageManager));
            }
        } catch (Throwable ignored) {
        }
        return volumeList;
    }

    /**
     * These three platform paths read StorageManager.getStorageVolumes the same way and differ
     * only in the wrapper class built for each volume.
     */
    @RequiresApi(api = 24)
    private List<StorageVolumeWrapper> getVolumeListOver24() {
        List<StorageVolumeWrapper> volumeList = new ArrayList<>();
        try {
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (int i = 0; i < storageVolumes.size(); i++) {
                StorageVolume storageVolume = storageVolumes.get(i);
                volumeList.add(new StorageVolumeApi24(storageVolume));
            }
        } catch (Throwable ignored) {
        }
        return volumeList;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private List<StorageVolumeWrapper> getVolumeListOver29() {
        List<StorageVolumeWrapper> volumeList = new ArrayList<>();
        try {
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (int i = 0; i < storageVolumes.size(); i++) {
                StorageVolume storageVolume = storageVolumes.get(i);
                volumeList.add(new VolumeStorageLocation(storageVolume));
            }
        } catch (Throwable ignored) {
        }
        return volumeList;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private List<StorageVolumeWrapper> getVolumeListOver30() {
        List<StorageVolumeWrapper> volumeList = new ArrayList<>();
        try {
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (int i = 0; i < storageVolumes.size(); i++) {
                StorageVolume storageVolume = storageVolumes.get(i);
                volumeList.add(new StorageVolumeApi30(storageVolume));
            }
        } catch (Throwable ignored) {
        }
        return volumeList;
    }

    /**
     * StorageHelper's check comes first, so when it is true, VolumeStorageLocation wrappers are
     * used even on API 30 and above. Otherwise the SDK level decides: SDK 30 gives
     * StorageVolumeApi30, SDK 26 gives StorageVolumeApi24, and SDK 23 uses reflection.
     */
    @NonNull
    public List<StorageVolumeWrapper> getVolumeList() {
        if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
            return getVolumeListOver29();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getVolumeListOver30();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getVolumeListOver24();
        }

        return getVolumeListBelow24();
    }
}
