/*
 * Decides where the app saves files and carries out its file operations. Every save path is built
 * from the root save position in PreferenceManager plus a fixed MusiX/<category> layout. Each
 * operation then picks a FileOperator by path: files inside an authorized phone or SD document
 * tree go through DocumentFile, media URIs go through the content resolver, and everything else
 * goes through java.io. executeInit runs initSync off the calling thread, which picks a default
 * root when none is stored or the stored one can't be written. Volume discovery reads a
 * path-to-removable map, and two of its lookups record the chosen internal and SD roots in
 * CommonFileUtil's static fields.
 */
package storage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.file.CommonFileUtil;
import app.file.DocumentFileUtil;
import app.file.StorageUtils;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.UriUtils;

public class StorageAccess {
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    public static volatile StorageAccess instance;
    /**
     * Maps category keys to directory names under MusiX/; only "cache" gets a different name, the
     * dot-prefixed ".cache".
     */
    public static Map<String, String> categoryDirNames = new HashMap<>();

    static {
        categoryDirNames.put("app", "app");
        categoryDirNames.put("image", "image");
        categoryDirNames.put("audio", "audio");
        categoryDirNames.put("video", "video");
        categoryDirNames.put("folder", "folder");
        categoryDirNames.put("other", "other");
        categoryDirNames.put("cache", ".cache");
        categoryDirNames.put("download", "download");
        categoryDirNames.put("lyrics", "lyrics");
    }

    /**
     * The first call fixes which implementation is used for the rest of the process; every later
     * call returns that same object.
     */
    public static StorageAccess getInstance() {
        if (instance == null) {
            synchronized (StorageAccess.class) {
                if (instance == null) {
                    // scoped storage without legacy access gets its own implementation
                    if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                        instance = new ScopedStorageManager();
                    } else {
                        instance = new StorageAccess();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Returns at once; the root check in initSync finishes later on the localScanIo executor.
     */
    public void executeInit() {
        AppExecutors.getInstance().localScanIo().execute(this::initSync);
    }

    /**
     * Read from preferences on every call, so a root stored by setRootPath takes effect
     * immediately; it can be empty before initSync has run.
     */
    public String getRootPath() {
        return PreferenceManager.getSavePosition();
    }

    /**
     * Example: root "/storage/emulated/0" and category "image" give
     * "/storage/emulated/0/MusiX/image".
     */
    public String getSavePathByCategory(String category) {
        return getRootPath() + "/" + getRelativePathByCategory(category);
    }

    /**
     * A null or unknown key falls back to "other": "cache" gives "MusiX/.cache", while "pdf" gives
     * "MusiX/other".
     */
    public String getRelativePathByCategory(String category) {
        String catString = categoryDirNames.get(category);
        if (catString == null) {
            //未知的，就放到其他里面
            catString = categoryDirNames.get("other");
        }

        return "MusiX/" + catString;
    }

    public String getFileSavePath(String category, String fileName) {
        return getSavePathByCategory(category) + "/" + fileName;
    }

    public String getFileSavePathByDir(String dir, String fileName) {
        return dir + "/" + fileName;
    }

    /**
     * The operator may rename the file, so callers must use the path in the returned OpenedFile,
     * not the one computed here.
     */
    public OpenedFile createAndOpenFile(String category, String fileName) throws FileNotFoundException {
        String path = getFileSavePath(category, fileName);

        return getFileOperator(path).createAndOpenFile(path);
    }

    /**
     * An existing file is opened with append false, so its content is truncated.
     */
    public OpenedFile createAndOpenFileAbsolutePathIfNotExist(String path) throws FileNotFoundException {
        return createAndOpenFileAbsolutePathIfNotExist(path, false);
    }

    public OpenedFile createAndOpenFileIfNotExist(String category, String fileName) throws FileNotFoundException {
        String path = getFileSavePath(category, fileName);

        return getFileOperator(path).createAndOpenFileIfNotExist(path, false);
    }

    /**
     * A string-prefix test on the root: directories outside it always go through LocalFileOperator
     * and never through DocumentFile.
     */
    public void createDirIfNotExistsAbsolutePath(String dirAbsolutePath) {
        if (dirAbsolutePath.startsWith(getRootPath())) {
            getFileOperator(dirAbsolutePath).createDirIfNotExists(dirAbsolutePath);
        } else {
            new LocalFileOperator().createDirIfNotExists(dirAbsolutePath);
        }
    }

    public String createFileIfNotExist(String filePath) throws IOException {
        return getFileOperator(filePath).createFileIfNotExist(filePath);
    }

    public OpenedFile createOrOpenFile(String path, boolean append) throws FileNotFoundException {
        return getFileOperator(path).createAndOpenFileIfNotExist(path, append);
    }

    public String createParentDirIfNotExist(String filePath) {
        return getFileOperator(filePath).createParentDirIfNotExist(filePath);
    }

    /**
     * True when the root equals the first non-removable volume path; as a side effect,
     * findInternalPath also writes CommonFileUtil.externalRootPath.
     */
    public boolean currentLocationIsPrimary() {
        String inp = findInternalPath(getDeviceStorageInfo());
        if (TextUtils.equals(inp, getRootPath())) {
            return true;
        }

        return false;
    }

    /**
     * The operator is chosen by the destination path, not the source; any exception becomes false.
     */
    public boolean copyFile(String srcPath, String dstPath) {
        FileOperator fileOperator = null;

        try {
            fileOperator = getFileOperator(dstPath);

            return fileOperator.copyFile(srcPath, dstPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Failures, thrown ones included, are reported as false rather than thrown.
     */
    public boolean delete(String filePath) {
        FileOperator fileOperator = null;

        try {
            fileOperator = getFileOperator(filePath);

            if (LogUtils.debugEnabled) {
                Log.e("moveFile", "delete fileOperator=" + fileOperator);
            }

            return fileOperator.delete(filePath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Trace: with no volumes found, it uses the external storage directory; with only an internal
     * volume, it uses that volume; with both, it uses the internal volume when writable.
     * Otherwise, if the SD root itself isn't writable, it tries the app's external files directory
     * on the SD card and returns null when that fails too. With only an SD volume, or a writable
     * SD root, it returns sdPath.
     */
    public String findDefaultRootPath() {
        Map<String, Boolean> deviceStorageInfo = getDeviceStorageInfo();
        String sdPath = findSdCardPath(deviceStorageInfo);
        String inp = findInternalPath(deviceStorageInfo);

        if (LogUtils.debugEnabled) {
            Log.d("root_path", "findDefaultRootPath sdPath:" + sdPath + ",internalPath=" + inp);
        }

        // Both lookups see the same map, so the internal and SD choices come from one snapshot.
        if (sdPath == null && inp == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (inp != null && sdPath == null) {
            return inp;
        } else if (inp != null) {
            //inp not null and sdPath not null
            if (StorageUtils.isFileCanWrite(inp)) {
                return inp;
            }
            if (!StorageUtils.isFileCanWrite(sdPath)) {
                String path = StorageHelper.getXExternalFilesDir(sdPath).getAbsolutePath();
                if (StorageUtils.isFileCanWrite(path)) {
                    return path;
                }

                return null;
            }
        }

        return sdPath;
    }

    /**
     * The first entry whose value isn't TRUE, whether false or null, counts as internal, so the
     * result depends on the map's iteration order; the chosen path is also stored in
     * CommonFileUtil.externalRootPath.
     */
    public String findInternalPath(Map<String, Boolean> deviceStorageInfo) {
        for (String path : deviceStorageInfo.keySet()) {
            if (!Boolean.TRUE.equals(deviceStorageInfo.get(path))) {
                CommonFileUtil.externalRootPath = path;

                return path;
            }
        }

        return null;
    }

    /**
     * Unlike findSdCardPath, it skips null entries explicitly and records the match in
     * CommonFileUtil.sdCardRootPath.
     */
    public String findSDCardPath(Map<String, Boolean> storageInfo) {
        for (String path : storageInfo.keySet()) {
            Boolean removable = storageInfo.get(path);
            if (removable == null) {
                continue;
            }
            if (removable) {
                CommonFileUtil.sdCardRootPath = path;
                return path;
            }
        }

        return null;
    }

    /**
     * Same selection as findSDCardPath, but without a side effect; findDefaultRootPath uses this
     * one.
     */
    public String findSdCardPath(Map<String, Boolean> deviceStorageInfo) {
        for (String path : deviceStorageInfo.keySet()) {
            if (Boolean.TRUE.equals(deviceStorageInfo.get(path))) {
                return path;
            }
        }

        return null;
    }

    public Map<String, Boolean> getDeviceStorageInfo() {
        return StorageUtils.getDeviceStorageInfo();
    }

    /**
     * Routing: a path that UriUtils treats as a file goes to DocumentFileOperator when it lies
     * inside an authorized phone or SD tree, and to LocalFileOperator otherwise. A media URI goes
     * to MediaStoreFileOperator, and anything else goes to LocalFileOperator. A new operator is
     * built on each call.
     */
    public FileOperator getFileOperator(String filePath) {
        if (UriUtils.isFileUri(filePath)) {
            if (LogUtils.debugEnabled) {
                Log.d("moveFile", "getFileOperator targetPath=" + filePath
                        + "\nXPhoneStorage isMyChildPath=" + StorageItem.PhoneStorageSettings.isMyChildPath(filePath)
                        + "\nXPhoneStorage isAuthed=" + StorageItem.PhoneStorageSettings.isAuthed()
                        + "\nXSdCard isMyChildPath=" + StorageItem.SdCardStorageSettings.isMyChildPath(filePath)
                        + "\nXSdCard isAuthed=" + StorageItem.SdCardStorageSettings.isAuthed());
            }

            // Each tree needs both conditions: the path must lie inside it and it must be
            // authorized.
            if (StorageItem.PhoneStorageSettings.isMyChildPath(filePath)
                    && StorageItem.PhoneStorageSettings.isAuthed()) {
                return new DocumentFileOperator();
            }

            if (StorageItem.SdCardStorageSettings.isMyChildPath(filePath)
                    && StorageItem.SdCardStorageSettings.isAuthed()) {
                return new DocumentFileOperator();
            }

            return new LocalFileOperator();
        } else if (UriUtils.isMediaUri(filePath)) {
            return new MediaStoreFileOperator();
        } else {
            return new LocalFileOperator();
        }
    }

    /**
     * An empty or missing internal path falls back to the external storage directory, so this
     * never returns an empty value from the lookup.
     */
    public String getInternalPath() {
        String internalPath = findInternalPath(getDeviceStorageInfo());
        if (TextUtils.isEmpty(internalPath)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return internalPath;
    }

    /**
     * Keeps a colon-separated list of every MusiX folder ever used. Example: a stored value of
     * "/a/MusiX" with save position "/b" becomes "/a/MusiX:/b/MusiX". An empty stored value splits
     * to [""], misses the check and is replaced by the current path. A path already in the list is
     * not added again.
     */
    private void appendCurrentPaths() {
        String musicxPath = PreferenceManager.getMusicxPath();
        String[] musicxPaths = musicxPath.split(":");

        String currentPath = PreferenceManager.getSavePosition() + "/MusiX";
        if (!Arrays.asList(musicxPaths).contains(currentPath)) {
            if (TextUtils.isEmpty(musicxPath)) {
                musicxPath = currentPath;
            } else {
                musicxPath = musicxPath + ":" + currentPath;
            }

            PreferenceManager.setMusicxPath(musicxPath);
        }
    }

    /**
     * An empty save position counts as not writable. Otherwise, an authorized phone or SD location
     * is checked through DocumentFile, and every other case is checked with a plain file test.
     */
    public boolean isRootPathWritable() {
        String savePosition = PreferenceManager.getSavePosition();
        if (TextUtils.isEmpty(savePosition)) {
            return false;
        }

        if (StorageItem.currentStorageLocationIsSdCard()) {
            if (StorageItem.SdCardStorageSettings.isAuthed()) {
                return DocumentFileUtil.isDocFileCanWrite(savePosition);

            } else {
                return CommonFileUtil.isFileCanWrite(savePosition);
            }

        } else if (StorageItem.currentStorageLocationIsPhoneStorage()) {
            if (StorageItem.PhoneStorageSettings.isAuthed()) {
                return DocumentFileUtil.isDocFileCanWrite(savePosition);

            } else {
                return CommonFileUtil.isFileCanWrite(savePosition);
            }

        } else {
            return CommonFileUtil.isFileCanWrite(savePosition);
        }
    }

    /**
     * The operator is picked by the destination path; exceptions are logged only when debug
     * logging is on, and then turned into false.
     */
    public boolean moveFile(String srcPath, String dstPath) {
        FileOperator fileOperator = null;

        try {
            fileOperator = getFileOperator(dstPath);

            if (LogUtils.debugEnabled) {
                Log.e("moveFile", "moveFile fileOperator=" + fileOperator);
            }

            return fileOperator.moveFile(srcPath, dstPath);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("moveFile", "moveFile e", e);
            }

            return false;
        }
    }

    /**
     * The operator is picked by the new file's absolute path.
     */
    public boolean renameFile(File srcOldFile, File dstNewFile) {
        FileOperator fileOperator = null;

        try {
            fileOperator = getFileOperator(dstNewFile.getAbsolutePath());

            return fileOperator.renameFile(srcOldFile, dstNewFile);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false on any exception, including one from the operator lookup.
     */
    public boolean saveBytesToDisk(String savePath, byte[] data) {
        FileOperator fileOperator = null;

        try {
            fileOperator = getFileOperator(savePath);

            return fileOperator.saveBytesToDisk(savePath, data);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When authNeededNow is true, the stored position is derived from treeUri and path is only
     * logged. appendCurrentPaths must run after the preference is written so that it records the
     * new position.
     */
    public void setRootPath(String path, Uri treeUri, boolean authNeededNow) {
        if (authNeededNow) {
            PreferenceManager.setSavePosition(DocumentFileUtil.getFullPathFromTreeUri(treeUri));

        } else {
            PreferenceManager.setSavePosition(path);
        }

        if (LogUtils.debugEnabled) {
            Log.e("SettingStorageLocation", "-------setRootPath path:" + path
                    + ",authorize=" + authNeededNow + ",treeUri=" + treeUri);
        }

        appendCurrentPaths();
    }

    public OpenedFile createAndOpenFileAbsolutePathIfNotExist(String path, boolean append) throws FileNotFoundException {
        return getFileOperator(path).createAndOpenFileIfNotExist(path, append);
    }

    /**
     * Also records the result in CommonFileUtil.sdCardRootPath through findSDCardPath.
     */
    public String getSystemSdRootDir() {
        return findSDCardPath(getDeviceStorageInfo());
    }

    /**
     * Switches to the default root both when no position is stored and when the stored one can't
     * be written; findDefaultRootPath may return null, and that value is passed on as is.
     */
    public void initSync() {
        if (TextUtils.isEmpty(PreferenceManager.getSavePosition())) {
            StorageSwitcher.switchTo(findDefaultRootPath());
            return;
        }

        boolean rootPathWritable = isRootPathWritable();

        if (!rootPathWritable) {
            StorageSwitcher.switchTo(findDefaultRootPath());

        } else {
            if (LogUtils.debugEnabled) {
                Log.d("root_path", "writable:" + rootPathWritable);
            }
        }
    }

    /**
     * Pairs an open stream with the path actually used, which can differ from the requested one
     * after a rename. The stream is not closed here, so closing it falls to whoever receives it.
     */
    public static class OpenedFile {
        public String path;
        public OutputStream stream;

        public OpenedFile(String fileName, OutputStream stream) {
            this.path = fileName;
            this.stream = stream;
        }

        public OutputStream getOutputStream() {
            return stream;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Uniform file API over the three back ends, so callers of StorageAccess never branch on
     * storage type themselves.
     */
    public interface FileOperator {
        OpenedFile createAndOpenFile(String filePath) throws FileNotFoundException;

        OpenedFile createAndOpenFileIfNotExist(String filePath, boolean append) throws FileNotFoundException;

        void createDirIfNotExists(String dir);

        String createFileIfNotExist(String path) throws IOException;

        String createParentDirIfNotExist(String filePath);

        boolean copyFile(String srcPath, String dstPath);

        boolean delete(String filePath);

        boolean exist(String path);

        boolean isDirectory(String path);

        boolean moveFile(String srcPath, String dstPath);

        boolean renameFile(File srcOldFile, File dstNewFile);

        boolean saveBytesToDisk(String savePath, byte[] data);

        /**
         * Joins the directory and the name with File.separator before delegating to the
         * single-path delete.
         */
        boolean delete(String destDir, String destFileName);
    }

    /**
     * The constructor is private, so only code inside StorageAccess, such as getFileOperator,
     * creates instances. Existence checks use java.io.File, while creation and writes go through
     * DocumentFile.
     */
    public static class DocumentFileOperator implements FileOperator {
        private DocumentFileOperator() {
        }

        @Override
        public OpenedFile createAndOpenFile(String filePath) throws FileNotFoundException {
            // fileRename may change the name, and the returned OpenedFile carries the new path.
            filePath = CommonFileUtil.fileRename(filePath);
            DocumentFile documentFile = DocumentFileUtil.getDocumentFile(new File(filePath), false, true);
            // Opened in the content resolver's default write mode.
            OutputStream outputStream = StorageHelper.getInstance().getContentResolver()
                    .openOutputStream(documentFile.getUri());

            return new OpenedFile(filePath, outputStream);
        }

        @Override
        public OpenedFile createAndOpenFileIfNotExist(String filePath, boolean append) throws FileNotFoundException {
            // An existing file is opened under its own name, in mode "wt", or "wa" when appending.
            // A missing one goes through createAndOpenFile and may be renamed.
            if (new File(filePath).exists()) {
                DocumentFile documentFile = DocumentFileUtil.getDocumentFile(new File(filePath), false, true);
                // "wt" truncates the existing content and "wa" appends to it.
                String badge = "wt";
                if (append) {
                    badge = "wa";
                }

                OutputStream outputStream = StorageHelper.getInstance()
                        .getContentResolver().openOutputStream(documentFile.getUri(), badge);
                return new OpenedFile(filePath, outputStream);

            } else {
                return createAndOpenFile(filePath);
            }
        }

        @Override
        public void createDirIfNotExists(String dir) {
            // Existence is tested through java.io.File; only creation goes through the document
            // tree.
            if (!new File(dir).exists()) {
                DocumentFileUtil.getDocumentFile(new File(dir), true, true);
            }
        }

        @Override
        public String createFileIfNotExist(String path) {
            // Returns the path unchanged, unlike the create-and-open methods, which may rename it.
            if (new File(path).exists()) {
                return path;
            }

            DocumentFileUtil.getDocumentFile(new File(path), false, true);
            return path;
        }

        @Override
        public String createParentDirIfNotExist(String filePath) {
            // Returns the possibly renamed path, which callers should use in place of the one they
            // passed.
            filePath = CommonFileUtil.fileRename(filePath);
            DocumentFileUtil.getDocumentFile(new File(filePath), false, true);

            return filePath;
        }

        @Override
        public boolean copyFile(String srcPath, String dstPath) {
            return DocumentFileUtil.copyFile(srcPath, dstPath);
        }

        @Override
        public boolean delete(String filePath) {
            return DocumentFileUtil.deleteFile(filePath);
        }

        @Override
        public boolean exist(String path) {
            return new File(path).exists();
        }

        @Override
        public boolean isDirectory(String path) {
            return new File(path).isDirectory();
        }

        @Override
        public boolean moveFile(String srcPath, String dstPath) {
            return DocumentFileUtil.moveFile(srcPath, dstPath);
        }

        @Override
        public boolean renameFile(File srcOldFile, File dstNewFile) {
            return DocumentFileUtil.renameFile(srcOldFile, dstNewFile);
        }

        @Override
        public boolean saveBytesToDisk(String savePath, byte[] data) {
            return DocumentFileUtil.saveBytesToDisk(savePath, data);
        }

        @Override
        public boolean delete(String destDir, String destFileName) {
            // Example: "/a/b" and "x.mp3" give "/a/b/x.mp3".
            return delete(destDir + File.separator + destFileName);
        }
    }

    /**
     * Works directly on java.io.File; like DocumentFileOperator, it is created only from inside
     * StorageAccess.
     */
    public static class LocalFileOperator implements FileOperator {
        private LocalFileOperator() {
        }

        @Override
        public OpenedFile createAndOpenFile(String filePath) throws FileNotFoundException {
            filePath = CommonFileUtil.fileRename(filePath);
            File file = new File(filePath);

            try {
                // getParentFile is null for a bare name such as "x.mp3"; the NullPointerException
                // is rethrown with the path in its message.
                file.getParentFile().mkdirs();
            } catch (NullPointerException e) {
                throw new NullPointerException(String.format("%s(path:%s)", e.getMessage(), filePath));
            }

            // FileOutputStream creates the file, or truncates it if it already exists.
            return new OpenedFile(filePath, new FileOutputStream(file));
        }

        @Override
        public OpenedFile createAndOpenFileIfNotExist(String filePath, boolean append) throws FileNotFoundException {
            // An existing file keeps its name and honours append; a missing one goes through
            // createAndOpenFile, where it may be renamed.
            if (new File(filePath).exists()) {
                return new OpenedFile(filePath, new FileOutputStream(filePath, append));
            }

            return createAndOpenFile(filePath);
        }

        @Override
        public void createDirIfNotExists(String dir) {
            File file = new File(dir);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (NullPointerException e) {
                    throw new NullPointerException(String.format("%s(path:%s)", e.getMessage(), dir));
                }
            }
        }

        @Override
        public String createFileIfNotExist(String path) throws IOException {
            File file = new File(path);
            if (file.exists()) {
                return path;
            }

            try {
                file.getParentFile().mkdirs();
            } catch (NullPointerException e) {
                throw new NullPointerException(String.format("%s(path:%s)", e.getMessage(), path));
            }

            // The boolean result of createNewFile is not checked; an IOException propagates to the
            // caller.
            file.createNewFile();

            return path;
        }

        @Override
        public String createParentDirIfNotExist(String filePath) {
            // Only the parent directories are created; the returned, possibly renamed path is the
            // one to write to.
            filePath = CommonFileUtil.fileRename(filePath);
            File file = new File(filePath);

            try {
                file.getParentFile().mkdirs();
            } catch (NullPointerException e) {
                throw new NullPointerException(String.format("%s(path:%s)", e.getMessage(), filePath));
            }

            return filePath;
        }

        @Override
        public boolean copyFile(String srcPath, String dstPath) {
            return CommonFileUtil.copyFile(srcPath, dstPath);
        }

        @Override
        public boolean delete(String filePath) {
            return CommonFileUtil.deleteFile(filePath);
        }

        @Override
        public boolean exist(String path) {
            return new File(path).exists();
        }

        @Override
        public boolean isDirectory(String path) {
            return new File(path).isDirectory();
        }

        @Override
        public boolean moveFile(String srcPath, String dstPath) {
            return CommonFileUtil.moveFile(srcPath, dstPath);
        }

        @Override
        public boolean renameFile(File srcOldFile, File dstNewFile) {
            return CommonFileUtil.renameFile(srcOldFile, dstNewFile);
        }

        @Override
        public boolean saveBytesToDisk(String savePath, byte[] data) {
            return CommonFileUtil.saveBytesToDisk(savePath, data);
        }

        @Override
        public boolean delete(String destDir, String destFileName) {
            return delete(destDir + File.separator + destFileName);
        }
    }

    /**
     * Paths are treated as content URI strings and parsed with Uri.parse.
     */
    public static class MediaStoreFileOperator implements FileOperator {
        @Override
        public OpenedFile createAndOpenFile(String filePath) {
            return null;
        }

        @Override
        public OpenedFile createAndOpenFileIfNotExist(String filePath, boolean append) {
            return null;
        }

        @Override
        public void createDirIfNotExists(String dir) {
        }

        @Override
        public String createFileIfNotExist(String path) {
            return null;
        }

        @Override
        public String createParentDirIfNotExist(String filePath) {
            return null;
        }

        @Override
        public boolean copyFile(String srcPath, String dstPath) {
            return false;
        }

        @Override
        public boolean delete(String filePath) {
            // True only when at least one row was deleted.
            return StorageHelper.getInstance().getContentResolver().delete(Uri.parse(filePath), null, null) > 0;
        }

        @Override
        public boolean exist(String path) {
            Cursor cursor = null;
            try {
                // A path exists when the query returns at least one row; the cursor is closed in
                // finally even if getCount throws.
                cursor = StorageHelper.getInstance().getContentResolver().query(Uri.parse(path),
                        null, null, null, null);
                return cursor.getCount() > 0;

            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }

        @Override
        public boolean isDirectory(String path) {
            return false;
        }

        @Override
        public boolean moveFile(String srcPath, String dstPath) {
            return false;
        }

        @Override
        public boolean renameFile(File srcOldFile, File dstNewFile) {
            return false;
        }

        @Override
        public boolean saveBytesToDisk(String savePath, byte[] bytes) {
            return false;
        }

        @Override
        public boolean delete(String destDir, String destFileName) {
            return false;
        }
    }
}
