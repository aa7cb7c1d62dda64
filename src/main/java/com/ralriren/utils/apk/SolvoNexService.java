/*
 * Exposes APK parsing and icon extraction through a binder stub whose two public calls share one
 * lock on the stub. Each call checks the blacklist, confirms the ZIP header, records the path in
 * the last-words file, parses the archive, and then empties that file. onCreate merges the stored
 * blacklist with any path left in the last-words file, rewrites the blacklist file, and appends
 * the leftover path to a backup file. onDestroy ends the process, so the only state that carries
 * over to the next start is what these files hold.
 */
package com.ralriren.utils.apk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import brirario.BriraRio;

import app.file.DocumentFileUtil;
import app.util.StorageHelper;
import app.util.UriUtils;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Parses APK files for clients over a binder and guards against archives that crash the process.
 * Before each parse, the path is written to "SolvoNexServiceLastWords", and the file is truncated
 * afterwards. If the process dies mid-parse, the path remains in the file and is added to the
 * blacklist in the next onCreate.
 */
public class SolvoNexService extends Service {

    /**
     * A copy-on-write set lets binder threads call contains without the lock while onCreate adds
     * entries. Paths are matched as given, so a content URI and the file path it resolves to are
     * separate entries.
     */
    public final Set<String> blacklist = new CopyOnWriteArraySet<String>();

    public final BriraRio.BriraRioStub binder = new BriraRio.BriraRioStub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
            // Does nothing
        }

        @Override
        public Bitmap loadApkIcon(String apkPath, int width, int height) {

            // The blacklist is checked before taking the lock, so a known bad path returns null
            // without waiting behind another parse.
            if (blacklist.contains(apkPath)) {
                android.util.Log.d(SolvoNexService.TAG, apkPath + " is in blacklist, loadApkIcon return null");
                return null;
            }

            // Both loadApkIcon and parserApkFile lock the same stub instance, so only one archive
            // is parsed at a time. This matters because the single last-words file can hold only
            // one path.
            synchronized (this){
                if (!checkFileIsApk(apkPath)) {
                    return null;
                }
                // Writing before the parse and cleaning after it means a crash inside the parse
                // leaves this path on disk for the next onCreate.
                writeLastWords(apkPath);
                Drawable drawable;
                PackageInfo info = parserApkFileInternal(apkPath, 0);
                cleanLastWords();
                // Below Android Q, the icon is first read from resources loaded directly from the
                // archive, and loadIcon is used only if that yields nothing.
                if (!StorageHelper.isOverAndroidQ()) {
                    drawable = getApkIconMethod1(info, apkPath);
                    if (drawable == null) {
                        drawable = getApkIconMethod2(info);
                    }
                } else {
                    drawable = getApkIconMethod2(info);
                }

                // The last fallback is the unbadged icon, which stays null below API 22.
                if (drawable == null) {
                    drawable = getApkIconMethod3(info);
                }
                if (drawable != null) {
                    // The icon is stretched to exactly width by height.
                    return SolvoNexService.convertDrawableToBitmap(drawable, width, height);
                }
            }
            return null;
        }

        @Override
        public PackageInfo parserApkFile(String apkPath, int flags) {
            android.util.Log.d(SolvoNexService.TAG, "Parsing:" + apkPath);
            if (blacklist.contains(apkPath)) {
                android.util.Log.d(SolvoNexService.TAG, apkPath + " is in blacklist, parserApkFile return null");
                return null;
            }
            synchronized (this){
                if (!checkFileIsApk(apkPath)) {
                    return null;
                }
                writeLastWords(apkPath);

                // Returns null when the archive cannot be parsed, and the last-words entry is
                // still cleared in that case.
                PackageInfo info = parserApkFileInternal(apkPath, flags);
                cleanLastWords();
                return info;
            }
        }

        // Content URIs are turned into a file path first, and flags are wrapped in
        // PackageInfoFlags on API 33 and later. When getPackageArchiveInfo returns null, the field
        // writes below throw, the exception is swallowed, and null is returned.
        private PackageInfo parserApkFileInternal(String apkPath, int flags) {
            PackageInfo info = null;
            try {
                if (UriUtils.isContentUri(apkPath)) {
                    apkPath = DocumentFileUtil.getPath(SolvoNexService.this, Uri.parse(apkPath));
                }
                PackageManager pm = getPackageManager();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    info = pm.getPackageArchiveInfo(apkPath, PackageManager.PackageInfoFlags.of(flags));
                } else {
                    info = pm.getPackageArchiveInfo(apkPath, flags);
                }
                // Pointing sourceDir and publicSourceDir at the archive lets PackageManager icon
                // loading read this file's resources.
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
            } catch (Throwable ignored) {

            }
            return info;
        }

        private synchronized void cleanLastWords() {
            FileOutputStream fileOutputStream = null;
            try {

                File filepath = new File(getFilesDir(), "SolvoNexServiceLastWords");
                // Opening without append truncates the file to zero length. No data is written,
                // and an empty file adds nothing to the blacklist on the next start.
                fileOutputStream = new FileOutputStream(filepath, false);

                android.util.Log.d(TAG, "survived, clean lastwords in " + filepath.getCanonicalPath());
            } catch (Throwable ignored) {
                android.util.Log.d(TAG, "failed to write lastwords", ignored);
            } finally {

                safeClose(fileOutputStream);
            }
        }

        private Drawable getApkIconMethod1(PackageInfo info, String apkPath) {
            try {
                // An icon value above zero means the manifest names an icon resource id that can
                // be looked up in the archive's resources.
                if (info != null && info.applicationInfo != null && info.applicationInfo.icon > 0) {
                    Resources res = getApkResources(apkPath);
                    // If getApkResources returned null, requireNonNull throws, and the catch turns
                    // that into a null result.
                    return ResourcesCompat.getDrawable(Objects.requireNonNull(res), info.applicationInfo.icon, null);
                }

            } catch (Throwable ignored) {
            }
            return null;

        }

        private Drawable getApkIconMethod2(PackageInfo info) {
            Drawable drawable = null;

            try {
                // A null info or applicationInfo raises an exception here that is caught, leaving
                // the result null.
                drawable = Objects.requireNonNull(info.applicationInfo).loadIcon(getPackageManager());

            } catch (Throwable ignored) {
            }
            return drawable;
        }

        private Drawable getApkIconMethod3(PackageInfo info) {
            Drawable drawable = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    drawable = Objects.requireNonNull(info.applicationInfo).loadUnbadgedIcon(getPackageManager());
                }

            } catch (Throwable ignored) {
            }
            return drawable;
        }

        private Resources getApkResources(String apkPath) {
            try {

                // Builds a Resources over the archive by reflection: a new AssetManager gets the
                // APK added as an asset path, and it is wrapped with this service's display
                // metrics and configuration. Any reflective failure returns null.
                Class assetMagCls = Class.forName("android.content.res.AssetManager");
                Object assetMag = assetMagCls.newInstance();
                Method method = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
                method.invoke(assetMag, apkPath);
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                Resources res = getResources();
                Constructor constructor = Resources.class.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
                Object resLocal = constructor.newInstance(assetMag, res.getDisplayMetrics(), res.getConfiguration());
                return (Resources) resLocal;

            } catch (Throwable ignored) {

            }
            return null;
        }

        private boolean checkFileIsApk(String apkPath) {
            RandomAccessFile randomAccessFile = null;
            boolean retValue = false;
            try {
                if (UriUtils.isContentUri(apkPath)) {
                    apkPath = DocumentFileUtil.getPath(SolvoNexService.this, Uri.parse(apkPath));
                }
                randomAccessFile = new RandomAccessFile(apkPath, "r");
                // An empty file is rejected by throwing, and the catch leaves the result false.
                if (randomAccessFile.length() <= 0) {
                    throw new IllegalStateException("apk file size 0");
                }
                byte[] apk_head = new byte[2];
                // Compares the first two bytes with the ZIP signature "PK". A one-byte or
                // unreadable file, or a missing one, returns false.
                randomAccessFile.read(apk_head);
                String head_string = new String(apk_head);
                retValue = head_string.equalsIgnoreCase("PK");

            } catch (Throwable e) {
            } finally {
                safeClose(randomAccessFile);
            }
            return retValue;
        }

        // Truncates the file and writes only the path, then flushes the writer, forces the channel
        // and syncs the descriptor. This puts the path on disk before a parse that may kill the
        // process.
        private synchronized void writeLastWords(String lastword) {
            FileOutputStream fileOutputStream = null;
            FileWriter fileWriter = null;
            FileChannel fileChannel = null;
            try {

                File filepath = new File(getFilesDir(), "SolvoNexServiceLastWords");
                android.util.Log.d(SolvoNexService.TAG, "write last word to " + filepath.getCanonicalPath());
                fileOutputStream = new FileOutputStream(filepath, false);
                fileChannel = fileOutputStream.getChannel();
                fileWriter = new FileWriter(fileOutputStream.getFD());


                android.util.Log.d(TAG, "lastword is " + lastword);
                fileWriter.write(lastword);
                fileWriter.flush();
                fileChannel.force(true);
                fileOutputStream.getFD().sync();

            } catch (Throwable ignored) {
                android.util.Log.d(SolvoNexService.TAG, "failed to write lastwords", ignored);
            } finally {
                safeClose(fileWriter);
                safeClose(fileOutputStream);
                safeClose(fileChannel);
            }
        }
    };

    private static final String TAG = "SolvoNexService";

    /**
     * Appends every line of the last-words file to the backup file, one per line, keeping a
     * history of crashing paths. If the last-words file is missing, the reader throws and the
     * error is only logged.
     */
    private void backupLastWords() {
        FileWriter fileWriter = null;
        FileOutputStream fileOutputStream = null;
        BufferedReader bufferedReader = null;
        try {

            File filepath = new File(getFilesDir(), "SolvoNexServiceLastWordsBackup");
            android.util.Log.d(TAG, "write  filepath: " + filepath.getCanonicalPath());

            fileOutputStream = new FileOutputStream(filepath, true);
            fileWriter = new FileWriter(fileOutputStream.getFD());

            File file = new File(getFilesDir(), "SolvoNexServiceLastWords");
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                android.util.Log.d(TAG, line);
                fileWriter.write(line);
                fileWriter.write('\n');
            }
            fileWriter.flush();
            fileOutputStream.getFD().sync();


        } catch (Throwable ignored) {
            android.util.Log.e(TAG, "failed to write last words backup file: ", ignored);
        } finally {
            safeClose(fileWriter);
            safeClose(bufferedReader);
            safeClose(fileOutputStream);
        }
    }

    /**
     * Public entry to the scaling routine so code outside the stub can reuse it.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height);
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // Uses ARGB_8888 unless the drawable reports itself opaque, in which case RGB_565 is used.
        // Width and height must be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Adds each non-empty line of the named file in getFilesDir to the blacklist. A missing file
     * adds nothing, and a read error keeps whatever was added before it.
     */
    private void initBlackListFromFile(String filename) {

        File file = new File(getFilesDir(), filename);
        android.util.Log.d(SolvoNexService.TAG, file.getAbsolutePath() + " does not exits. do nothing");
        if (!file.exists()) {
            return;
        }

        BufferedReader bufferedReader = null;
        try {

            bufferedReader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                blacklist.add(line);
            }
        } catch (Throwable ignored) {
            android.util.Log.e(TAG, "init blacklist failed", ignored);
        } finally {
            safeClose(bufferedReader);
        }
    }

    /**
     * Accepts null and swallows close errors, so the cleanup in each finally block keeps going.
     */
    private void safeClose(Closeable closeable) {

        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Rewrites the whole file, one path per line, so paths picked up from the last-words file
     * become part of the stored blacklist.
     */
    private void writeBlacklistFile() {
        FileWriter fileWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            File filepath = new File(getFilesDir(), "SolvoNexServiceBlackList");
            android.util.Log.d(SolvoNexService.TAG, "write  filepath: " + filepath.getCanonicalPath());
            fileOutputStream = new FileOutputStream(filepath, false);
            fileWriter = new FileWriter(fileOutputStream.getFD());

            android.util.Log.d(SolvoNexService.TAG, "writing blacklist file :");
            for (Object s : blacklist) {
                android.util.Log.d(SolvoNexService.TAG, ((String) s));
                fileWriter.write((String) s);
                fileWriter.write('\n');
            }
            fileWriter.flush();
            fileOutputStream.getFD().sync();
        } catch (Throwable ignored) {
            android.util.Log.e(SolvoNexService.TAG, "failed to write black list file: ", ignored);
        } finally {
            safeClose(fileWriter);
            safeClose(fileOutputStream);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        android.util.Log.d(SolvoNexService.TAG, "SolvoNexService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        android.util.Log.d(SolvoNexService.TAG, "SolvoNexService created");

        // Order matters here. The stored list is loaded, the leftover crash path is added, the
        // union is saved, and then that path is appended to the backup.
        initBlackListFromFile("SolvoNexServiceBlackList");

        initBlackListFromFile("SolvoNexServiceLastWords");

        writeBlacklistFile();

        backupLastWords();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        android.util.Log.d(SolvoNexService.TAG, "SolvoNexService destroy");
        // Ending the process drops the in-memory blacklist and stub. The next onCreate rebuilds
        // the blacklist from the files.
        System.exit(0);
    }
}
