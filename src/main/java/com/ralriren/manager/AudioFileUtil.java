/*
 * Moves a finished download into its save location and returns a Uri for the result. saveAudio is
 * the entry point. Under scoped storage with a save position under the external root, it inserts a
 * pending MediaStore row under Downloads and streams the bytes through moveFile(File, Uri).
 * Otherwise moveFile(File, String, String) moves the file into the save position folder. Any
 * failure, or an empty result, falls back to moveFileToPrimaryDirectory, which puts the file in
 * the audio cache directory. Name clashes are resolved through CommonFileUtil.fileRename, with an
 * extension chosen from the file name or category.
 */
package com.ralriren.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.Nullable;

import app.file.CommonFileUtil;
import app.file.DocumentFileUtil;
import app.file.FileCategory;

import app.prefs.PreferenceManager;

import app.util.IoUtils;
import app.util.LogUtils;
import app.util.MediaUtils;
import app.util.StorageHelper;

import storage.StorageAccess;
import storage.StorageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public class AudioFileUtil {

    /**
     * Returns the app-specific external files directory that StorageHelper gives for the category
     * name.
     */
    public static File getCategoryFile(String category) {
        return StorageHelper.getInstance().getExternalFilesDir(category);
    }

    /**
     * Chooses the extension handed to fileRename on a name clash: names ending ".apk" or ".akk"
     * get "", ".mvx" or ".mp4" get ".mp4", and anything else gets ".m4a" (for example "song.mp3"
     * gives ".m4a"). fileName must be non-null because endsWith is called on it directly.
     */
    private static String getFileDefaultExt(String fileName){
        if (fileName.endsWith(".apk") || fileName.endsWith(".akk"))
            return "";
        else if(fileName.endsWith(".mvx") || fileName.endsWith(".mp4")) {
             return ".mp4";
        }else
             return ".m4a";
    }

    /**
     * A file-scheme Uri yields its path. For any other scheme the given filePath wins unless it is
     * null or empty, in which case the Uri string is used; for example, a content Uri with
     * filePath "" returns the content Uri text.
     */
    public static String getFilePathFromUri(Uri uri, String filePath) {
        return isFileScheme(uri) ? uri.getPath() : TextUtils.isEmpty(filePath) ? uri.toString() : filePath;
    }

    public static String getFileResultPath(String sourceFile) {

        // replace removes every ".temp" occurrence, not only a trailing one: "a.mp3.temp" becomes
        // "a.mp3".
        sourceFile = sourceFile.replace(".temp", "");
        String childPath = "/MusiX/" + FileCategory.getCategory(sourceFile) + "/" + sourceFile;

        if (LogUtils.debugEnabled) {
            Log.e("QFileUtil", "getFileResultPath childPath=" + childPath +
                    ", getSavePosition=" +  PreferenceManager.getSavePosition() +
                    ",externalRootPath=" + CommonFileUtil.externalRootPath);
        }

        // When the save position is under the external root but not already inside its Downloads
        // folder, the child path is moved under Downloads. A save position equal to the root
        // therefore resolves to root/Download/… rather than straight under root.
        if (PreferenceManager.getSavePosition().startsWith(CommonFileUtil.getExternalRootPath()) &&
                !PreferenceManager.getSavePosition().startsWith(CommonFileUtil.getExternalRootPath() + "/" + Environment.DIRECTORY_DOWNLOADS)) {
            childPath = Environment.DIRECTORY_DOWNLOADS + childPath;
        }

        File resultFile = new File( PreferenceManager.getSavePosition(), childPath);
        boolean exists = resultFile.exists();
        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "getFileResultPath exists=" + exists + ",resultFile getAbsolutePath=" + resultFile.getAbsolutePath() +",sourceFile=" + sourceFile + ",resultFile getParentFile=" + resultFile.getParentFile());
        }
        // An existing target is never overwritten; the path produced by fileRename, with the
        // default extension for the source name, is returned instead.
        if (exists) {
            return CommonFileUtil.fileRename(resultFile.getAbsolutePath(),getFileDefaultExt(sourceFile));
        } else {
            return resultFile.getAbsolutePath();
        }
    }

    /**
     * Uses the first persisted tree Uri whose folder holds the file; with no
     * match the plain file Uri is returned.
     */
    private static Uri getTreeUriFromFilePath(File file, String category) {
        String fileName = file.getName();
        String filePath = file.getAbsolutePath();
        Set<String> uris = StorageItem.SdCardStorageSettings.getUriList();

        if (LogUtils.debugEnabled) {
            LogUtils.e("QFileUtil", "--uris=" + uris +",getSavePosition=" + PreferenceManager.getSavePosition() +",getRootPath=" + StorageItem.SdCardStorageSettings.getRootPath());
        }

        String saveUri = "";
        for (String uString : uris) {
            // A separator is appended to both sides so that a tree for "/x/Music" does not match a
            // file under "/x/MusicOld".
            if ((filePath + File.separator).startsWith(DocumentFileUtil.getFullPathFromTreeUri(Uri.parse(uString)) + File.separator)) {
                saveUri = uString;
                break;
            }
        }

        if (LogUtils.debugEnabled) {
            LogUtils.e("QFileUtil", "--saveUri=" + saveUri);
        }

        if (TextUtils.isEmpty(saveUri)) {
            return Uri.fromFile(file);
        }

        // Builds a document Uri by appending "/document/", the text after the tree Uri's last "/",
        // an encoded slash, the encoded category-relative path, another encoded slash and the
        // encoded file name.
        Uri mUri = Uri.parse(saveUri + "/document/" + saveUri.substring(saveUri.lastIndexOf("/") + 1) + "%2F" + Uri.encode(StorageAccess.getInstance().getRelativePathByCategory(category)) + "%2F" + Uri.encode(fileName));
        return mUri;
    }

    /**
     * Reports whether the Uri can be opened for reading. A null descriptor or any Throwable gives
     * false, and an error while closing the descriptor is ignored.
     */
    public static boolean isContentUriExists(Uri content) {
        try {
            AssetFileDescriptor afd = StorageHelper.getInstance().getContentResolver()
                    .openAssetFileDescriptor(content, "r");
            if (afd == null) {
                return false;
            } else {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isFileScheme(Uri uri) {
        return TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE);
    }

    /**
     * The annotation tells lint that a true result implies API level Q or higher, so callers can
     * use Q-only MediaStore columns inside that branch.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    public static boolean isNeedScopeStorage() {
        return StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy();
    }

    /**
     * The target folder is the save position plus the category's relative path. A clash is renamed
     * with the extension from getFileDefaultExt; otherwise the folder is created before the move.
     */
    private static Uri moveFile(File sourceFile, String fileName, String category) {
        String fileExt = getFileDefaultExt(fileName);
        String saveFolder = PreferenceManager.getSavePosition() + "/" + StorageAccess.getInstance().getRelativePathByCategory(category);
        String saveFile = saveFolder + "/" + fileName;
        File resultFile = new File(saveFile);
        boolean exists = resultFile.exists();

        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "moveFile exists=" + exists + ",resultFile getAbsolutePath=" + resultFile.getAbsolutePath() +",sourceFile=" + sourceFile.getAbsolutePath() +",length=" + sourceFile.length() + ",resultFile getParentFile=" + resultFile.getParentFile());
        }

        if (exists) {
            String filePath = CommonFileUtil.fileRename(resultFile.getAbsolutePath(),fileExt);
            if (LogUtils.debugEnabled) {
                Log.e("QFileUtil", "moveFile resultFile=" + resultFile.getAbsolutePath() + "--saveFile=" + sourceFile.getAbsolutePath() + ",filePath=" + filePath);
            }
            resultFile = new File(filePath);
        } else {
            StorageAccess.getInstance().createDirIfNotExistsAbsolutePath(saveFolder);

            if (LogUtils.debugEnabled) {
                Log.e("QFileUtil", "moveFile parentDir=" + saveFolder + "--saveFile=" + sourceFile.getAbsolutePath());
            }
        }
        boolean result = StorageAccess.getInstance().moveFile(sourceFile.getAbsolutePath(), resultFile.getAbsolutePath());

        if (LogUtils.debugEnabled) {
            Log.e("QFileUtil", "move file-result=" + result + ",length=" + resultFile.length() +",exists=" + resultFile.exists());
        }

        // A failed move or a zero-length result counts as failure. Any partial target is deleted
        // and the cache-directory fallback is tried; if the fallback returns null, this method
        // returns null as well.
        if (!result || resultFile.length() == 0) {
            if (resultFile.exists()) {
                StorageAccess.getInstance().delete(resultFile.getAbsolutePath());
            }
            resultFile = moveFileToPrimaryDirectory(sourceFile, fileName, category);
            if (resultFile == null) {
                return null;
            }
        } else {
            // The media scanner runs only on the success path, so the moved file becomes visible
            // to media queries.
            MediaUtils.MediaScanner.scanning(resultFile.getAbsolutePath());
        }

        // Only a successful move on Android R or higher, with a save position outside the external
        // root, yields a tree-based document Uri. A file moved by the fallback always comes back
        // as a plain file Uri.
        if (result && StorageHelper.isOverAndroidR()
                && !PreferenceManager.getSavePosition().startsWith(CommonFileUtil.getExternalRootPath())) {
            return getTreeUriFromFilePath(resultFile, category);
        } else {
            return Uri.fromFile(resultFile);
        }
    }

    @Nullable
    private static File moveFileToPrimaryDirectory(File sourceFile, String fileName, String category) {

        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "sourceFile exists=" + sourceFile.exists() + ",sourceFile=" + sourceFile);
        }

        if (sourceFile.exists() && (sourceFile.getName().endsWith(".mvx") || sourceFile.getName().endsWith(".mxx"))) {
            return sourceFile;
        }

        String destLocation = CommonFileUtil.getAudioCacheDir() + "/" + fileName;
        File resultFile = new File(destLocation);

        boolean exists = resultFile.exists();

        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "exists=" + exists + ",resultFile getAbsolutePath=" + resultFile.getAbsolutePath() + ",sourceFile=" + sourceFile.getAbsolutePath() + ",getParent=" + sourceFile.getParent() + ",category=" + category);
        }

        if (exists) {
            String fileExt = "";
            if ("app".equals(category)) {
                fileExt = "";
            } else if ("video".equals(category)) {
                fileExt = ".mvx";
            } else {
                fileExt = ".mxx";
            }
            String filePath = CommonFileUtil.fileRename(resultFile.getAbsolutePath(),fileExt);
            if (LogUtils.debugEnabled) {
                Log.e("QFileUtil", "-resultFile=" + resultFile.getAbsolutePath() + "--saveFile=" + sourceFile.getAbsolutePath() + ",filePath=" + filePath);
            }
            resultFile = new File(filePath);
        }
        boolean result;

        // File.renameTo can fail, for example across mount points, so a move through StorageAccess
        // is tried next.
        result = sourceFile.renameTo(resultFile);

        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "rename=" + result);
        }

        if (!result) {
            result = StorageAccess.getInstance().moveFile(sourceFile.getAbsolutePath(), resultFile.getAbsolutePath());
        }

        if (LogUtils.debugEnabled) {
            Log.d("QFileUtil", "moveFile=" + result);
        }
        if (!result) {
            // On failure any partial target is deleted before null is returned, so a later call
            // does not find a stale file and rename around it.
            StorageAccess.getInstance().delete(resultFile.getAbsolutePath());
            return null;
        }
        return resultFile;
    }

    public static Uri saveAudio(File sourceFile, String fileName) {
        // The category decides the MediaStore relative path, the move folder and the fallback
        // clash extension.
        String category = FileCategory.getCategory(fileName);

        try {
            if (LogUtils.debugEnabled) {
                Log.d("QFileUtil", sourceFile.length() + ",Q saveAudio-fileName=" + fileName  +
                        ",getAbsolutePath=" + sourceFile.getAbsolutePath() +",category=" + category +
                        ",getSavePosition=" +  PreferenceManager.getSavePosition()
                        +",externalRootPath=" + CommonFileUtil.externalRootPath);
            }

            // The MediaStore insert is used only under scoped storage with a save position under
            // the external root. Every other case goes through the path-based move.
            if (isNeedScopeStorage()) {
                if (PreferenceManager.getSavePosition().startsWith(CommonFileUtil.getExternalRootPath())) {
                    ContentValues values = new ContentValues();
                    String showName = fileName;
                    // The title keeps the text before the first dot: "a.b.mp3" gives "a".
                    if (showName.contains(".")) {
                        showName = showName.substring(0, showName.indexOf("."));
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d("QFileUtil","Q saveAudio-showName=" + showName + "，fileName=" + fileName);
                    }
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Audio.Media.TITLE, showName);
                    values.put(MediaStore.Audio.Media.SIZE, sourceFile.length());
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/MusiX/" + category);
                    // IS_PENDING 1 hides the new row from other apps while its bytes are written.
                    // It is cleared to 0 after the copy succeeds.
                    values.put(MediaStore.Audio.Media.IS_PENDING, 1);
                    Uri contentUri = MediaUtils.filesUri;
                    Uri uri = StorageHelper.getInstance().getContentResolver().insert(contentUri, values);
                    if (LogUtils.debugEnabled) {
                        Log.d("QFileUtil","Q saveAudio-uri=" + uri);
                    }

                    // A null insert result or a failed copy is turned into an exception so that
                    // the catch block below runs the cache-directory fallback.
                    if (uri == null || !moveFile(sourceFile, uri)) {
                        throw new Exception("save file failure");
                    }

                    values.clear();
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                    StorageHelper.getInstance().getContentResolver().update(uri, values, null, null);
                    return uri;
                }
                return moveFile(sourceFile, fileName, category);
            }

            return moveFile(sourceFile, fileName, category);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d("QFileUtil","Q saveAudio-e=", e);
            }
            File resultFile = moveFileToPrimaryDirectory(sourceFile, fileName, category);
            if (LogUtils.debugEnabled) {
                Log.d("QFileUtil","Q saveAudio-moveFileToPrimaryDirectory resultFile=" + resultFile);
            }
            if (resultFile != null) {
                return Uri.fromFile(resultFile);
            }
            return null;
        }
    }

    /**
     * Same as the two-argument overload, but with no caller path: a non-file Uri always returns
     * its string form.
     */
    public static String getFilePathFromUri(Uri uri) {
        return isFileScheme(uri) ? uri.getPath() : uri.toString();
    }

    /**
     * Copy a source file to a content Uri destination, then delete the source file
     * @param sourceFile        The file to copy from
     * @param destinationUri    The content Uri destination the file is written to
     * @return True if successful, false otherwise
     */
    public static boolean moveFile(File sourceFile, Uri destinationUri) {
        if (LogUtils.debugEnabled) {
            Log.e("QFileUtil", "moveFile source=" + sourceFile + ",targetUri=" + destinationUri);
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourceFile);
            os = StorageHelper.getInstance().getContentResolver().openOutputStream(destinationUri);
            // Transfer the bytes from the inputStream to the outputStream
            byte[] buffer = new byte[CommonFileUtil.determineBufferSize(sourceFile.length())];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();

            // The source is deleted only after every byte has been written and flushed. A failure
            // earlier in the try block leaves the source in place for the caller's fallback.
            if (sourceFile.exists()) {
                sourceFile.delete();
            }

            return true;
        } catch (Throwable t) {
            if (LogUtils.debugEnabled) {
                Log.e("QFileUtil", "Error when copying file from " + sourceFile.getAbsolutePath() + " to " + destinationUri.toString() + " e=" + t);
            }
            return false;
        } finally {
            // Both streams are closed in finally on success and on failure. closeQuietly receives
            // is or os even when a stream was never opened.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
    }

}
