/*
 * Works out where downloads are saved on Android 10 and later, where a save location may be a
 * plain filesystem path or a Storage Access Framework tree URI kept in preferences. setRootPath
 * stores the chosen location as the save position, adds it to a semicolon-separated list of known
 * roots, and adds a derived subfolder to a second list. initSync falls back to findDefaultRootPath
 * when no position is stored or the root is not writable. The path builders join a relative name
 * onto a tree's document ID to make child document URIs, and getFileOperator hands tree URIs to
 * ScopedFileOperator, which passes each file action to DocumentFileUtil2.
 */
package storage;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import app.file.DocumentFileUtil;
import app.file.DocumentFileUtil2;
import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.UriUtils;

/**
 * Each override first checks whether the stored root or the given path is a tree or content URI
 * and only then builds document URIs; other inputs go to the StorageAccess behaviour.
 */
@RequiresApi(value = Build.VERSION_CODES.Q)
public class ScopedStorageManager extends StorageAccess {
    /**
     * Adds a subfolder of the save position, under a fixed name, to the all-paths preference. For
     * a tree URI the subfolder becomes a child document ID: a volume root ID such as 'primary:'
     * gets the name appended directly ('primary:' + name), while a deeper ID such as
     * 'primary:Music' gets a slash first ('primary:Music/' + name). A plain path just gets '/' and
     * the name.
     */
    private void appendCurrentPaths() {
        String paths = PreferenceManager.getAllMXPaths();
        String[] allPaths = paths.split(";");
        String basePath = PreferenceManager.getSavePosition();
        if(LogUtils.debugEnabled) {
            Log.d("q_x_storage", "appendCurrentPaths saved position:" + basePath);
        }
        String savePath, documentId;
        Uri uri = Uri.parse(basePath);
        if(DocumentsContract.isTreeUri(uri)) {
            // A tree URI can also carry a document part; when it does, the subfolder is built
            // under that document rather than under the tree's root.
            if (DocumentsContract.isDocumentUri(StorageHelper.getInstance(), uri)) {
                documentId = DocumentsContract.getDocumentId(uri);
            } else {
                documentId = DocumentsContract.getTreeDocumentId(uri);
            }
            savePath = DocumentsContract.buildDocumentUriUsingTree(uri, documentId + (documentId.endsWith(":") ? "" : "/") + "MusiX").toString();
        } else {
            savePath = basePath+ "/" + "MusiX";
        }
        // Entries are compared as exact strings, so an entry already in the list is not added
        // again; when the preference is empty the new entry becomes the whole value, with no
        // leading separator.
        if (!Arrays.asList(allPaths).contains(savePath)) {
            PreferenceManager.setAllMXPaths(TextUtils.isEmpty(paths) ? savePath : paths + ";" + savePath);
        }
    }
    /**
     * Uses the same exact-match check and append rule as appendCurrentPaths, on the
     * 'all_root_paths' preference that findDefaultRootPath scans in stored order.
     */
    private void appendRootPaths(String newRootPath) {
        String paths = getRootPaths();
        String[] allPaths = paths.split(";");
        if (!Arrays.asList(allPaths).contains(newRootPath)) {
            setRootPaths(TextUtils.isEmpty(paths) ? newRootPath : paths + ";" + newRootPath);
        }
    }
    private String[] getAllRootPaths() {
        // Splitting an empty preference gives a one-element array holding the empty string, so
        // callers still loop once.
        return getRootPaths().split(";");
    }

    private String getRootPaths() {
        return PreferenceManager.getString("all_root_paths", "");
    }
    /**
     * Reads the root from getRootPath; the category and file path builders use the result to
     * choose between building document URIs and delegating to the superclass.
     */
    private boolean rootPathIsTreeUri() {
        String rootPath = getRootPath();
        return UriUtils.isContentUri(rootPath);
    }

    private void setRootPaths(String newRootPath) {
        PreferenceManager.putString("all_root_paths", newRootPath);
    }
    /**
     * For a tree-URI save position the answer comes from the tree's document ID: an ID such as
     * 'primary:Download' counts as primary and any other volume ID does not. Plain paths are left
     * to the superclass.
     */
    @Override
    public boolean currentLocationIsPrimary() {
        String path = PreferenceManager.getSavePosition();
        if(UriUtils.isTreeUri(path)) {
            Uri uri = UriUtils.createUri(path);
            String docId = DocumentsContract.getTreeDocumentId(uri);
            return docId.startsWith("primary:");
        }
        return super.currentLocationIsPrimary();
    }
    /**
     * Returns the first remembered tree URI that DocumentFileUtil2 still reports as writable, in
     * the order the URIs were appended; plain paths in the list are skipped. If none is usable it
     * returns the public Downloads directory when StorageHelper reports Android R with target R,
     * and otherwise the app's external files directory.
     */
    @Override
    public String findDefaultRootPath() {
        String[] allPaths = getAllRootPaths();
        for(String path : allPaths) {
            if(LogUtils.debugEnabled) {
                Log.d("storage_location", "findDefaultRootPath path :" + path);
            }
            if(DocumentsContract.isTreeUri(Uri.parse(path))) {
                if(DocumentFileUtil2.isCanWrite(path)) {
                    return path;
                }
            }
        }
        String path;
        if(StorageHelper.isAndroidRAndTargetR()) {
            path = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            path = StorageHelper.getInstance().getExternalFilesDir(null).getAbsolutePath();
        }
        return path;
    }
    @Override
    public String findInternalPath(Map<String, Boolean> volumeMap) {
        Set<String> paths = volumeMap.keySet();
        for(String path : paths) {
            Boolean isRemovable = volumeMap.get(path);
            if(isRemovable != null && !isRemovable) {
                return path;
            }
        }
        return null;
    }
    @Override
    public String findSDCardPath(Map<String, Boolean> volumeMap) {
        Set<String> paths = volumeMap.keySet();
        for(String path : paths) {
            Boolean isRemovable = volumeMap.get(path);
            if(isRemovable != null && isRemovable) {
                return path;
            }
        }
        return null;
    }

    @Override
    public FileOperator getFileOperator(String fullPath) {
        if(DocumentsContract.isTreeUri(Uri.parse(fullPath))) {
            return new ScopedFileOperator();
        }
        return super.getFileOperator(fullPath);
    }
    @Override
    public String getFileSavePath(String category, String fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return getSavePathByCategory(category);
        }
        if(rootPathIsTreeUri()) {
            if(fileName.startsWith("/")) {
                fileName = fileName.replaceFirst("/", "");
            }
            String savePathByCategory = getSavePathByCategory(category);
            String id = DocumentsContract.getDocumentId(Uri.parse(savePathByCategory)) + "/" + fileName;
            if(LogUtils.debugEnabled) {
                LogUtils.logDebug("q_x_storage", "getFileSavePath new document id:" + id);
            }
            Uri baseUri = Uri.parse(savePathByCategory);
            Uri newFileUri = DocumentsContract.buildDocumentUriUsingTree(baseUri, id);
            if(LogUtils.debugEnabled) {
                LogUtils.logDebug("q_x_storage", "getFileSavePath build new document uri:" + newFileUri);
            }
            return newFileUri.toString();
        }
        return super.getFileSavePath(category, fileName);
    }
    @Override
    public String getFileSavePathByDir(String parentPath, String fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return parentPath;
        }
        if(UriUtils.isFileUri(parentPath)) {
            return super.getFileSavePathByDir(parentPath, fileName);
        } else {
            if(fileName.startsWith("/")) {
                fileName = fileName.replaceFirst("/", "");
            }
            // DocumentsContract.getDocumentId throws IllegalArgumentException for a bare tree URI
            // that has no document part, so parentPath must already be a document URI.
            String documentId = DocumentsContract.getDocumentId(Uri.parse(parentPath));
            String id = documentId + (documentId.endsWith(":") ? "" : "/") + fileName;
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "getFileSavePathByDir new document id:" + id);
            }
            Uri baseUri = Uri.parse(parentPath);
            Uri newFileUri = DocumentsContract.buildDocumentUriUsingTree(baseUri, id);
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "getFileSavePathByDir build new document uri:" + newFileUri);
            }
            return newFileUri.toString();
        }
    }

    @Override
    public String getSavePathByCategory(String category) {
        if(rootPathIsTreeUri()) {
            String rootPath = getRootPath();
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "tree uri:" + rootPath);
            }
            String documentId = DocumentsContract.getDocumentId(Uri.parse(rootPath));
            String id = documentId + (documentId.endsWith(":") ? "" : "/") + getRelativePathByCategory(category);
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "getSavePathByCategory new document id:" + id);
            }
            Uri baseUri = Uri.parse(rootPath);
            Uri newFileUri = DocumentsContract.buildDocumentUriUsingTree(baseUri, id);
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "getSavePathByCategory build new document uri:" + newFileUri);
            }
            return newFileUri.toString();
        }
        return super.getSavePathByCategory(category);
    }
    @Override
    public void initSync() {
        if(LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "init getSavePosition=" + PreferenceManager.getSavePosition());
        }
        if(TextUtils.isEmpty(PreferenceManager.getSavePosition())) {
            String dir = findDefaultRootPath();
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "init find default root dir is:" + dir);
            }
            StorageSwitcher.switchToPathForTargetQAndNoStorageLegacy(dir);
        } else if(!isRootPathWritable()) {
            String dir = findDefaultRootPath();
            if(LogUtils.debugEnabled) {
                Log.d("q_x_storage", "init find default root dir is:" + dir);
            }
            StorageSwitcher.switchToPathForTargetQAndNoStorageLegacy(dir);
        }
    }
    @Override
    public void setRootPath(String path, Uri treeUri,boolean isSAF) {
        if(LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "setRootPath: path=" + path+",treeUri=" + treeUri + ",authorize=" +isSAF);
        }
        String actualPath;
        if(isSAF) {
            actualPath = DocumentFileUtil.getFullPathFromTreeUri(treeUri);
            PreferenceManager.setSavePosition(actualPath);
            appendRootPaths(treeUri.toString());
        } else {
            PreferenceManager.setSavePosition(path);
            appendRootPaths(path);
        }
        if(LogUtils.debugEnabled) {
            LogUtils.logDebug("q_x_storage", "saved root path:" + getRootPath());
        }
        appendCurrentPaths();
    }
    /**
     * Implements FileOperator for document URIs, passing each operation to DocumentFileUtil2; the
     * private constructor means instances come only from getFileOperator.
     */
    public static class ScopedFileOperator implements FileOperator {

        private ScopedFileOperator() {}

        @Override
        public boolean delete(String fullPath) {
            return DocumentFileUtil2.delete(fullPath);
        }
        @Override
        public boolean exist(String fullPath) {
            return DocumentFileUtil2.isExist(fullPath);
        }

        @Override
        public boolean moveFile(String src, String dest) {
            return DocumentFileUtil2.moveFile(src, dest);
        }

        @Override
        public boolean copyFile(String src, String dest) {
            return DocumentFileUtil2.copyFile(src, dest);
        }

        @Override
        public boolean saveBytesToDisk(String dest, byte[] bytes) {
            return DocumentFileUtil2.saveBytesToDisk(dest, bytes);
        }

        @Override
        public void createDirIfNotExists(String dir) {
            DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(dir);
            if(!documentFile.exists()) {
                DocumentFileUtil2.createDirIfNeed(dir, true);
            }
        }
        @Override
        public String createParentDirIfNotExist(String filePath) {
            String newDocumentUri = DocumentFileUtil2.renameUri(filePath);
            DocumentFileUtil2.createDirIfNeed(newDocumentUri, false);
            return newDocumentUri;
        }

        @Override
        public String createFileIfNotExist(String treeUri) {
            DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(treeUri);
            if(!documentFile.exists()) {
                DocumentFileUtil2.createFile(treeUri);
            }
            return treeUri;
        }

        @Override
        public OpenedFile createAndOpenFile(String treeUri) throws FileNotFoundException {
            String newDocumentUri = DocumentFileUtil2.renameUri(treeUri);
            DocumentFile documentFile = DocumentFileUtil2.createFile(newDocumentUri);
            if(LogUtils.debugEnabled) {
                LogUtils.logDebug("q_x_storage", "createAndOpenFile--docFile exist:" + documentFile.exists() + ",documentUri:" + newDocumentUri + ",getUri:" + documentFile.getUri());
            }
            OutputStream os = StorageHelper.getInstance().getContentResolver().openOutputStream(documentFile.getUri());
            return new OpenedFile(documentFile.getUri().toString(), os);
        }

        /**
         * An existing file is opened in "wa" (append) or "wt" (truncate) mode and reported under
         * the given treeUri. A missing file goes through createAndOpenFile and the append flag is
         * ignored.
         */
        @Override
        public OpenedFile createAndOpenFileIfNotExist(String treeUri, boolean append) throws FileNotFoundException {
            DocumentFile docFile = DocumentFileUtil2.fromTreeUri(treeUri);
            if(docFile.exists()) {
                // Runs the same createDirIfNeed call with the false flag that
                // createParentDirIfNotExist uses, before opening the existing document.
                DocumentFileUtil2.createDirIfNeed(treeUri, false);
                OutputStream os = StorageHelper.getInstance().getContentResolver().openOutputStream(docFile.getUri(), append ? "wa" : "wt");
                return new OpenedFile(treeUri, os);
            }
            return createAndOpenFile(treeUri);
        }

        @Override
        public boolean delete(String dir, String name) {
            DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(dir);
            DocumentFile targetFile = documentFile.findFile(name);
            if(targetFile != null) {
                return targetFile.delete();
            }
            return false;
        }

        @Override
        public boolean renameFile(File from, File to) {
            return DocumentFileUtil2.renameFile(from, to);
        }

        @Override
        public boolean isDirectory(String uri) {
            return DocumentFileUtil2.isDirectory(uri);
        }
    }
}
