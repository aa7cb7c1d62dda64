/*
 * Works out where the storage root lives and publishes two values: a label (phone storage or SD
 * folder) and whether the root lies inside the app's own directory. The work runs on a background
 * executor and results are sent with postValue. The constructor triggers the first load, and
 * SettingsActivity calls loadStorageLocation again after the user picks a new location.
 */
package com.ralriren.ui.settings;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import storage.StorageAccess;
import storage.StorageVolumeWrapper;

import java.util.List;

import app.res.StringResources;
import app.util.AppExecutors;
import app.util.StorageHelper;
import app.util.StorageUtils;

public class SettingsViewModel extends AndroidViewModel {
    public MutableLiveData<String> storageLocation = new MutableLiveData<>();
    public MutableLiveData<Boolean> storageLocationIsPrivateDir = new MutableLiveData<>();

    public SettingsViewModel(@NonNull Application application) {
        super(application);

        // The first load starts at construction, so the observers may get values without any
        // explicit call.
        loadStorageLocation();
    }

    public LiveData<String> getStorageLocation() {
        return storageLocation;
    }

    public LiveData<Boolean> getStorageLocationIsPrivateDir() {
        return storageLocationIsPrivateDir;
    }

    public void loadStorageLocation() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<StorageVolumeWrapper> infoList = StorageUtils.getDeviceStorageInfoList();
            String rootPath = StorageAccess.getInstance().getRootPath();
            // A root path containing the package name is treated as app-private storage.
            storageLocationIsPrivateDir.postValue(rootPath.contains(getApplication().getPackageName()));
            // The first volume that contains the root path decides the label
            for (StorageVolumeWrapper wrapper : infoList) {
                String compatPath = wrapper.getCompatPath();
                // Empty paths are skipped because startsWith("") is true for every path. If no
                // volume matches, storageLocation keeps its previous value.
                if (!TextUtils.isEmpty(compatPath) && rootPath.startsWith(compatPath)) {
                    // Only a primary, non-removable volume counts as phone storage; any other
                    // matching volume gets the SD folder label.
                    boolean isPhoneStorage = wrapper.isPrimary() && !wrapper.isRemovable();
                    storageLocation.postValue(isPhoneStorage ? StorageHelper.getInstance().getString(StringResources.phone_storage) : StorageHelper.getInstance().getString(StringResources.sd_folder));
                    break;
                }
            }
        });
    }
}
