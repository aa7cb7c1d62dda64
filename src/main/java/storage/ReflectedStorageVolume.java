/*
 * Reads facts about a storage volume by calling its methods through reflection, for a volume
 * object whose type is only known at runtime. Each getter looks up a method by name on the wrapped
 * object's class, invokes it, and returns null or false if the lookup, the call or the cast fails.
 * getVolumeState asks the StorageManager instead, passing the path from getPath.
 */
package storage;

import android.os.storage.StorageManager;

import java.lang.reflect.Method;

/**
 * Accesses a storage volume object through reflection.
 */
public class ReflectedStorageVolume extends StorageVolumeWrapper {
    public StorageManager storageManager;

    public ReflectedStorageVolume(Object storageVolume, StorageManager storageManager) {
        super(storageVolume);
        this.storageManager = storageManager;
    }

    @Override
    public String getPath() {
        try {
            // getDeclaredMethod only finds methods declared on the runtime class itself, not
            // inherited ones, so the lookup fails when getPath lives on a superclass.
            Method method_getPath = volume.getClass().getDeclaredMethod("getPath");

            return (String) method_getPath.invoke(volume);

        } catch (Exception e) {
            //ignore
        }

        return null;
    }

    @Override
    public String getUuid() {
        try {
            Method method = volume.getClass().getDeclaredMethod("getUuid");

            return (String) method.invoke(volume);

        } catch (Exception e) {
            //ignore
        }

        return null;
    }

    @Override
    public String getVolumeState() {
        try {
            // getMethod finds public methods, inherited ones included; if getPath returned null,
            // that null is passed as the path argument.
            Method method_getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);

            return (String) method_getVolumeState.invoke(storageManager, getPath());

        } catch (Exception e) {
            //ignore
        }

        return null;
    }

    @Override
    public boolean isPrimary() {
        try {
            Method method_isPrimary = volume.getClass().getDeclaredMethod("isPrimary");

            // A null result fails to unbox and throws inside the try, so the method returns false.
            return (Boolean) method_isPrimary.invoke(volume);

        } catch (Exception e) {
            //ignore
        }

        return false;
    }

    @Override
    public boolean isRemovable() {
        try {
            Method method_isRemovable = volume.getClass().getDeclaredMethod("isRemovable");

            return (Boolean) method_isRemovable.invoke(volume);

        } catch (Exception e) {
            //ignore
        }

        return false;
    }
}
