/*
 * Static helpers for naming, locating, copying, moving, renaming and deleting files on device
 * storage, plus reading media metadata and probing write access. Shared state lives in the static
 * root-path fields: initStorageName fills externalRootPath and sdCardRootPath from the storage
 * volume list, getExternalRootPath and generationDocumentUriFormPath read them, and
 * getDownloadLocation may fill sdCardRootPath lazily. The name helpers build on getExtension and
 * getSecondExtension: fileRename, fileTempRename and getPartnerFileName strip one or two trailing
 * extensions and insert -1, -2 and so on until no file exists at the candidate path. Copy and move
 * paths end in copyFile(File, File), which sizes its buffer with determineBufferSize and hands the
 * target to the media scanner; renameFile can also rewrite MediaStore rows keyed by the old path.
 * Media probing opens a MediaMetadataRetriever on a path or content Uri and releases it in a
 * finally block.
 */
package app.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.metadata.AudioMetaHelper;
import app.prefs.PreferenceManager;
import app.util.ArchiveUtils;
import app.util.DateUtils2;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.MediaUtils;
import app.util.StorageHelper;
import app.util.StorageUtils;
import app.util.TextHelper;
import app.util.UriUtils;
import org.jaudiotagger.audio.AudioFile;
import storage.StorageAccess;
import storage.StorageVolumeWrapper;

public class CommonFileUtil {
    private static final String TAG = "CommonFileUtil";
    /**
     * Root of the primary, non-removable volume; volatile so a value written by initStorageName on
     * one thread is seen by readers on others. An empty or null value makes getExternalRootPath
     * fall back to Environment.
     */
    public static volatile String externalRootPath;
    /**
     * Root of a non-primary or removable volume, set by initStorageName and lazily by
     * getDownloadLocation; used as a prefix test when building document Uris.
     */
    public static volatile String sdCardRootPath;
    /**
     * Recursion limit for getDicFiles: a call whose depth equals this value returns without adding
     * anything, so with the root at depth 0 files up to nine folders below it are collected.
     */
    public static int maxDepth = 10;
    /**
     * Matches one whitespace character or any of \ / : * ? " < > |; replaceInValidChars swaps each
     * match for a single space.
     */
    public static Pattern invalidNamePattern =
        Pattern.compile("[\\s\\\\/:*?\"<>|]");

    /**
     * Adds both read and write Uri grant flags from Android N on, where getUriFromFile hands out
     * FileProvider content Uris, then any extra flags; passing -1 means no extra flags.
     */
    public static void addFlagToIntent(Intent intent, int flags) {
        if (StorageHelper.isOverAndroidN()) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (flags != -1) {
            intent.addFlags(flags);
        }
    }

    /**
     * Turns any string into a usable file name in order: map math-alphabet characters via
     * TextHelper, normalise via AudioMetaHelper, shorten to 210 bytes if longer, then replace
     * forbidden characters with spaces if isValidFileName rejects the result. Null gives "", and a
     * result that is blank after trimming is replaced by the current local time formatted
     * yyyy-MM-dd-kk-mm-ss.
     */
    public static String changeFileNameIfIsInvalid(String fileName, boolean keepExtension) {
        if (fileName == null) {
            return "";
        }
        String replaceName = TextHelper.replaceMathAlphabets(fileName);
        if (LogUtils.debugEnabled)
            Log.d(TAG, "changeFileNameIfIsInvalid fileName=" + fileName + ",replaceName=" + replaceName);
        String validName = AudioMetaHelper.changeToValidMetadata(replaceName);
        // Cutting first means the shortened name, including its "..." marker, still passes through
        // the validity check below.
        if (isFileNameTooLong(validName)) {
            validName = cutFileName(validName, keepExtension);
        }
        if (!isValidFileName(validName)) {
            validName = replaceInValidChars(validName);
        }
        return TextUtils.isEmpty(validName.trim())
            ? DateUtils2.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd-kk-mm-ss") : validName;
    }

    /**
     * Null on either side returns false before any File is built; otherwise the File overload
     * copies and triggers a media scan of the target.
     */
    public static boolean copyFile(String from, String to) {
        if (from == null) return false;
        if (to == null) return false;
        return copyFile(new File(from),new File(to));
    }

    /**
     * Copies the content behind a Uri string into resultPath through the app's ContentResolver.
     * Any exception while opening, casting the stream to FileInputStream or copying returns false;
     * both streams are closed in finally either way.
     */
    public static boolean copyFileByUriToResultPath(String uri, String resultPath) {
        FileOutputStream fos = null;
        FileInputStream is = null;
        try {
            fos = new FileOutputStream(resultPath);
            ContentResolver cr = StorageHelper.getInstance().getContentResolver();
            is = (FileInputStream) cr.openInputStream(Uri.parse(uri));
            ArchiveUtils.copy(is, fos);
        } catch (Exception e) {
            if (LogUtils.debugEnabled)
                Log.e(TAG, "convertFile e", e);
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
        return true;
    }

    // Cuts the name down to 210 bytes and marks the cut with "...", keeping the extension if asked
    private static String cutFileName(@NonNull String fileName, boolean keepExtension) {
        String ext;
        // An extension of 210 or more characters would leave no room for the stem, so it is
        // dropped and the whole name is cut instead.
        if (keepExtension) {
            ext = getExtension(fileName);
            if (ext.length() >= 210) {
                ext = "";
            }
        } else {
            ext = "";
        }
        // name is the text before the extension; for "abc.mp3" with keepExtension it is "abc" and
        // ext is ".mp3".
        String name = fileName.substring(0, fileName.length() - ext.length());
        // The budget is counted in default-charset bytes of name; a 300-byte name with ext ".mp3"
        // keeps its first 206 bytes decoded back to text. Callers reach this only after
        // isFileNameTooLong, and a byte array shorter than maxLength would make the String
        // constructor throw IndexOutOfBoundsException.
        int maxLength = 210 - ext.length();
        byte[] bytes = name.getBytes();
        StringBuilder builder = new StringBuilder(new String(bytes, 0, maxLength));
        // Drops one more character before the "..." marker is added, so the stem plus marker and
        // extension stays within the cut.
        builder.deleteCharAt(builder.length() - 1);
        return builder + "..." + ext;
    }

    /**
     * Deletes the file or whole tree at path; returns false only when an exception escapes, since
     * deleteRecursive logs each delete result instead of reporting it.
     */
    public static boolean deleteFile(String path) {
        try {
            deleteRecursive(new File(path));
        } catch (Exception e) {
            if (LogUtils.debugEnabled)
                Log.d(TAG, "deleteFile error=",e);
            return false;
        }
        return true;
    }
    /**
     * Depth-first: children are deleted before their folder because File.delete refuses non-empty
     * directories. When listFiles returns null the children are skipped and the folder delete then
     * just fails and is logged.
     */
    private static void deleteRecursive(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }

        }
        boolean result = f.delete();
        if (LogUtils.debugEnabled)
            Log.d(TAG, "deleteRecursive result=" + result);
    }

    /**
     * Picks a copy buffer from the source size: up to 512 KiB uses 256 KiB, up to 10 MiB uses 512
     * KiB, up to 100 MiB uses 1 MiB, anything larger 4 MiB. A 5 MiB file gets 512 KiB; zero or
     * negative sizes, such as File.length of a missing file, fall in the first band.
     */
    public static int determineBufferSize(long size) {
        if (size <= 0x80000L) {
            return 0x40000;
        }
        if (size <= 0xa00000L) {
            return 0x80000;
        }
        if (size <= 0x6400000L) {
            return 0x100000;
        }
        return 0x400000;
    }

    /**
     * Returns the first free path among dirPath, dirPath-1, dirPath-2 and so on; with /a/b and
     * /a/b-1 present it returns /a/b-2. Only existence is checked, so the name is not reserved
     * until the caller creates it.
     */
    public static String dirRename(String dirPath) {
        int i = 1;
        String result = dirPath;
        while (new File(result).exists()) {
            result = dirPath + "-" + i;
            i++;
        }
        return result;
    }

    /**
     * Finds a free path by inserting -N before up to two extensions. For an existing
     * /m/song.tmp.m4a the stem is /m/song and the first candidate is /m/song-1.tmp.m4a. Without a
     * second extension defaultExt is inserted, so an existing /m/song.mp3 with ".m4a" becomes
     * /m/song-1.m4a.mp3.
     */
    public static String fileRename(String filePath, String defaultExt) {
        String ext = getExtension(filePath);
        String secondExt = getSecondExtension(filePath);
        String name = filePath.substring(0, filePath.length() - ext.length() - secondExt.length());
        int i = 1;
        while (new File(filePath).exists()) {
            if (TextUtils.isEmpty(secondExt)) {
                secondExt = defaultExt;
            }
            filePath = name + "-" + i + secondExt + ext;
            i++;
        }
        return filePath;
    }

    /**
     * Like fileRename with one extension and a suffix: a candidate is taken only when neither it
     * nor it plus suffix exists, and the returned path carries the suffix. An existing /d/a.mp3
     * with suffix ".tmp" gives /d/a-1.mp3.tmp.
     */
    public static String fileTempRename(String filePath, String suffix) {
        String ext = getExtension(filePath);
        String name = filePath.substring(0, filePath.length() - ext.length());
        int i = 1;
        while (new File(filePath).exists() || new File(filePath + suffix).exists()) {
            filePath = name + "-" + i + ext;
            i++;
        }
        return filePath + suffix;
    }

    public static Uri generationDocumentUriFormPath(String path) {
        Uri document = null;
        if (null == path || TextUtils.isEmpty(path)) {
            return document;
        }
        // Primary volume: the id is "primary" and the tree is the parent folder with its last
        // segment trimmed. With root /storage/emulated/0 and path
        // /storage/emulated/0/Music/a/x.mp3 the tree is primary%3AMusic and the document
        // primary%3AMusic%2Fa%2Fx.mp3, since Uri.encode also encodes "/".
        if (path.startsWith(getExternalRootPath())) {
            String temp = new File(path).getParent();
            if (temp != null && !TextUtils.isEmpty(temp)) {
                temp = temp.replace(getExternalRootPath() + "/", "");
                if (temp.contains("/")) {
                    temp = temp.substring(0, temp.lastIndexOf("/"));
                }
            }
            String tree = "primary%3A" + Uri.encode(temp);
            String fullPath = "primary%3A" + Uri.encode(path.replace(getExternalRootPath() + "/", ""));
            String rootUri = "content://com.android.externalstorage.documents/tree/" + tree;
            String fullUri = rootUri + "/document/" + fullPath;
            document = Uri.parse(fullUri);
        } else if (!TextUtils.isEmpty(sdCardRootPath) && path.startsWith(sdCardRootPath)) {
            String temp = new File(path).getParent();
            if (temp != null && !TextUtils.isEmpty(temp)) {
                temp = temp.replace(sdCardRootPath + "/", "");
            }
            String key = sdCardRootPath.substring(sdCardRootPath.lastIndexOf("/") + 1);
            String tree = key + "%3A" + Uri.encode(temp);
            String fullPath = key + "%3A" + Uri.encode(path.replace(sdCardRootPath + "/", ""));
            String rootUri = "content://com.android.externalstorage.documents/tree/" + tree;
            String fullUri = rootUri + "/document/" + fullPath;
            document = Uri.parse(fullUri);
        }
        return document;
    }

    /**
     * Subfolder of the cache base, created on demand by getExternalCacheDir(String).
     */
    public static File getAudioCacheDir() {
        return getExternalCacheDir("/MusiX");
    }

    private static AudioFile getAudioFile(Uri music) {
        return null;
    }

    /**
     * Adds each non-directory file under rootFile to the caller's set, which drops duplicates. The
     * symlink test runs before the directory test, so linked files and folders are neither added
     * nor entered. IOException from canonical-path resolution propagates.
     */
    public static void getDicFiles(Set<File> audios, File rootFile, int depth) throws IOException {
        if (depth == CommonFileUtil.maxDepth) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "depth is max!");
            return;
        }
        if (isSymlink(rootFile)) {
            return;
        }
        if (!rootFile.isDirectory()) {
            audios.add(rootFile);
            return;
        }
        // Raised once here so all children share one depth value; siblings don't add to each
        // other's depth.
        ++depth;
        File[] files = rootFile.listFiles();
        if (files != null) {
            for (File file : files) {
                CommonFileUtil.getDicFiles(audios, file, depth);
            }
        }
    }

    /**
     * Resolves the download folder: the app files dir for the saved storage position when it
     * exists; otherwise, if that dir lies on the card, the same path rebuilt on sdCardRootPath
     * with the position removed; if that is also missing, the default app files dir.
     */
    public static String getDownloadLocation() {
        File externalCacheDir = StorageHelper.getXExternalFilesDir(PreferenceManager.getSavePosition());
        if (LogUtils.debugEnabled) {
            Log.d("FastDownloadTask", "externalCacheDir=" + externalCacheDir.getAbsolutePath()
                + ",getSavePosition=" + PreferenceManager.getSavePosition()
                + ",sdCardRootPath=" + sdCardRootPath + ",getSystemSdRootDir=" + StorageAccess.getInstance().getSystemSdRootDir());
        }
        String downloadLocation = externalCacheDir.getAbsolutePath();
        if (!externalCacheDir.exists()) {
            // Lazily fills the shared sdCardRootPath from StorageAccess, so later document-Uri
            // builds see it too.
            if (TextUtils.isEmpty(sdCardRootPath))
                sdCardRootPath = StorageAccess.getInstance().getSystemSdRootDir();
            if (!TextUtils.isEmpty(sdCardRootPath) && downloadLocation.startsWith(sdCardRootPath)) {
                // replaceAll treats the saved position as a regular expression and removes every
                // match from the path.
                downloadLocation = sdCardRootPath + externalCacheDir.getAbsolutePath().replaceAll(PreferenceManager.getSavePosition(), "");
            }
            File shouldCreatePath = new File(downloadLocation);
            if (!shouldCreatePath.exists()) {
                externalCacheDir = StorageHelper.getXExternalFilesDir();
                downloadLocation = externalCacheDir.getAbsolutePath();
            }
        }
        return downloadLocation;
    }

    /**
     * Returns the text from the last "." of the whole string, dot included, or "" when there is
     * none; "a/b.mp3" gives ".mp3". The search is not limited to the last path segment.
     */
    public static String getExtension(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            int position = filePath.lastIndexOf(".");
            if (position >= 0) return filePath.substring(position);
        }
        return "";
    }
    /**
     * Returns the position-specific app files dir when it exists, else the path
     * getDownloadLocation settles on; this method itself creates nothing.
     */
    public static File getExternalCacheDir() {
        File externalCacheDir= StorageHelper.getXExternalFilesDir(PreferenceManager.getSavePosition());
        if (externalCacheDir.exists())
            return externalCacheDir;
        File externalCacheDir2 = new File(getDownloadLocation());
        return externalCacheDir2;
    }

    /**
     * Appends /Android/data/<package>/files/ to path as plain text and creates nothing.
     */
    public static File getExternalFileDir(Context context, String path) {
        String dir = "/Android/data/" + context.getPackageName() + "/files/";
        return new File(path + dir);
    }

    /**
     * Falls back to Environment's primary storage dir while externalRootPath is empty.
     */
    public static String getExternalRootPath() {
        if (TextUtils.isEmpty(externalRootPath)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return externalRootPath;
    }

    /**
     * Tries three lookups in turn: MimeTypeUtils, then MimeTypeMap on the Url-style extension,
     * then MimeTypeMap on the raw suffix, with video/x-flv for f4v or flv when MimeTypeMap has no
     * entry. May return null.
     */
    public static String getFileMimeType(String file) {
        String type = MimeTypeUtils.getMimeType(file);
        if (TextUtils.isEmpty(type)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file));
        }
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "isVideoFile type=" + type);
        if (type == null) {
            // With no dot lastIndexOf gives -1, so the whole string is used as the format.
            String format = file.substring(file.lastIndexOf(".") + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
            if ((TextUtils.equals("f4v", format) || TextUtils.equals("flv", format)) && type == null) {
                type = "video/x-flv";
            }
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "isVideoFile type 2=" + type+",format="+format);
        }
        return type;
    }

    /**
     * Last segment after File.separator, or the input itself when it has none; null or empty gives
     * "", and a trailing separator also gives "".
     */
    public static String getFileNameByAbsolutePath(String dir) {
        if (TextUtils.isEmpty(dir))
            return "";
        String temp = dir;
        int i = dir.lastIndexOf(File.separator);
        if (i >= 0) {
            temp = dir.substring(i + 1);
        }
        return temp;
    }

    /**
     * Strips the extension together with any run of -digits groups before it, so "song-1-2.mp3"
     * gives "song". The extension is spliced into the regex unescaped and replaceAll removes each
     * match anywhere in the name. With no dot the pattern is just (-[0-9]*)*, which always finds
     * at least an empty match, so every hyphen and the digits after it are removed: "my-song"
     * gives "mysong".
     */
    public static String getNameNoExtension(String name) {
        String result = "";
        if (name == null || name.length() == 0) {
            return result;
        }
        String regex = "(-[0-9]*)*" + getExtension(name);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            result = name.replaceAll(regex, "");
        } else {
            int position = name.lastIndexOf(".");
            if (position >= 0) result = name.substring(0, position);
        }
        return result;
    }

    /**
     * Second-to-last extension when there is one, else the last: "a.tmp.m4a" gives ".tmp" and
     * "a.m4a" gives ".m4a".
     */
    public static String getNeedReplaceExtension(String filePath) {
        String need = getSecondExtension(filePath);
        if (TextUtils.isEmpty(need)) {
            need = getExtension(filePath);
        }
        return need;
    }

    /**
     * Everything before the last separator; empty input gives File.separator, a path without a
     * separator comes back unchanged, and "/x" gives "".
     */
    public static String getParentDirByAbsolutePath(String dir) {
        if (TextUtils.isEmpty(dir))
            return File.separator;
        String temp = dir;
        int i = dir.lastIndexOf(File.separator);
        if (i >= 0) {
            temp = dir.substring(0, i);
        }
        return temp;
    }

    /**
     * Same search as fileTempRename but keeps a second extension in place: /d/a.tmp.m4a with
     * suffix ".part" tries /d/a-1.tmp.m4a.part. Any exception, such as a null path failing at
     * substring, returns null.
     */
    private static String getPartnerFileName(String filePath, String suffix) {
        try {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "fileTempRename path :" + filePath);
            String ext = getExtension(filePath);
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "fileTempRename ext :" + ext);
            String secondExtension = getSecondExtension(filePath);
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "fileTempRename secondExtension :" + secondExtension);
            String name = filePath.substring(0, filePath.length() - ext.length() - secondExtension.length());
            int i = 1;
            while (new File(filePath).exists() || new File(filePath + suffix).exists()) {
                filePath = name + "-" + i + secondExtension + ext;
                i++;
            }
            String result = filePath + suffix;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks only at the file name: "a.b.c" gives ".b", while "a.c" and a name without a dot give
     * "".
     */
    public static String getSecondExtension(String filePath) {
        if (filePath == null || filePath.isEmpty())
            return "";
        String fileNameByAbsolutePath = CommonFileUtil.getFileNameByAbsolutePath(filePath);
        int position = fileNameByAbsolutePath.lastIndexOf(".");
        if (position >= 0) {
            String name = fileNameByAbsolutePath.substring(0, position);
            position = name.lastIndexOf(".");
            if (position >= 0) {
                return name.substring(position);
            }
        }
        return "";
    }

    /**
     * Container MIME type from the retriever; "" when the source cannot be opened, and possibly
     * null when the key is absent.
     */
    public static String getUnionVideoType(String path) {
        long collectStartTime = System.currentTimeMillis();
        String type = getVideoParams(path, null, MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "get video type spend：" + (System.currentTimeMillis() - collectStartTime));
        return type;
    }
    /**
     * Authority is the package name plus ".provider" and must match a FileProvider declared for
     * the app, otherwise getUriForFile throws.
     */
    private static Uri getUriForProvider(File file) {
        return FileProvider.getUriForFile(StorageHelper.getInstance(),
            StorageHelper.getInstance().getApplicationContext().getPackageName() + ".provider",
            file);
    }
    public static Uri getUriFromFile(File file) {
        if (StorageHelper.isOverAndroidN()) {
            return getUriForProvider(file);
        }
        return Uri.fromFile(file);
    }
    /**
     * Duration in milliseconds as reported by the retriever; 0 when it is missing or not all
     * digits.
     */
    public static long getVideoDuration(String filePath, Uri uri) {
        long collectStartTime = System.currentTimeMillis();
        String duration = getVideoParams(filePath, uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timer = 0;
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration))
            timer = Long.parseLong(duration);
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, filePath + " get video duration spend：" + (System.currentTimeMillis() - collectStartTime));
        return timer;
    }

    /**
     * Opens the source by Uri when given, falling back to filePath if that throws; any Throwable
     * during setup or extraction yields "". release, and close on Q and above, each sit in their
     * own try so a failure in one still lets the other run.
     */
    private static String getVideoParams(String filePath, Uri uri, int key) {
        String type;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            if (uri !=null){
                try {
                    metadataRetriever.setDataSource(StorageHelper.getInstance(), uri);
                }catch (Exception e) {
                    metadataRetriever.setDataSource(filePath);
                }
            }else {
                // 根据本地视频文件路径设置
                metadataRetriever.setDataSource(filePath);
            }
            type = metadataRetriever.extractMetadata(key);
        } catch (Throwable e) {
            type = "";
        } finally {
            try {
                metadataRetriever.release();
            } catch (Throwable ignore) {

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    metadataRetriever.close();
                } catch (Throwable ignore) {

                }
            }
        }
        return type;
    }

    /**
     * A primary non-removable volume sets externalRootPath; every other volume overwrites
     * sdCardRootPath, so with several such volumes the last one in list order wins.
     */
    public static void initStorageName() {
        List<StorageVolumeWrapper> deviceStorageInfoList = StorageUtils.getDeviceStorageInfoList();
        String path = null;
        for (StorageVolumeWrapper storageVolume : deviceStorageInfoList) {
            if (storageVolume.isPrimary() && !storageVolume.isRemovable()) {
                path = storageVolume.getCompatPath();
                // A non-empty volume path stores the Environment directory instead; an empty one
                // is stored as is, which getExternalRootPath treats as unset.
                externalRootPath = TextUtils.isEmpty(path) ? path : Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = storageVolume.getCompatPath();
                sdCardRootPath = path;
            }
        }
    }

    /**
     * Probes by creating and deleting a time-named .txt file in the app files dir under path. The
     * dir is not created here, so a missing dir makes createNewFile throw and the result false.
     */
    public static boolean isExternalCacheCanWrite(Context context, String path) {
        File file = getExternalFileDir(context, path);
        if (file == null) return false;
        File file2 = new File(file, "musix" + System.currentTimeMillis() + ".txt");
        boolean createSuccess = false;
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "path:" + path);
        try {
            createSuccess = file2.createNewFile();
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "create success?:" + createSuccess);
            file2.delete();
        } catch (IOException e) {
            return false;
        }
        return createSuccess;
    }

    /**
     * Same probe directly in path with a .lock file, judged by whether the file exists after
     * createNewFile; any exception counts as not writable.
     */
    public static boolean isFileCanWrite(String path) {
        try {
            File result = new File(path, "musix" + System.currentTimeMillis() + ".lock");
            result.createNewFile();
            if (result.exists()) {
                result.delete();
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Counts default-charset bytes, UTF-8 on Android, not characters: 100 three-byte characters
     * make 300 bytes and so count as too long.
     */
    public static boolean isFileNameTooLong(String fileName) {
        return fileName != null && (fileName.getBytes().length > 210);
    }

    /**
     * Resolves the parent to canonical form first so links in ancestor folders don't count, then
     * reports a link when the file's own canonical and absolute forms differ. Null throws
     * NullPointerException.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        if (file.getParentFile() != null) {
            File fileInCanonicalDir = new File(file.getParentFile().getCanonicalFile(), file.getName());
            file = fileInCanonicalDir;
        }
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    /**
     * Valid means at least two characters, first and last not whitespace or a forbidden character,
     * last also not ".", and plain spaces as the only whitespace inside. A single-character name
     * such as "a" fails.
     */
    public static boolean isValidFileName(String fileName) {
        return fileName != null && fileName.matches(
            "[^\\s\\\\/:*?\"<>|](\\x20|[^\\s\\\\/:*?\"<>|])*[^\\s\\\\/:*?\"<>|.]$");
    }

    /**
     * Uses only MimeTypeMap, unlike getFileMimeType, and accepts any video/ type; an extension
     * MimeTypeMap doesn't know returns false.
     */
    public static boolean isVideoFile(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "isVideoFile type=" + type);
        if (type == null) {
            String format = path.substring(path.lastIndexOf(".") + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "isVideoFile type 2=" + type + ",format=" + format);
        }
        return type != null && type.startsWith("video/");
    }

    /**
     * Opening in append mode creates a missing file without touching existing content; a file that
     * did not exist before the probe is deleted again.
     */
    public static boolean isWritable(File file) {
        boolean isExisting = file.exists();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(output);
        }
        boolean result = file.canWrite();
        if (!isExisting) {
            file.delete();
        }
        return result;
    }

    /**
     * Reads title, artist, MIME type and duration in one retriever session, treating path as a
     * content Uri or a file path as UriUtils decides. metaData is assigned only after all fields
     * are read, so any Throwable returns null rather than a partial object.
     */
    public static MediaMetaData loadMediaFileMetaData(String path) {
        long collectStartTime = System.currentTimeMillis();
        MediaMetaData metaData = null;

        MediaMetadataRetriever metadataRetriever = null;
        try {
            MediaMetaData data = new MediaMetaData();
            metadataRetriever = new MediaMetadataRetriever();
            if (UriUtils.isContentUri(path))
                metadataRetriever.setDataSource(StorageHelper.getInstance(), Uri.parse(path));
            else
                metadataRetriever.setDataSource(path);
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timer = 0;
            if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration))
                timer = Long.parseLong(duration);
            data.artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            data.title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            data.mimeType = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            data.duration = timer;
            metaData = data;
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("audio_metadata", "path:" + path + ",\nmetaData: " + metaData
                    + " and use time " + (System.currentTimeMillis() - collectStartTime));
        } catch (Throwable e) {
            metaData = null;
        } finally {
            try {
                if (metadataRetriever != null) {
                    metadataRetriever.release();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        metadataRetriever.close();
                    }
                }
            } catch (Throwable ignore) {

            }
        }
        return metaData;
    }

    /**
     * Null on either side returns false; the File overload tries a plain rename before copying.
     */
    public static boolean moveFile(String from, String to) {
        if (from == null) return false;
        if (to == null) return false;
        return moveFile(new File(from),new File(to));
    }

    /**
     * Copy, then delete: the source is removed only after copyFileToFolder succeeds, and the copy
     * result is returned even if the delete fails.
     */
    public static boolean moveFileToFolder(String movePath, String toDirPath) {
        boolean copyFileToFolder = copyFileToFolder(movePath, toDirPath);
        if (copyFileToFolder) {
            deleteFile(movePath);
        }
        return copyFileToFolder;
    }

    /**
     * Reads UTF-8 text into one entry per line with terminators removed; errors propagate after
     * the reader, and with it the stream, is closed.
     */
    public static List<String> readLineString(File file) throws IOException {
        List<String> result = new ArrayList<>();
        BufferedReader reader = null;
        try {
            InputStream fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            String string;
            while ((string = reader.readLine()) != null) {
                result.add(string);
            }
        } finally {
            if (reader != null) reader.close();
        }
        return result;
    }

    /**
     * Joins lines without separators, so "a\nb" comes back as "ab". Closing the reader also closes
     * the passed stream, so the caller can't reuse it.
     */
    public static String readString(InputStream is) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Renames oldName inside path, or inside the primary storage root when path is empty, to
     * newName in the same folder, with the MediaStore update on; an empty name returns false.
     */
    public static boolean renameFile(String path, String oldName, String newName) {
        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
            if (TextUtils.isEmpty(path))
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String oldfile = path + "/" + oldName;
            return renameFile(oldfile, newName, true);
        } else {
            return false;
        }
    }

    private static String replaceInValidChars(@NonNull String candidate) {
        return invalidNamePattern.matcher(candidate).replaceAll(" ");
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect, after creating missing
     * parent folders; on failure the partial file is deleted and false returned.
     */
    public static boolean saveBitmapToDisk(String path, Bitmap bmp) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (Exception e) {
            // Closed before deleteFile so the open stream does not hold the file being removed.
            IoUtils.closeQuietly(os);
            deleteFile(file.getAbsolutePath());
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }
        return true;
    }

    /**
     * Overwrites any existing file (append false) after creating missing parents; any exception,
     * including a null byte array, returns false.
     */
    public static boolean saveBytesToDisk(String path, byte[] bytes) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File parentPath = file.getParentFile();
            if (parentPath != null && !parentPath.exists()) {
                parentPath.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, false);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return true;
    }


    /**
     * Writes UTF-8 text and closes the writer, which closes os too; a null content is written as
     * the text "null", as Writer.append does.
     */
    public static void saveString(String content, OutputStream os) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.append(content);
            writer.flush();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Sends each regular file under file to the media scanner one by one and recurses into
     * subfolders; the folder itself is not scanned.
     */
    private static void scanFiles(File file) {
        File newSubFile;
        File[] folder = file.listFiles();
        if (folder != null) {
            for (File folderFile : folder) {
                if (folderFile.isFile()) {
                    newSubFile = folderFile;
                    MediaUtils.MediaScanner.scanMediaFile(newSubFile);
                } else if (folderFile.isDirectory()) {
                    scanFiles(folderFile);
                }
            }
        }
    }

    /**
     * Streams fromFile into toFile, overwriting it, with a buffer sized by determineBufferSize.
     * The media scan runs in finally, so it also runs when the copy fails.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buf = new byte[determineBufferSize(fromFile.length())];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            if (LogUtils.logEnabled)
                LogUtils.logError(TAG, "Error copying file from " + fromFile.getAbsolutePath() + " to " + toFile.getAbsolutePath() + ": " + e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            MediaUtils.MediaScanner.scanning(toFile.getAbsolutePath());
        }
        return true;
    }

    /**
     * Tries a rename first; when that fails, for example across volumes, falls back to copy and
     * delete. In a folder, files are copied one by one and removed on success while subfolders
     * recurse; the result reflects only the last regular file handled, and emptied source folders
     * stay in place.
     */
    public static boolean moveFile(File oldFile, File targetFile) {
        boolean renameResult = oldFile.renameTo(targetFile);
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "renameResult=" + renameResult + ",getAbsolutePath=" + oldFile.getAbsolutePath()
                + "--canWrite=" + oldFile.canWrite() + "--target-getAbsolutePath=" + targetFile.getAbsolutePath() + "-"
                + "target-canWrite=" + targetFile.canWrite());
        if (renameResult) return renameResult;
        if (oldFile.isDirectory()) {
            File[] files = oldFile.listFiles();
            if (files == null) return false;
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            boolean result = false;
            for (File childFile : files) {
                if (childFile.isFile()) {
                    result = copyFile(childFile, new File(targetFile, childFile.getName()));
                    if (result) {
                        childFile.delete();
                    }
                } else if (childFile.isDirectory()) {
                    moveFile(childFile, new File(targetFile, childFile.getName()));
                }
            }
            return result;
        } else if (oldFile.isFile()) {
            boolean result = copyFile(oldFile, targetFile);
            if (result) {
                oldFile.delete();
            }
            return result;
        }
        return false;
    }

    /**
     * Appends dir to the base path as text, so dir needs a leading "/"; only the last level is
     * created, via mkdir.
     */
    public static File getExternalCacheDir(String dir) {
        File result = new File(getExternalCacheDir().getAbsolutePath() + dir);
        if (!result.exists()) result.mkdir();
        return result;
    }

    /**
     * Creates path with all missing parents; returns false when path is empty, already exists or
     * mkdirs fails, so an existing folder is not reported as success.
     */
    public static boolean createNewFolder(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        } else {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "dir is exists----");
        }
        return false;
    }

    /**
     * An empty parentPath means the primary storage root.
     */
    public static boolean createNewFolder(String parentPath, String dirName) {
        if (TextUtils.isEmpty(dirName)) return false;
        if (TextUtils.isEmpty(parentPath)) {
            parentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String path = parentPath + "/" + dirName;
        return createNewFolder(path);
    }

    /**
     * Renames within oldfile's folder, refusing when the source is missing or unreadable or the
     * new name is taken. The new name is scanned whether or not the rename worked. With isCopy and
     * a successful rename, audio, video and image MediaStore rows whose _data equals the old path
     * get the new path, display name and title, which is the name without its last extension.
     */
    private static boolean renameFile(String oldfile, String newFilename, boolean isCopy) {
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "oldfile=" + oldfile + "---newFilename=" + newFilename);
        if (!TextUtils.isEmpty(oldfile) && !TextUtils.isEmpty(newFilename)) {
            File file = new File(oldfile);
            if (!file.exists()) {
                return false;
            } else if (!file.canRead()) {
                return false;
            } else {
                File newFile = new File(file.getParent() + File.separator + newFilename);
                if (newFile.exists()) {
                    return false;
                }

                boolean wasFile = file.isFile();
                boolean wasDirectory = file.isDirectory();
                boolean result = file.renameTo(newFile);
                if (wasFile) {
                    MediaUtils.MediaScanner.scanMediaFile(newFile);
                } else if (wasDirectory) {
                    scanFiles(newFile);
                }
                if (result && isCopy) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Files.FileColumns.DATA, newFile.getAbsolutePath());
                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFilename);
                    if (newFilename.lastIndexOf(".") != -1) {
                        values.put(MediaStore.Files.FileColumns.TITLE, newFilename.substring(0, newFilename.lastIndexOf(".")));
                    } else {
                        values.put(MediaStore.Files.FileColumns.TITLE, newFilename);
                    }

                    StorageHelper.getInstance().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});
                    StorageHelper.getInstance().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});
                    StorageHelper.getInstance().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});

                    deleteFile(oldfile);
                }
                if (LogUtils.logEnabled)
                    LogUtils.logDebug(TAG, "oldfile=" + oldfile + "---result=" + result);
                return result;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses ".m4a" as the extension inserted when the path has no second extension.
     */
    public static String fileRename(String filePath) {
        return fileRename(filePath, ".m4a");
    }

    /**
     * Plain File.renameTo with no scan or MediaStore work; an exception such as a null target
     * becomes false.
     */
    public static boolean renameFile(File source, File target) {
        try {
            return source.renameTo(target);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies a file or folder into toDirPath, refusing when the folder is missing or a same-named
     * entry already exists there. A copied file is handed to the media scanner; a folder is
     * created and then copied without a scan. Any exception returns false.
     */
    public static boolean copyFileToFolder(String fromPaht, String toDirPath) {
        if (TextUtils.isEmpty(toDirPath)) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "{SOME_INPUT_UNLL}");
            return false;
        }
        File toFolderFile = new File(toDirPath);
        if (!toFolderFile.exists()) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "{toFolderFile is not exists}");
            return false;
        }
        File fromFile = new File(fromPaht);
        // substring from the last "/" keeps the slash, so "/a/b.mp3" gives "/b.mp3", which File
        // resolves as child b.mp3 of the target folder. A path without "/" makes substring(-1)
        // throw before the try.
        File deFile = new File(toFolderFile, fromPaht.substring(fromPaht.lastIndexOf("/")));
        if (deFile.exists()) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "{not can cover,deFile is exists}");
            return false;
        }
        try {
            if (fromFile.isDirectory()) {
                File toDir = new File(toFolderFile, fromFile.getName());
                DownloaderInitializer.forceMkdir(toDir);
                DownloaderInitializer.copyDirectory(fromFile, toDir);
            } else {
                DownloaderInitializer.copyFileToDirectory(fromFile, toFolderFile);
                MediaUtils.MediaScanner.scanMediaFile(deFile);
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled)
                LogUtils.logDebug(TAG, "No space left on device");
            return false;
        }
        if (LogUtils.logEnabled)
            LogUtils.logDebug(TAG, "{copy file success , pls check sdcard! }");
        return true;
    }
    /**
     * Holder filled by loadMediaFileMetaData; fields stay null or 0 when the retriever reports
     * nothing.
     */
    public static class MediaMetaData {
        public String title, artist;
        public long duration;
        public String mimeType;

        @Override
        public String toString() {
            return "MediaMetaData{" +
                    "title='" + title + '\'' +
                    ", artist='" + artist + '\'' +
                    ", duration=" + duration +
                    ", mimeType='" + mimeType + '\'' +
                    '}';
        }
    }
}
