/*
 * Maps file-system paths and content URIs onto Storage Access Framework documents so that files
 * can be copied, moved, renamed, deleted and written under granted storage trees. Most write paths
 * go through getDocumentFile. It finds whether a canonical path falls in the phone or SD card area
 * from the StorageItem settings, picks a granted tree URI whose resolved folder contains it, then
 * walks or creates each path segment below that tree. Tree URIs are turned back into absolute
 * paths by joining the volume path from StorageUtils with the text after the colon in the tree
 * document id. getPath goes the other way, resolving document, content and file URIs into paths
 * through the downloads and media providers. Failures come back as false or null rather than
 * exceptions, with details logged only when debug is set.
 */
package app.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import storage.StorageAccess;
import storage.StorageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;

import app.util.IoUtils;
import app.util.LogUtils;
import app.util.TextHelper;
import app.util.StorageHelper;
import app.util.MediaUtils;

public class DocumentFileUtil {
    private static final String TAG = "DocumentFileUtil";

    /**
     * Null arguments return false before any File is built; otherwise the File overload does the
     * work, writing the target through a DocumentFile.
     */
    public static boolean copyFile(String source, String target) {
        if (source == null) {
            return false;
        }
        if (target == null) {
            return false;
        }
        return copyFile(new File(source), new File(target));
    }

    public static boolean copyFileToFolder(String fromFile, String toFolder) {
        if (TextUtils.isEmpty(toFolder)) {
            LogUtils.logDebug(TAG, "{SOME_INPUT_UNLL}");
            return false;
        }
        File toFolderFile = new File(toFolder);
        if (!toFolderFile.exists()) {
            LogUtils.logDebug(TAG, "{toFolderFile is not exists}");
            return false;
        }
        File fromF = new File(fromFile);
        // substring keeps the leading slash, so "/a/b/song.mp3" gives "/song.mp3", which File
        // joins under the folder as song.mp3.
        File deFile = new File(toFolderFile, fromFile.substring(fromFile.lastIndexOf("/")));
        // An existing destination is never overwritten; the call refuses instead.
        if (deFile.exists()) {
            LogUtils.logDebug(TAG, "{not can cover,deFile is exists}");
            return false;
        }
        LogUtils.logDebug(TAG, "{copy file success , pls check sdcard! }");
        return copyFile(fromF, deFile);
    }

    /**
     * Returns an existing child directory whose name matches case-insensitively, otherwise asks
     * the provider to create one. A null or non-directory root or an empty name gives null, and a
     * failed creation also yields null from createDirectory.
     */
    public static DocumentFile createDirectoryIfNotExists(DocumentFile root, String newDir) {
        if (root != null && root.isDirectory() && newDir != null && !newDir.isEmpty()) {
            // For a tree document, listFiles queries the provider for all children at once, so
            // each call costs one full listing plus a linear scan.
            DocumentFile[] files = root.listFiles();
            for (DocumentFile f : files) {
                if (f.isDirectory()) {
                    String name = f.getName();
                    if (newDir.equalsIgnoreCase(name)) {
                        return f;
                    }
                }
            }

            return root.createDirectory(newDir);
        } else {
            return null;
        }

    }

    /**
     * An empty folder name is rejected before the path is built; the joined path then goes through
     * the single-argument overload, which refuses existing paths.
     */
    public static boolean createNewFolder(String parentPath, String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        return createNewFolder(parentPath + "/" + folderName);
    }

    /**
     * Deletion goes through the document tree rather than File.delete, so only paths inside a
     * granted tree are actually removed. A missing path, or one that cannot be mapped to a
     * document, still returns true; false comes only from an exception.
     */
    public static boolean deleteFile(String file) {
        try {
            File file1 = new File(file);
            if (file1.exists()) {
                // useInner false makes resolution fail instead of creating missing parent folders,
                // so nothing new is created while looking up something to delete.
                DocumentFile root = getDocumentFile(file1, file1.isDirectory(), false);
                if (root != null) {
                    deleteRecursive(root);
                }
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Walks depth first, deleting every child before the node itself. Each delete result is
     * ignored, so a child that cannot be removed does not stop the walk.
     */
    private static void deleteRecursive(DocumentFile fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            DocumentFile[] files = fileOrDirectory.listFiles();
            DocumentFile[] children = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                DocumentFile file = children[i];
                deleteRecursive(file);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Builds and throws an exception only to capture a stack trace for the log; nothing escapes
     * this method, and with debug false it does nothing at all.
     */
    private static void documentFileFailed(String message, boolean debug) {
        if (!debug) {
            return;
        }
        try {
            Exception e = new Exception(message);
            throw e;
        } catch (Exception e) {
            LogUtils.logError(TAG, "failed =" + TextHelper.exception2String(e, ""));
        }


    }

    /**
     * For example, ("uri is null", "/storage/x/a.mp3", "", "") gives "uri is
     * null(fullpath:/storage/x/a.mp3,treeBase:,treeUri:)".
     */
    private static String generateFailedReason(String message, String fullpath, String baseFolder, String uri) {
        return String.format("%s(fullpath:%s,treeBase:%s,treeUri:%s)", message, fullpath, baseFolder, uri);
    }

    /**
     * Reads the _data column of the first row the provider returns. No rows, a missing column or
     * any query exception all yield null, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                String value = cursor.getString(columnIndex);
                return value;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }

    }

    /**
     * Overload with debug true, so resolution failures are logged with a stack trace.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, boolean useInner) {
        return getDocumentFile(file, isDirectory, useInner, true);
    }

    /**
     * Takes the second piece of the tree document id split on colons, so "primary:Music/Rock"
     * gives "Music/Rock". A root id such as "primary:" splits into one element and yields the
     * separator, meaning the volume root; text after a second colon is dropped.
     */
    public static String getDocumentPathFromTreeUri(Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        String fullPath = null;

        if (split.length >= 2) {
            fullPath = split[1];
        }

        if (fullPath == null) {
            fullPath = File.separator;
        }

        return fullPath;
    }

    /**
     * Treats the document id as a numeric row in the public downloads provider. If that throws,
     * for example on a non-numeric id, it falls back to the Downloads directory plus the text
     * after the colon, returned only when such a file exists.
     */
    private static String getDownloadPath(Context context, Uri uri) {
        try {
            String id = DocumentsContract.getDocumentId(uri);
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
            return getDataColumn(context, contentUri, null, null);
        } catch (Exception e) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length > 1) {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + split[1];
                return !(new File(path)).exists() ? null : path;
            } else {
                return null;
            }
        }
    }

    /**
     * Queries all columns and reads _display_name from the first row, so the result is a bare name
     * and not a path. It is null when there is no row, no such column, or the query throws.
     */
    public static String getFileNameDocumentUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();

        String fileName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("_display_name");
                if (idx != -1) {
                    fileName = cursor.getString(idx);
                    LogUtils.logError(TAG, "msf fileName=" + fileName);
                }
            }
        } catch (Exception ignored) {

        }

        return fileName;
    }

    /**
     * Joins the volume path with the tree's document path. With volume path "/storage/emulated/0/"
     * and document path "Music/", both trailing separators are stripped and the result is
     * "/storage/emulated/0/Music". An unknown volume or any exception gives null.
     */
    public static String getFullPathFromTreeUri(final Uri treeUri) {
        if (treeUri == null) {
            return null;
        } else {
            try {
                String volumePath = StorageUtils.getVolumePathByVolumeId(getVolumeIdFromTreeUri(treeUri));
                if (volumePath == null) {
                    return null;
                }

                // Stripping the trailing separator lets the join below insert exactly one
                // separator.
                if (volumePath.endsWith(File.separator)) {
                    volumePath = volumePath.substring(0, volumePath.length() - 1);
                }

                String documentPath = getDocumentPathFromTreeUri(treeUri);
                if (documentPath.endsWith(File.separator)) {
                    documentPath = documentPath.substring(0, documentPath.length() - 1);
                }

                // A root tree's document path "/" becomes empty after stripping, so the volume
                // path alone is returned.
                if (documentPath.length() > 0) {
                    return documentPath.startsWith(File.separator) ? volumePath + documentPath : volumePath + File.separator + documentPath;
                }

                return volumePath;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Handles three document authorities: external storage, downloads and media. Document URIs
     * from other authorities end at the final null. Non-document content URIs read their _data
     * column, and file URIs return their path directly.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                String[] split = id.split(":");
                String type = split[0];
                String path = split.length > 1 ? split[1] : "";
                // With more than two pieces, the path is everything after the first colon, so
                // "primary:a:b.txt" gives "a:b.txt" rather than just "a".
                if (split.length > 2) {
                    path = id.substring(type.length() + 1);
                }
                LogUtils.logError(TAG, id + ",type=" + type + ",length=" + split.length + ",path=" + path);
                // A "primary" volume maps under the external storage directory and "download" goes
                // through getDownloadPath. Any other volume id is placed under the SD root
                // reported by StorageAccess.
                return "primary".equalsIgnoreCase(type) ? Environment.getExternalStorageDirectory() + "/" + path : ("download".equalsIgnoreCase(type) ? getDownloadPath(context, uri) : StorageAccess.getInstance().getSystemSdRootDir() + "/" + path);
            }

            if (isDownloadsDocument(uri)) {
                // Downloads ids come in three forms: "raw:" followed by an absolute path,
                // "msf:"-prefixed ids, and plain numeric row ids. Any other form returns null.
                String id = DocumentsContract.getDocumentId(uri).trim();
                LogUtils.logError(TAG, "id=" + id + ",substring=" + id.substring(id.indexOf(":") + 1, id.length()) + ",uri=" + uri);
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                } else if(id.startsWith("msf:")) {
                    // For msf ids only the display name comes back, not a full path.
                    return getFileNameDocumentUri(context, uri);
                }else if (!TextUtils.isDigitsOnly(id)) {
                    return null;
                } else {
                    // A numeric id is looked up in public_downloads first, then my_downloads. If
                    // neither gives a path, the URI string itself is returned, so this branch
                    // never returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    LogUtils.logError(TAG, "contentUri=" + contentUri);
                    String path = getDataColumn(context, contentUri, null, null);
                    LogUtils.logError(TAG, "public_downloads path=" + path);
                    if (path == null) {
                        contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.parseLong(id));
                        path = getDataColumn(context, contentUri, null, null);
                    }
                    LogUtils.logError(TAG, "my_downloads path=" + path);
                    if (path == null) {
                        return uri.toString();
                    }
                    LogUtils.logError(TAG, "all_downloads path=" + path);
                    return path;
                }
            } else if (isMediaDocument(uri)) {
                // Media ids look like "image:1234". The type picks the MediaStore table and the
                // number is matched against _id. An unrecognised type leaves contentUri null, and
                // getDataColumn turns the failed query into null.
                String id = DocumentsContract.getDocumentId(uri);
                String[] split = id.split(":");
                String type = split[0];
                LogUtils.logError(TAG, id + ",isMediaDocument uri=" + uri + ",split=" + Arrays.toString(split));
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }

            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return null;
    }

    /**
     * The volume id is the text before the first colon, for example "primary" from
     * "primary:Music".
     */
    public static String getVolumeIdFromTreeUri(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "getVolumeIdFromTreeUri docId="+docId+",treeUri="+treeUri);
        }
        if (split.length > 0) {
            return split[0];
        } else {
            return null;
        }
    }

    /**
     * Probes writability by resolving a uniquely timestamped lock file under dir with useInner
     * true. Resolution creates any missing folders and the file itself, so a non-null result
     * proves a document was really created; only the file is deleted afterwards, and created
     * folders remain.
     */
    public static boolean isDocFileCanWrite(String dir) {
        try {
            File f = new File(dir, "musix" + System.currentTimeMillis() + ".lock");
            DocumentFile df = getDocumentFile(f, false, true, false);
            if (df == null) {
                return false;
            } else {
                df.delete();
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Null arguments return false; otherwise the File overload copies and then deletes.
     */
    public static boolean moveFile(String source, String target) {
        if (source == null) {
            return false;
        }
        if (target == null) {
            return false;
        }
        return moveFile(new File(source), new File(target));
    }

    /**
     * The source is deleted through StorageAccess only after a successful copy, and the result is
     * then the outcome of that delete.
     */
    public static boolean moveFileToFolder(String fromFile, String toFolder) {
        boolean result = copyFileToFolder(fromFile, toFolder);
        return result ? StorageAccess.getInstance().delete(fromFile) : result;
    }

    /**
     * An empty folder defaults to the external storage root. The private overload runs with
     * useInner true, so the matching MediaStore row is updated after a successful rename.
     */
    public static boolean renameFile(String folder, String oldname, String newFilename) {
        if (!TextUtils.isEmpty(oldname) && !TextUtils.isEmpty(newFilename)) {
            if (TextUtils.isEmpty(folder)) {
                folder = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            String oldfile = folder + "/" + oldname;
            return renameFile(oldfile, newFilename, true);
        } else {
            return false;
        }
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect since PNG is lossless. The
     * target document is resolved with useInner true, so missing folders and the file are created
     * first. On an exception the partly written file is removed and false is returned.
     */
    public static boolean saveBitmapToDisk(String filePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        OutputStream os = null;
        try {
            DocumentFile df = getDocumentFile(file, false, true, false);
            if (df == null) {
                deleteFile(filePath);
                return false;
            }

            os = StorageHelper.getInstance().getContentResolver().openOutputStream(df.getUri());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            if (os != null) {
                os.flush();
            }

        } catch (Exception e) {
            // close before removing the partly written file
            IoUtils.closeQuietly(os);
            deleteFile(filePath);
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }

        return true;
    }

    /**
     * Same resolution as saveBitmapToDisk but for raw bytes. Here a failure returns false and
     * leaves whatever was already written in place.
     */
    public static boolean saveBytesToDisk(String filePath, byte[] bs) {
        OutputStream os = null;
        try {
            File file = new File(filePath);
            DocumentFile df = getDocumentFile(file, false, true, false);
            if (df == null) {
                return false;
            }

            os = StorageHelper.getInstance().getContentResolver().openOutputStream(df.getUri());
            if (os != null) {
                os.write(bs);
                os.flush();
            }
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }

        return true;
    }

    /**
     * Reads the source with a plain FileInputStream but writes through the target's document URI,
     * resolved so that missing folders and the file are created. The result is true only when an
     * output stream was opened and the copy loop finished without an exception. The finally block
     * closes both streams and asks the media scanner to index the target whether or not the copy
     * succeeded.
     */
    public static boolean copyFile(File source, File target) {
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(source);
            DocumentFile targetDocument = getDocumentFile(target, false, true);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "copyFile source=" + source.getAbsolutePath() + ",target=" + target.getAbsolutePath() + ",targetDocument=" + targetDocument);
            }

            if (targetDocument != null) {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "copyFile targetDocument getUri=" + targetDocument.getUri());
                }

                out = StorageHelper.getInstance().getContentResolver().openOutputStream(targetDocument.getUri());
            }

            if (LogUtils.debugEnabled) {
                Log.d(TAG, "copyFile outStream=" + out);
            }

            if (out != null) {
                // Copies in 4 KB chunks, so a 10,000-byte source takes reads of 4096, 4096 and
                // 1808 bytes before read returns -1.
                byte[] buffer = new byte[4096];

                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }

            // result is set only here, so an exception anywhere above leaves it false.
            result = out != null;
            return result;
        } catch (Exception e) {
            LogUtils.logError(TAG, "Error when copying file from " + source.getAbsolutePath() + " to " + target.getAbsolutePath() + e);
            return result;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            MediaUtils.MediaScanner.scanning(target.getAbsolutePath());
        }
    }

    /**
     * Resolves a file to a document in four steps: canonicalise the path, find which storage area
     * owns it and whether that area is authorised, pick a granted tree containing it, then descend
     * segment by segment below the tree root. Every failure returns null, and is logged with a
     * stack trace when debug is true.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, boolean useInner, boolean debug) {
        String fullPath;
        try {
            // The canonical path resolves symlinks and "..", so the prefix tests against tree
            // folders compare real paths.
            fullPath = file.getCanonicalPath();
        } catch (IOException e) {
            documentFileFailed("io exception:" + TextHelper.exception2String(e, "DocumentFileUtil.java"), debug);
            return null;
        }

        boolean isAuth = false;
        int pathBelong = 0;
        // Phone storage is tested first. A path that matches neither area leaves isAuth false and
        // ends in the "not auth" branch.
        if (StorageItem.PhoneStorageSettings.isMyChildPath(fullPath)) {
            pathBelong = 1;
            isAuth = StorageItem.PhoneStorageSettings.isAuthed();
        } else if (StorageItem.SdCardStorageSettings.isMyChildPath(fullPath)) {
            pathBelong = 2;
            isAuth = StorageItem.SdCardStorageSettings.isAuthed();
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "pathBelong=" + pathBelong + ",isAuth =" + isAuth + ",fullPath=" + fullPath + ",XSdCard=" + StorageItem.SdCardStorageSettings.getRootPath() + ",XPhoneStorage=" + StorageItem.PhoneStorageSettings.getRootPath());
        }

        if (isAuth) {
            Set<String> uris;
            if (pathBelong == 1) {
                uris = StorageItem.PhoneStorageSettings.getUriList();
            } else {
                uris = StorageItem.SdCardStorageSettings.getUriList();
            }
            if (LogUtils.debugEnabled) {
                LogUtils.logError("DocumentFile", "--uris=" + uris);
            }
            if (uris == null || uris.isEmpty()) {
                documentFileFailed(generateFailedReason("uri is null", fullPath, "", ""), debug);
                return null;
            }

            String uriStr = null;
            // The first granted tree whose folder holds the target wins, so iteration
            // order decides between overlapping grants.
            for (String uri : uris) {
                String path = getFullPathFromTreeUri(Uri.parse(uri));
                // Appending a separator to both sides makes the prefix test match whole folder
                // names. A tree at "/storage/x/Music" matches "/storage/x/Music/a.mp3" but not
                // "/storage/x/Music2/a.mp3".
                if (path != null && (fullPath + File.separator).startsWith(path + File.separator)) {
                    uriStr = uri;
                    break;
                }
            }
            if (TextUtils.isEmpty(uriStr)) {
                documentFileFailed(generateFailedReason("uri is null", fullPath, "", ""), debug);
                return null;
            }

            try {
                Uri uri = Uri.parse(uriStr);
                String treeBase = getFullPathFromTreeUri(uri);
                String baseFolder = treeBase;
                // The tree is resolved again here; if it no longer maps to a path containing
                // fullPath, resolution fails.
                if (baseFolder == null || !fullPath.startsWith(baseFolder)) {
                    baseFolder = null;
                }

                if (baseFolder == null) {
                    documentFileFailed(generateFailedReason("base folder is null", fullPath, treeBase, uriStr), debug);
                    return null;
                }

                // The +1 skips the separator, so base "/storage/x/Music" and full path
                // "/storage/x/Music/Rock/a.mp3" give "Rock/a.mp3".
                String relativePath = fullPath.substring(baseFolder.length() + 1);
                DocumentFile document = DocumentFile.fromTreeUri(StorageHelper.getInstance(), uri);
                if (document == null) {
                    documentFileFailed(generateFailedReason("document file is null,baseFolder:" + baseFolder, fullPath, baseFolder, uriStr), debug);
                    return null;
                }

                // Empty segments, for example from doubled slashes, are skipped by the check below
                // rather than looked up.
                String[] parts = relativePath.split("\\/");

                for (int i = 0; i < parts.length; ++i) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        // Each findFile lists the current document's children and matches the
                        // exact name, so a deep path costs one provider listing per segment.
                        DocumentFile nextDocument = document.findFile(parts[i]);
                        if (nextDocument == null) {
                            // A missing intermediate segment is created as a folder only when
                            // useInner is set. A missing last segment becomes a folder or a file
                            // according to isDirectory.
                            if (i < parts.length - 1) {
                                if (useInner) {
                                    nextDocument = createDirectoryIfNotExists(document, parts[i]);
                                } else {
                                    documentFileFailed(generateFailedReason("create document dir failed baseFolder:" + baseFolder, fullPath, baseFolder, uri.toString()), debug);
                                    return null;
                                }
                            } else if (isDirectory) {
                                nextDocument = createDirectoryIfNotExists(document, parts[i]);
                            } else {
                                // The three listed extensions keep the generic binary type; every
                                // other file gets its type from MimeTypeUtils.
                                String mimeType = "application/octet-stream";
                                String solutePath =  file.getAbsolutePath();
                                if (solutePath.endsWith(".mvx") || solutePath.endsWith(".mxx")|| solutePath.endsWith(".mvv")) {
                                    if (LogUtils.debugEnabled) {
                                        LogUtils.logError("DocumentFile", "solutePath="+solutePath);
                                    }
                                }else {
                                    mimeType = MimeTypeUtils.getMimeTypeOfFile(file);
                                }
                                if (LogUtils.debugEnabled) {
                                    LogUtils.logError("DocumentFile", "--parts[i]=" + parts[i]+",mimeType="+mimeType+",file="+file);
                                }
                                nextDocument = document.createFile(mimeType, parts[i]);
                            }
                        }

                        if (nextDocument == null) {
                            documentFileFailed(generateFailedReason("next document is null baseFolder:" + baseFolder, fullPath, baseFolder, uri.toString()), debug);
                            return null;
                        }

                        document = nextDocument;
                    }
                }

                // This is either the existing document or one just created. When the last segment
                // already exists, its kind is not compared with isDirectory.
                return document;
            } catch (Exception e) {
                documentFileFailed("unknown exception: " + TextHelper.exception2String(e, "DocumentFileUtil.java"), debug);
                return null;
            }
        } else {
            documentFileFailed("not auth", debug);
            return null;
        }

    }

    /**
     * Moves by copying and then deleting. For a directory, each file is handled in turn and
     * subfolders recurse; the return value reflects only the last file copied at this level, or
     * false when there are no files. For a single file, deletion tries File.delete first, then
     * StorageAccess.
     */
    public static boolean moveFile(File source, File target) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "=moveFile=getAbsolutePath=" + source.getAbsolutePath() + "--canWrite=" + source.canWrite() + "--target-getAbsolutePath=" + target.getAbsolutePath() + "-target-canWrite=" + target.canWrite());
        }

        boolean isMove = false;
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            if (files == null) {
                return false;
            }

            int length = files.length;

            for (int i = 0; i < length; ++i) {
                File child = files[i];
                if (child.isFile()) {
                    isMove = copyFile(child, new File(target, child.getName()));
                    if (isMove) {
                        if (!source.delete()) {
                            StorageAccess.getInstance().delete(child.getAbsolutePath());
                        }

                    }
                } else if (child.isDirectory()) {
                    moveFile(child, new File(target, child.getName()));
                }
            }
        } else if (source.isFile()) {
            isMove = copyFile(source, target);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "=moveFile=copyFile success=" + isMove + ",length=" + target.length());
            }

            if (isMove) {
                // A copy that leaves an empty target counts as a failure, so false is returned
                // before the source is deleted.
                if (target.length() == 0L) {
                    return false;
                }

                boolean deleted = source.delete();
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "=moveFile=copyFile source delete=" + deleted + ",getAbsolutePath=" + source.getAbsolutePath());
                }

                if (!deleted) {
                    StorageAccess.getInstance().delete(source.getAbsolutePath());
                }
            }
        }

        return isMove;
    }

    /**
     * Refuses an existing path. Otherwise it resolves with isDirectory and useInner both true,
     * which creates every missing folder down to the last one, so a non-null result means the
     * folder now exists in the granted tree.
     */
    public static boolean createNewFolder(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        if (f.exists()) {
            LogUtils.logDebug(TAG, "dir is exists----");
            return false;
        }
        DocumentFile df = getDocumentFile(f, true, true);
        return df != null;
    }

    /**
     * Renames through the document tree and, when useInner is set, updates the MediaStore row
     * whose _data equals the old path. It writes the new path, display name and title, where the
     * title is the name without its last extension, so "song.v2.mp3" gives "song.v2". The update
     * count is not checked, so the result reflects only the rename.
     */
    private static boolean renameFile(String oldfile, String newFilename, boolean useInner) {
        LogUtils.logDebug(TAG, "oldfile=" + oldfile + "---newFilename=" + newFilename);
        if (!TextUtils.isEmpty(oldfile) && !TextUtils.isEmpty(newFilename)) {
            File file = new File(oldfile);
            if (!file.exists()) {
                return false;
            }
            if (!file.canRead()) {
                return false;
            }

            // The new name stays in the same parent folder, and an existing file with that name
            // makes the call return false.
            File newFile = new File(file.getParent() + File.separator + newFilename);
            if (newFile.exists()){
                return false;
            }

            boolean result = !renameFile(file, newFile) ? false : true;
            if (result && useInner) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFilename);
                if (newFilename.lastIndexOf(".") != -1) {
                    values.put(MediaStore.MediaColumns.TITLE, newFilename.substring(0, newFilename.lastIndexOf(".")));
                } else {
                    values.put(MediaStore.MediaColumns.TITLE, newFilename);
                }

                StorageHelper.getInstance().getContentResolver().update(MediaUtils.filesUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldfile});
            }

            LogUtils.logDebug(TAG, "oldfile=" + oldfile + "---result=" + result);
            return result;
        } else {
            return false;
        }
    }

    /**
     * Refuses a missing source or an existing target. DocumentFile.renameTo takes only the new
     * name, so the item stays in its parent. Files return the rename result directly; directories
     * go through the branch below.
     */
    public static boolean renameFile(File file, File newFile) {
        if (!file.exists() || newFile.exists()) {
            return false;
        }

        if (file.isFile()) {
            DocumentFile df = getDocumentFile(file, false, true);
            return df != null && df.renameTo(newFile.getName());
        } else {
            DocumentFile df = getDocumentFile(file, true, true);
            if (df != null && df.renameTo(newFile.getName())) {
                // After the directory rename, each entry listed under the original path is copied
                // into newFile. The first failed copy returns false, and a null listing returns
                // true.
                File[] files = file.listFiles();
                if (files == null) {
                    return true;
                } else {
                    File[] children = files;
                    int count = files.length;

                    for (int i = 0; i < count; ++i) {
                        File f = children[i];
                        String name = f.getName();
                        File newFile1 = new File(newFile, name);
                        boolean result = copyFile(f, newFile1);
                        if (!result) {
                            return false;
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }
}
