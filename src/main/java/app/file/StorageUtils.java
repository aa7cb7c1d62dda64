/*
 * Answers storage questions: free and total space at the configured save location via StatFs,
 * which volumes are mounted, and which file system path a Storage Access Framework tree URI points
 * to. Tree document ids have the form "volume:relative/path". getFullPathFromTreeUri splits that
 * id with getVolumeIdFromTreeUri and getDocumentPathFromTreeUri, and resolves the volume part to a
 * mount path with getVolumePath. Most methods catch exceptions and return a fallback (null, an
 * empty or partial map, zeros, or a fixed size) instead of throwing.
 */
package app.file;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import com.ralriren.manager.StorageVolumeLister;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.StorageHelper;
import storage.StorageVolumeWrapper;

public class StorageUtils {
    public static final String TAG = "g";

    /**
     * Free bytes at the saved location, or at the cache directory when no location is saved. If
     * StatFs cannot be built, it reports 104,857,600 bytes (100 MB).
     */
    public static long getAvailableSpare() {
        StatFs statFs = null;
        try {
            String value = PreferenceManager.getSavePosition();
            String root_path = !TextUtils.isEmpty(value) ? value : StorageHelper.getInstance().getCacheDir().getAbsolutePath();
            statFs = new StatFs(root_path);
        } catch (Exception e) {
        }
        if (statFs == null) {
            return 100 * 1024 * 1024;
        }

        long number_count = statFs.getAvailableBlocksLong();

        long value_size = statFs.getBlockSizeLong();
        // For example, 25,000 free blocks of 4096 bytes give 102,400,000 bytes.
        return (number_count * value_size);
    }

    /**
     * Maps each mounted volume's path to whether it is removable. A repeated path keeps the last
     * value. An exception returns whatever entries were collected before it.
     */
    public static Map<String, Boolean> getDeviceStorageInfo() {
        Map<String, Boolean> storageList = new HashMap<>();
        try {
            String path;
            StorageManager storageManager = getStorageManager();
            StorageVolumeLister storageVolumeLister = new StorageVolumeLister(storageManager);

            List<StorageVolumeWrapper> list = storageVolumeLister.getVolumeList();
            for (int i = 0; i < list.size(); i++) {
                StorageVolumeWrapper volume = list.get(i);
                path = volume.getPath();
                if (LogUtils.debugEnabled) {
                    Log.d("root_path", "getDeviceStorageInfo path:" + path + ",isRemovable=" + volume.isRemovable() + ",getVolumeState=" + volume.getVolumeState());
                }
                // Volumes with an empty path or any state other than "mounted" are left out.
                if (!TextUtils.isEmpty(path) && "mounted".equals(volume.getVolumeState())) {
                    storageList.put(path, volume.isRemovable());
                }
            }
        } catch (Exception e) {
        }
        return storageList;
    }

    /**
     * For example, "primary:Download/x" gives "Download/x". Java's split drops trailing empty
     * strings, so "primary:" gives one element and the result is the separator.
     */
    public static String getDocumentPathFromTreeUri(Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        if ((split.length >= 2) && (split[1] != null)) {
            return split[1];
        } else {
            return File.separator;
        }
    }

    /**
     * Returns the first removable root that is a string prefix of the file's canonical path. It
     * returns null when no root matches or when canonicalizing the file fails.
     */
    public static String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Finds the removable roots by taking the app's external files directories other than the
     * primary one and cutting each at "/Android/data". For example,
     * "/storage/X/Android/data/pkg/files/external" gives "/storage/X".
     */
    private static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        for (File file : StorageHelper.getInstance().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(StorageHelper.getInstance().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                // A directory without that marker is logged and skipped rather than guessed at.
                if (index < 0) {
                    LogUtils.logError(TAG, "Unexpected external file dir: "
                            + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    /**
     * The path is built by plain string concatenation, so filePath should not end in a separator,
     * otherwise the result contains a double slash.
     */
    public static File getExternalFileDir(Context mContext, String filePath) {
        String SDCARD_DATA_PATH = "/Android/data/" + mContext.getPackageName() + "/files/";
        return new File(filePath + SDCARD_DATA_PATH);
    }

    /**
     * For example, volume path "/storage/emulated/0" and doc id "primary:Download" give
     * "/storage/emulated/0/Download". A null URI or an exception gives null; an unresolved volume
     * gives the separator.
     */
    public static String getFullPathFromTreeUri(Uri treeUri) {
        if (treeUri == null) return null;
        String volumePath;
        String voumeId;
        try {
            voumeId = getVolumeIdFromTreeUri(treeUri);
            volumePath = getVolumePath(voumeId);

            if (volumePath == null)
                return File.separator;
            // Trailing separators are stripped from both parts so the join below never doubles
            // them.
            if (volumePath.endsWith(File.separator))
                volumePath = volumePath.substring(0, volumePath.length() - 1);
            String documentPath = getDocumentPathFromTreeUri(treeUri);
            if (documentPath.endsWith(File.separator))
                documentPath = documentPath.substring(0, documentPath.length() - 1);
            // A document path that was only "/" is empty after stripping, so the volume root
            // itself is returned.
            if (documentPath.length() > 0) {
                if (documentPath.startsWith(File.separator))
                    return volumePath + documentPath;
                return volumePath + File.separator + documentPath;
            }
            return volumePath;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns {available, total} in bytes at the saved location. Both stay 0 when StatFs cannot be
     * built for that path.
     */
    public static long[] getSpace() {
        long[] space_size = new long[2];
        StatFs statFs = null;
        try {
            String value = PreferenceManager.getSavePosition();
            statFs = new StatFs(value);
        } catch (Exception e) {
        }
        if (statFs == null) return space_size;
        long number_count = statFs.getAvailableBlocksLong();
        long total_count = statFs.getBlockCountLong();
        long value_size = statFs.getBlockSizeLong();
        space_size[0] = number_count * value_size;
        space_size[1] = total_count * value_size;
        return space_size;
    }

    public static String[] getSpaceWithMB() {
        long[] space_size = StorageUtils.getSpace();
        String[] space_size_with_mb = new String[space_size.length];
        for (int i = 0; i < space_size.length; i++) {
            // Shifting right by 20 divides by 1,048,576 and truncates, so 1,610,612,736 bytes
            // become "1536".
            space_size_with_mb[i] = String.valueOf(space_size[i] >> 20);
        }
        return space_size_with_mb;
    }

    private static StorageManager getStorageManager() {
        StorageManager storageManager = (StorageManager) StorageHelper.getInstance().getSystemService(Context.STORAGE_SERVICE);
        return storageManager;
    }

    /**
     * Returns the part before the first colon, so "primary:Download" gives "primary". An id made
     * only of colons splits to an empty array, and the method returns null.
     */
    public static String getVolumeIdFromTreeUri(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        LogUtils.logError("test", "getVolumeIdFromTreeUri docId=" + docId);
        if (split.length > 0)
            return split[0];
        else
            return null;
    }

    /**
     * Reaches the volume list through reflection on StorageManager.getVolumeList and the
     * StorageVolume getters. It returns null when no volume matches or when any reflective call
     * throws.
     */
    public static String getVolumePath(String volumeId) {
        try {
            StorageManager storageManager = (StorageManager) StorageHelper.getInstance().getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getUuid = storageVolumeClazz.getMethod("getUuid");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
            Object result = getVolumeList.invoke(storageManager);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

                // primary volume?
                if (primary != null && primary && "primary".equals(volumeId)) {
                    return (String) getPath.invoke(storageVolumeElement);
                }
                // other volumes?
                if (uuid != null) {
                    if (uuid.equals(volumeId))
                        return (String) getPath.invoke(storageVolumeElement);
                }
            }

            // not found.
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Applies the same primary-then-UUID matching as getVolumePath, but through the volume
     * lister's wrappers instead of reflection. Any exception gives null.
     */
    public static String getVolumePathByVolumeId(String volumeId) {
        StorageVolumeLister storageVolumeLister;
        try {
            storageVolumeLister = new StorageVolumeLister(getStorageManager());
            List<StorageVolumeWrapper> volumeList = storageVolumeLister.getVolumeList();
            for (int i = 0; i < volumeList.size(); i++) {
                StorageVolumeWrapper storageVolume = volumeList.get(i);
                // primary volume?
                if (storageVolume.isPrimary() && "primary".equals(volumeId)) {
                    return storageVolume.getPath();
                }
                // other volumes?
                String uuid = storageVolume.getUuid();
                if (uuid != null && uuid.equals(volumeId))
                    return storageVolume.getPath();
                }
        } catch (Exception e) {

        }
        return null;
    }

    public static boolean isAvailableSpace(long size) {
        long available_size = StorageUtils.getAvailableSpare();
        // The comparison is strict, so free space exactly equal to size counts as not enough.
        return available_size > size;
    }

    /**
     * Tests write access by creating and then deleting a file named after the current time.
     * createNewFile returns false if that name already exists, and an IOException, such as from a
     * missing directory, gives false.
     */
    public static boolean isFileCanWrite(String path){
        File file=new File(path, System.currentTimeMillis()+".cache");
        try {
            boolean created = file.createNewFile();
            file.delete();
            return created;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isAvailableSpace(String path, long size) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("SDCardSizeUtil", "path:" + path);
        }
        StatFs statFs = null;
        try {
            statFs = new StatFs(path);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("SDCardSizeUtil", "Exception=:", e);
            }
        }
        // A path StatFs rejects is treated as having no space.
        if (statFs == null) return false;
        long count = statFs.getAvailableBlocksLong();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("SDCardSizeUtil", "available:" + count + " and path:" + path);
        }
        long left = count * statFs.getBlockSizeLong();
        return left > size;
    }
}
