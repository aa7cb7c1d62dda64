/*
 * Keeps a device id of the form "<id>_<yyyyMMdd>" in both preferences and a hidden file in
 * internal storage, and reconciles the two copies. loadUserDeviceIdIfNeed does a quick check and
 * schedules getUserDeviceIdSync on a background executor. The generatingId flag lets only one load
 * run at a time, and the load then takes either the file-backed path or the preferences-only path.
 * The file's last-modified time is stored under "x_did_file_create_time" so a changed file is
 * detected and read again.
 */
package app.util;

import android.text.TextUtils;

import storage.StorageAccess;

import app.prefs.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIdLoader {

    /**
     * Set while a load runs. compareAndSet lets a concurrent caller skip the load at once instead
     * of waiting for it.
     */
    public static final AtomicBoolean generatingId = new AtomicBoolean(false);

    private DeviceIdLoader() {
    }

    /**
     * Accepts an id only if it is non-empty, has no U+FFFD replacement characters, and splits on
     * "_" into at least two parts. The last part must be 8 characters long. The first part must be
     * 45 or 36 characters, or 45 or 56 when the id starts with the fixed prefix checked below.
     */
    public static boolean checkDidValid(String did) {
        if (android.text.TextUtils.isEmpty(did) || did.contains("\uFFFD")) {
            return false;
        }
        String dids[] = did.split("_");
        if (dids.length < 2) {
            return false;
        }
        if (dids[dids.length - 1].length() != 8)// suffix is the yyyyMMdd date
        {
            return false;
        }

        if (did.startsWith("com.pelnotra.mena")) {
            return dids[0].length() == 45 || dids[0].length() == 56;
        }
        return dids[0].length() == 45 || dids[0].length() == 36;
    }

    /**
     * Deletes a directory that sits at the id file's path, so that a file can be written there.
     */
    private static void checkXdidPath(File file) {
        if (file.exists() && file.isDirectory()) {
            StorageAccess.getInstance().delete(file.getAbsolutePath());
        }
    }

    /**
     * File.lastModified returns 0 for a missing file, so a missing file always counts as changed.
     * An existing file counts as changed when its time differs from the recorded one.
     */
    private static boolean didFileChanged(File xdidFile) {
        long recordTimeFocus = PreferenceManager.getLong("x_did_file_create_time", -1L);
        long lastModify = xdidFile.lastModified();
        return 0 == lastModify || lastModify != recordTimeFocus;
    }

    /**
     * A random UUID string is 36 characters, so this output, such as "<uuid>_<yyyyMMdd>", passes
     * checkDidValid.
     */
    private static String generateXid() {
        return UUID.randomUUID() + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd");
    }

    //this function will load device id on current thread.
    //If call from main thread, will cause anr. If call from other thread, no influence.
    public static void getUserDeviceIdSync() {
        // Logs and returns without effect when another load already holds the flag.
        if (LogUtils.debugEnabled)
            LogUtils.logError("GetXid", "sync isGeneratingID=" + generatingId.get());
        // Only the caller that changes the flag from false to true runs the load. The finally
        // block resets the flag even after a failure.
        if (generatingId.compareAndSet(false, true)) {
            try {
                // The throw lands in the catch below, so nothing is loaded or written without
                // storage permission.
                if (!StoragePermissions.hasStoragePermission()) {
                    throw new Exception("no storage permission");
                }
                if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                    loadDeviceIdSyncInternalWhenNoStorageLegacy();
                } else {
                    loadDeviceIdSyncInternal();
                }
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logErrorWithThrowable("GetXid", "load device id failed", e);
                }
            } finally {
                generatingId.set(false);
            }
        }
    }

    //must be call it background thread
    private static synchronized void loadDeviceIdSyncInternal() {
        // If the file is unchanged and the preference id is valid, nothing happens. Otherwise a
        // valid id in the file wins and is copied to preferences. Failing that, a valid preference
        // id is written to the file. If neither is valid, a new id is generated and saved to both.
        String mSampleDevice_Id = PreferenceManager.getDevice_Id();
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("GetXid", "shareP saved did:" + mSampleDevice_Id);
        File xidFile = xDidFile();
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("GetXid", "choose save path:" + xidFile.getAbsolutePath());
        // On the first run this seeds the recorded time with the file's current time, so an
        // existing file is not treated as changed.
        recordDidFileIfNeed(xidFile);
        if (didFileChanged(xidFile)||!checkDidValid(mSampleDevice_Id)) {
            String deviceId = readXidFromFile(xidFile);
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("GetXid", "file saved did:" + deviceId);
            if(checkDidValid(deviceId)){//check file
                if (!TextUtils.equals(mSampleDevice_Id, deviceId)){
                    PreferenceManager.setDevice_Id(deviceId);
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug("GetXid", "spdid != fileDid,save file did to sp");
                } else {
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug("GetXid", "spdid == fileDid,do nothing");
                }
                // Recording the time now makes the next didFileChanged check see the file as
                // unchanged.
                recordDidFileTimeFocus(xidFile);
            } else {
                if(checkDidValid(mSampleDevice_Id)){
                    saveXidToFile(xidFile, mSampleDevice_Id);
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug("GetXid", "fileDid is invalid,save sp did to file");
                } else {
                    // Removes any directory blocking the path before the new id is written there.
                    checkXdidPath(xidFile);
                    String did = generateXid();
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug("GetXid", "generate new did:" + did);
                    PreferenceManager.setDevice_Id(did);
                    saveXidToFile(xidFile, did);
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug("GetXid", "save new did to file and sp");
                }
            }
        } else {
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("GetXid", "do nothing");
        }
    }

    /**
     * Used when only app-scoped storage is available: preferences alone hold the id, and a new one
     * is generated when the stored id is invalid.
     */
    private static synchronized void loadDeviceIdSyncInternalWhenNoStorageLegacy(){
        String mSampleDevice_Id = PreferenceManager.getDevice_Id();
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("GetXid", "shareP saved did:" + mSampleDevice_Id);
        if (!checkDidValid(mSampleDevice_Id)){
            String did = generateXid();
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("GetXid", "generate new did:" + did);
            PreferenceManager.setDevice_Id(did);
        } else {
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("GetXid", "do nothing");
        }
    }

    public static void loadUserDeviceIdIfNeed() {

        // The check runs on the caller's thread and reads preferences and file metadata; the load
        // itself runs on the localScanIo executor.
        if (needReloadDid()) {
            AppExecutors.getInstance().localScanIo().execute(DeviceIdLoader::getUserDeviceIdSync);
        } else {
            if (LogUtils.debugEnabled)
                LogUtils.logError("GetXid", "no need reload did");
        }
    }

    /**
     * A reload is needed only when storage permission is held and either the preference id is
     * invalid or the file has changed.
     */
    private static boolean needReloadDid() {
        return StoragePermissions.hasStoragePermission()
                && (!checkDidValid(PreferenceManager.getDevice_Id())
                || didFileChanged(xDidFile()));
    }

    /**
     * Reads at most 300 bytes in a single read call. Any failure, including an empty file where
     * read returns -1, yields "".
     */
    private static String readXidFromFile(File file) {
        String did = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buf = new byte[300];
            int read = fileInputStream.read(buf, 0, buf.length);
            did = new String(buf, 0, read);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                LogUtils.logError("GetXid", "read from file x_did failed:" + e.toString());
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return did;
    }

    private static void recordDidFileIfNeed(File file) {
        if(!PreferenceManager.contains("x_did_file_create_time")){
            PreferenceManager.putLong("x_did_file_create_time", file.lastModified());
        }
    }

    private static void recordDidFileTimeFocus(File file) {
        PreferenceManager.putLong("x_did_file_create_time", file.lastModified());
    }

    /**
     * Encodes the id with the platform default charset. The file time is recorded whatever
     * saveBytesToDisk returns.
     */
    private static void saveXidToFile(File outFile, String did) {
        if (LogUtils.debugEnabled)
            LogUtils.logError("GetXid", "saveXidToFile device_id=" + did);
        try {
            byte[] bytes = did.getBytes();
            boolean result = StorageAccess.getInstance().saveBytesToDisk(outFile.getAbsolutePath(), bytes);
            recordDidFileTimeFocus(outFile);
            if (LogUtils.debugEnabled)
                LogUtils.logError("GetXid", "saveXidToFile success:" + result);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                LogUtils.logErrorWithThrowable("GetXid", "saveXidToFile failed=", e);
        }
    }

    /**
     * The single hidden file ".mxx_did" under StorageAccess's internal path, which every
     * file-based method here reads or writes.
     */
    private static File xDidFile() {
        return new File(StorageAccess.getInstance().getInternalPath(), ".mxx_did");
    }
}
