/*
 * Adapts a platform StorageVolume on API 24 and above: state, uuid and the primary and removable
 * flags come from its public getters. Only the path is read through reflection, and it is null
 * when that lookup fails.
 */
package storage;

import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

/**
 * Wraps android.os.storage.StorageVolume on api 24 and above.
 */
@RequiresApi(api = 24)
public class StorageVolumeApi24 extends StorageVolumeWrapper {
    public StorageVolumeApi24(StorageVolume storageVolume) {
        super(storageVolume);
    }

    @Override
    public String getVolumeState() {
        // Returns the platform's media state string for this volume, with no reflection involved.
        return ((StorageVolume) volume).getState();
    }

    @Override
    public String getPath() {
        // getPath is hidden, so it is called through reflection
        try {
            // Failures in the method lookup, the call or the cast all end in the catch, which
            // leads to null.
            Method method_getPath = volume.getClass().getDeclaredMethod("getPath");

            return (String) method_getPath.invoke(volume);

        } catch (Exception e) {
            //ignore
        }

        return null;
    }

    @Override
    public String getUuid() {
        return ((StorageVolume) volume).getUuid();
    }

    @Override
    public boolean isPrimary() {
        return ((StorageVolume) volume).isPrimary();
    }

    @Override
    public boolean isRemovable() {
        return ((StorageVolume) volume).isRemovable();
    }

}
