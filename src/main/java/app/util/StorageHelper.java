/*
 * Holds a process-wide Context and uses it to resolve the app's internal cache, external cache and
 * external files directories, alongside SDK-level checks and error-message tests. initContext or
 * initContextIfIsNull must run before the directory getters: they store the Context, record
 * whether legacy external storage applies and may set up preferences. Each getter reuses a path
 * stored in cacheMap while it is under five minutes old. Otherwise it asks the Context again and
 * stores the new path with the current time.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;

import app.prefs.PreferenceManager;

import com.ralriren.utils.LanguageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StorageHelper {

    /**
     * Set only by the init methods and read through getInstance. It stays null until then, so the
     * directory getters and safeGrantUriPermission depend on initialisation.
     */
    public static Context context;
    /**
     * Forced true below Android Q; otherwise copied from Environment.isExternalStorageLegacy. It
     * stays false until initStorageLegacyFlag runs.
     */
    public static AtomicBoolean legacyStorage = new AtomicBoolean(false);
    public static Map<String, CacheEntry> cacheMap = new HashMap<>();
    
    private StorageHelper() {}

    /**
     * 清空app目录缓存
     */
    public static void clearPrivateDirCache() {
        cacheMap.clear();
    }

    /**
     * Asks the Context for its external cache dir and treats a throw like a null result. On null
     * it builds <external storage>/Android/data/<package>/cache/ by hand, so the result is never
     * null.
     */
    @NonNull
    private static File getExternalCacheDirFromContext(Context context) {
        File file = null;
        try {
            file = context.getExternalCacheDir();
        } catch (Throwable exception) {
            // ignore
        }
        if (null != file) {
            return file;
        } else {
            return new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/");
        }
    }

    /**
     * Returns the first of the Context's external files dirs whose absolute path starts with dir.
     * For example, dir "/storage/emulated/0" picks an entry under that root. With no match or on
     * an exception, it builds dir/Android/data/<package>/files/.
     */
    @NonNull
    private static File getExternalFileDirFromContext(Context context, String dir) {
        try {
            File[] files = context.getExternalFilesDirs("");
            for (File file : files) {
                if (file.getAbsolutePath().startsWith(dir)) {
                    return file;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return new File(dir + "/Android/data/" + context.getPackageName() + "/files/");
    }

    @NonNull
    private static File getExternalFilesDirFromContext(Context context) {
        File file = null;
        try {
            file = context.getExternalFilesDir(null);
        } catch (Throwable exception) {
            // ignore
        }
        if (null != file) {
            return file;
        } else {
            return new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/files/");
        }
    }

    public static Context getInstance() {
        return context;
    }

    /**
     * Calls getCacheDir directly with no fallback, so a Context that is still null throws
     * NullPointerException here.
     */
    public static File getXCacheDir() {
        CacheEntry entry = cacheMap.get("internal_cache_dir");
        if (needGetFromContextAgain(entry)) {
            File file = getInstance().getCacheDir();
            cacheMap.put("internal_cache_dir", new CacheEntry(file.getAbsolutePath(), System.currentTimeMillis()));
            return file;
        } else {
            return new File(entry.path);
        }
    }

    /**
     * 获取应用专属缓存目录，（相当于/Android/data/package_name/cache）
     */
    public static File getXExternalCacheDir() {
        CacheEntry entry = cacheMap.get("external_cache_dir");
        if (needGetFromContextAgain(entry)) {
            File file = getExternalCacheDirFromContext(StorageHelper.getInstance());
            cacheMap.put("external_cache_dir", new CacheEntry(file.getAbsolutePath(), System.currentTimeMillis()));
            return file;
        } else {
            return new File(entry.path);
        }
    }

    /**
     * 获取应用专属内容目录，（相当于/Android/data/package_name/files）
     */
    public static File getXExternalFilesDir() {
        CacheEntry entry = cacheMap.get("external_files_dir");
        if (needGetFromContextAgain(entry)) {
            File file = getExternalFilesDirFromContext(StorageHelper.getInstance());
            cacheMap.put("external_files_dir", new CacheEntry(file.getAbsolutePath(), System.currentTimeMillis()));
            return file;
        } else {
            return new File(entry.path);
        }
    }

    /**
     * Replaces any earlier Context and refreshes the legacy flag on every call. Preference setup
     * runs only when initAppState is true.
     */
    public static void initContext(Context context, boolean initAppState) {
        StorageHelper.context = context;
        initStorageLegacyFlag();
        if (initAppState) {
            initMyAppState();
        }
    }

    /**
     * Acts only while no Context is stored; later calls are ignored even with a different Context.
     * On that first call preferences are always initialised.
     */
    public static void initContextIfIsNull(Context context) {
        if (StorageHelper.context == null) {
            StorageHelper.context = context;
            initStorageLegacyFlag();
            initMyAppState();
        }
    }

    private static void initMyAppState() {
        PreferenceManager.initMySharedPreferences(context);
    }

    @SuppressWarnings("deprecation")
    private static void initStorageLegacyFlag() {
        // Environment.isExternalStorageLegacy exists only from API 29, so older devices get true
        // without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            legacyStorage.set(true);
            return;
        }
        legacyStorage.set(Environment.isExternalStorageLegacy());
    }

    public static boolean isAndroidQAndTargetQ() {
        return isOverAndroidQ();
    }

    /**
     * True on SDK 29+ when the legacy flag is false. Before initStorageLegacyFlag has run the flag
     * is false, so this returns true on any Q+ device.
     */
    public static boolean isAndroidQAndTargetQAndNoStorageLegacy() {
        return isAndroidQAndTargetQ() && !legacyStorage.get();
    }

    @ChecksSdkIntAtLeast(api = 30)
    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAndroidRAndTargetR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    @ChecksSdkIntAtLeast(api = 30)
    public static boolean isAndroidRAndTargetRAndHasAllFilePermission() {
        // The && short-circuit keeps Environment.isExternalStorageManager, an API 30 call, from
        // running below SDK 30.
        return isAndroidRAndTargetR() && Environment.isExternalStorageManager();
    }

    public static boolean isAndroidRAndTargetRAndHasStorageLegacy() {
        return isAndroidRAndTargetR() && legacyStorage.get();
    }

    @ChecksSdkIntAtLeast(api = 31)
    public static boolean isAndroidS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    @ChecksSdkIntAtLeast(api = 31)
    public static boolean isAndroidSAndTargetS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isBelowAndroidQ() {
        // Both parts must hold: an SDK below 29 and a release string other than "Q" in any case. A
        // device reporting release "Q" therefore counts as Q or later.
        return Build.VERSION.SDK_INT < 29 && !"Q".equalsIgnoreCase(Build.VERSION.RELEASE);
    }

    /**
     * Returns true when msg contains any of the listed network-failure phrases. Matching is
     * case-sensitive, and a null or empty msg returns false.
     */
    public static boolean isNetworkNetAvailable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        return (msg.contains("Server return error. code")
                || msg.contains("No address associated with hostname")
                || msg.contains("Software caused connection abort")
                || msg.contains("Connection reset by peer")
                || msg.contains("Connection timed out")
                || msg.contains("unexpected end of stream")
                || msg.contains("Cannot retry due to connection time")
                || msg.contains("Handshakefailed")
                || msg.contains("SSL handshake aborted")
                || msg.contains("Host unreachable"));
    }

    public static boolean isNoSpaceAvailable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // Locale.US keeps lower-casing independent of the device locale. For example, "write
        // failed: ENOSPC (No space left on device)" gives true.
        return msg.toLowerCase(Locale.US).contains("enospc");
    }

    @ChecksSdkIntAtLeast(api = 24)
    public static boolean isOverAndroidN() {
        return Build.VERSION.SDK_INT >= 24;
    }

    @ChecksSdkIntAtLeast(api = 26)
    public static boolean isOverAndroidO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    @ChecksSdkIntAtLeast(api = 28)
    public static boolean isOverAndroidP() {
        return Build.VERSION.SDK_INT >= 28;
    }

    @ChecksSdkIntAtLeast(api = 29)
    public static boolean isOverAndroidQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    @ChecksSdkIntAtLeast(api = 30)
    public static boolean isOverAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    @ChecksSdkIntAtLeast(api = 31)
    public static boolean isOverAndroidS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    @ChecksSdkIntAtLeast(api = 33)
    public static boolean isOverAndroidT() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @ChecksSdkIntAtLeast(api = 35)
    public static boolean isOverAndroidV() {
        return Build.VERSION.SDK_INT >= 35;
    }

    /**
     * Refreshes when there is no entry, its path is empty, or it is older than 1000 * 60 * 5 =
     * 300000 ms. An entry exactly 300000 ms old is still reused.
     */
    private static boolean needGetFromContextAgain(CacheEntry entry) {
        return (entry == null || TextUtils.isEmpty(entry.path) || (System.currentTimeMillis() - entry.timestamp) > 1000 * 60 * 5);
    }

    /**
     * Swallows every Throwable, including a NullPointerException from an uninitialised Context, so
     * a failed grant gives no signal to the caller.
     */
    public static void safeGrantUriPermission(String toPackage, Uri uri, int mode) {
        try {
            getInstance().grantUriPermission(toPackage, uri, mode);
        } catch (Throwable exception) {
            // ignore
        }
    }

    public static void setLanguage() {
        context = LanguageUtil.updateToMyLanguage(context);
    }

    public static File getXExternalFilesDir(String musicExternalPath) {
        // Environment.DIRECTORY_DOWNLOADS is "Download", so "/storage/emulated/0/Download" is cut
        // at its last slash to "/storage/emulated/0". The test is a plain suffix match, so
        // "/x/MyDownload" also becomes "/x". The trimmed path's hashCode then picks its own cache
        // entry.
        boolean endsWith = musicExternalPath.endsWith(Environment.DIRECTORY_DOWNLOADS);
        // 以 Download 结尾时取上一级目录
        if (endsWith && musicExternalPath.contains("/")) {
            musicExternalPath = musicExternalPath.substring(0, musicExternalPath.lastIndexOf("/"));
        }
        CacheEntry entry = cacheMap.get("external_specified_files_dir_" + musicExternalPath.hashCode());
        if (needGetFromContextAgain(entry)) {
            File file = getExternalFileDirFromContext(StorageHelper.getInstance(), musicExternalPath);
            cacheMap.put("external_specified_files_dir_" + musicExternalPath.hashCode(), new CacheEntry(file.getAbsolutePath(), System.currentTimeMillis()));
            return file;
        } else {
            return new File(entry.path);
        }
    }

    /**
     * Immutable pair of a resolved directory path and the System.currentTimeMillis value when it
     * was resolved, read by needGetFromContextAgain.
     */
    public static class CacheEntry {
        public final String path;
        public final long timestamp;

        public CacheEntry(String path, long timestamp) {
            this.path = path;
            this.timestamp = timestamp;
        }
    }
}
