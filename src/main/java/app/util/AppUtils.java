/*
 * Helpers around PackageManager and the StorageHelper context. They read versions, metadata,
 * install state and signing data, choose PendingIntent flags, build cache paths, launch other
 * apps, load APK icons and size dialogs. Nearly every method catches all throwables and returns a
 * fallback such as null, -1, "", "0", false or a partial list instead of propagating. APK parsing
 * and icon loading go through getSolvoNexManager on the StorageHelper instance. Content URIs are
 * first copied to a temporary file, because that loader takes a file path.
 */
package app.util;

import app.net.Md5Utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.solvonex.BriraRio;
import app.file.CommonFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class AppUtils {

    /**
     * Opens the APK as a jar and reads its manifest entry to the end so the jar can verify it and
     * expose its signers. It returns the first certificate's encoded bytes, or null on any
     * failure. The jar is closed in finally either way.
     */
    private static byte[] getAPKSigInfo(String path) {
        byte[] buffer = new byte[8192];
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(path);
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            if (jarEntry != null) {
                Certificate[] certificates = loadCertificates(jarFile, jarEntry, buffer);
                if (certificates != null && certificates.length > 0) {
                    return certificates[0].getEncoded();
                }
            }
        } catch (Exception ignored) {

        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public static String getApkSignature(String path) {
        try {
            // Arrays.hashCode of a null array is 0. So when no certificate could be read, the
            // result is "0", not an empty string.
            String code = String.valueOf(Arrays.hashCode(getAPKSigInfo(path)));
            if (LogUtils.debugEnabled) {
                LogUtils.logError("getApkSignature", "--code=" + code);
            }
            return code;
        } catch (Throwable throwable) {
            // Reached only for unexpected throwables, since failures inside getAPKSigInfo already
            // became null.
            return "";
        }
    }

    public static String getAppMetaDataByPkgInfo(PackageInfo packageInfo, String key) {
        if (packageInfo != null) {
            try {
                BaseBundle metaData = packageInfo.applicationInfo.metaData;
                if (metaData != null) {
                    // A value that is not a String throws ClassCastException, which is caught, so
                    // the method returns null.
                    return (String) metaData.get(key);
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static Bundle getAppMetaDataByPkgInfo(PackageInfo packageInfo) {
        if (packageInfo != null) {
            try {
                // A null applicationInfo raises an exception that is caught here, turning into a
                // null result.
                return packageInfo.applicationInfo.metaData;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * 获取 PendingIntent 安全标志
     */
    public static int getDownloadPendingIntentFlags() {
        // From Android 12 (S) on, a PendingIntent must state its mutability explicitly. This
        // variant stays mutable with FLAG_UPDATE_CURRENT there and uses FLAG_UPDATE_CURRENT alone
        // on older releases.
        int pendingIntentFlags = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntentFlags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return pendingIntentFlags;
    }

    /**
     * 获取所有已安装应用，失败时通过 pm list packages 命令获取。
     *
     * @return 已安装应用的 PackageInfo 列表
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static synchronized List<PackageInfo> getInstalledPackages(int flag, PackageManager pm) {
        if (LogUtils.logEnabled) {
            LogUtils.logInfoDefaultTag("GET_INSTALLED", "get installed packages system version:" + android.os.Build.VERSION.SDK_INT);
        }
        List<PackageInfo> result = null;
        try {
            // The method is synchronized on the class, so concurrent callers run one after
            // another. If the system call throws, the shell fallback below builds the list
            // instead.
            result = pm.getInstalledPackages(flag);
        } catch (Throwable e) {
            result = new ArrayList<>();
            Process process = null;
            BufferedReader r = null;
            try {
                // Each output line looks like package:some.name. Taking the text after the first
                // colon gives some.name. A line with no colon gives indexOf -1 + 1 = 0, which
                // keeps the whole line.
                process = Runtime.getRuntime().exec("pm list packages");
                r = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = r.readLine()) != null) {
                    String packagename = line.substring(line.indexOf(':') + 1);
                    // A lookup that throws leaves the loop through the outer catch. The caller
                    // then receives the packages gathered so far, not an empty list.
                    PackageInfo info = pm.getPackageInfo(packagename, flag);
                    result.add(info);
                }
                process.waitFor();
            } catch (Throwable ignored) {

            }
            IoUtils.closeQuietly(r);
        }
        return result;
    }

    /**
     * Returns -1 when the lookup fails. getVersionCode also returns -1 itself on failure.
     */
    public static int getMyIntVersionCode(Context context) {
        try {
            return getVersionCode(context.getPackageManager(), context.getPackageName());
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("app_util", "get my version Code failure");
            }
            return -1;
        }
    }

    public static String getMyVersionName() {
        try {
            PackageInfo packageInfo = StorageHelper.getInstance().getPackageManager().getPackageInfo(StorageHelper.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Throwable throwable) {
            return "unknown";
        }
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("app_util", "getPackageInfo failure");
            }
        }
        return packageInfo;
    }

    /**
     * 获取 PendingIntent 安全标志
     */
    public static int getPendingIntentFlags() {
        int pendingIntentFlags = 0;
        // Example: API 34 and up gets FLAG_IMMUTABLE only, API 31 to 33 gets FLAG_MUTABLE |
        // FLAG_UPDATE_CURRENT, and older releases get FLAG_UPDATE_CURRENT. Unlike
        // getDownloadPendingIntentFlags, this one switches to immutable from API 34.
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntentFlags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return pendingIntentFlags;
    }


    /**
     * 获取外部存储 Android/data 下指定子路径对应的目录。
     */
    public static File getPkgExternalCacheDir(String childPath) {
        //默认目录：外部存储下的 Android/data/
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator;
        // Example: cache dir /storage/emulated/0/Android/data/my.pkg/cache with package my.pkg and
        // childPath other.pkg. Cutting at the first occurrence of the package name leaves
        // .../Android/data/, so the result is .../Android/data/other.pkg. If the package name is
        // absent, indexOf returns -1 and substring throws.
        try {
            if (StorageHelper.getInstance().getExternalCacheDir() != null) {
                String externalCacheDir = StorageHelper.getInstance().getExternalCacheDir().getAbsolutePath();
                path = externalCacheDir;
            }
            //截取到本应用包名之前的目录，再拼接子路径
            path = path.substring(0, path.indexOf(StorageHelper.getInstance().getPackageName())) + childPath;
            if (LogUtils.logEnabled) {
                LogUtils.logInfoDefaultTag("appHasActivated", "getPkgExternalCacheDir pathActivate=" + path);
            }
            return new File(path);
        } catch (Throwable throwable) {
            if (LogUtils.logEnabled) {
                LogUtils.logInfoDefaultTag("appHasActivated", "getPkgExternalCacheDir e=" + throwable);
            }
        }
        // After a throw, path still holds the last value assigned: the external cache dir if it
        // was set, otherwise the default Android/data/ prefix. childPath is appended to that
        // directly.
        return new File(path + childPath);
    }

    public static String getSignatureByPkgNameMd(Context context, String pkgName) {
        try {
            // From API 28 the signing-certificates API is used, and legacy signatures before that.
            // Only the first signer is hashed, and the MD5 hex is uppercased with Locale.ROOT so
            // the result does not depend on the device locale.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            Signature sign = Build.VERSION.SDK_INT >= 28 ? packageInfo.signingInfo.getApkContentsSigners()[0] : packageInfo.signatures[0];
            String code = Md5Utils.getMD5StringFromBytes(sign.toByteArray()).toUpperCase(Locale.ROOT);
            if (LogUtils.debugEnabled) {
                LogUtils.logError("getSignatureByPkgName", pkgName + "--code=" + code);
            }
            return code;
        } catch (Throwable ignored) {
        }
        // Returned when the package is missing, it has no signer, or any step throws.
        return "";
    }

    public static PackageInfo getUninstallApkPackageInfo(String sourceDir) {
        return getUninstallApkPackageInfo(sourceDir, 0);
    }

    public static PackageInfo getUninstallApkPackageInfo(String sourceDir, int flags) {
        PackageInfo packageInfo = null;
        try {
            // Both source dirs are pointed at the given path before returning. The result is null
            // when parsing returns null or throws.
            packageInfo = ((BriraRio) StorageHelper.getInstance()).getSolvoNexManager().parserApkFile(sourceDir, flags);
            if (packageInfo != null
                    && packageInfo.applicationInfo != null) {
                packageInfo.applicationInfo.sourceDir = sourceDir;
                packageInfo.applicationInfo.publicSourceDir = sourceDir;
            }
        } catch (Throwable ignored) {

        }
        return packageInfo;
    }

    /**
     * 获取指定包名的 versionCode
     */
    private static int getVersionCode(PackageManager pm, String packageName) {
        int versionCode = -1;
        try {
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable e) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("app_util", "get versionCode failure");
            }
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;
        } catch (Throwable throwable) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("app_util", "get versionCode failure");
            }
        }
        return "";
    }

    public static boolean isInstalled(Context context, String pkg) {
        boolean hasPkg = false;
        // Empty or null names and packages that cannot be found both give false.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Throwable e) {
        }
        if (packageInfo != null) {
            hasPkg = true;
        }
        return hasPkg;
    }

    public static boolean isInstalled(String pkg, long version) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            PackageInfo packageInfo = StorageHelper.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            // True only when the package is installed at or above the given version. Example:
            // version 100 with installed 99 gives false. A missing package throws, which is
            // caught, so it also gives false.
            return packageInfo.versionCode >= version;
        } catch (Throwable throwable) {

        }
        return false;
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        if (packageInfo.applicationInfo == null) {
            return false;
        }
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    public static Bitmap loadApkIcon(String path, int width, int height) {
        try {
            return ((BriraRio) StorageHelper.getInstance()).getSolvoNexManager().loadApkIcon(path, width, height);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap loadApkIconCompat(String path, int width, int height) {
        // Content URIs go through a temporary local copy; plain paths go straight to the icon
        // loader.
        if (UriUtils.isContentUri(path)) {
            return loadContentUriApkIcon(path, width, height);
        } else {
            return loadApkIcon(path, width, height);
        }
    }

    /**
     * JarEntry.getCertificates returns data only after the entry's stream has been read to its
     * end. That is why the loop reads and discards the whole entry before the call.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry, byte[] buffer)  {
        InputStream inputStream = null;
        try {
            inputStream = jarFile.getInputStream(jarEntry);
            while (inputStream.read(buffer, 0, buffer.length) != -1) ;
            return jarEntry != null ? jarEntry.getCertificates() : null;
        } catch (Throwable e) {
            IoUtils.closeQuietly(inputStream);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * The copy goes under the external cache's atemp folder with a random UUID name, dashes
     * removed, plus ".apk". The finally block deletes it whether or not the icon loaded, since the
     * bitmap is already decoded by then.
     */
    private static Bitmap loadContentUriApkIcon(String path, int width, int height) {
        //创建目录
        String filePath = StorageHelper.getXExternalCacheDir().getAbsolutePath() + "/atemp";
        CommonFileUtil.createNewFolder(filePath);
        //临时文件路径
        String fileName = UUID.randomUUID().toString().replace("-", "") + ".apk";
        String localPath = filePath + "/" + fileName;
        try {
            if (CommonFileUtil.copyFileByUriToResultPath(path, localPath)) {
                if (LogUtils.debugEnabled) {
                    Log.e("loadContentUriApkIcon", "copyFileByUriToResultPath true");
                }
                return loadApkIcon(localPath, width, height);
            } else {
                if (LogUtils.debugEnabled) {
                    Log.e("loadContentUriApkIcon", "copyFileByUriToResultPath false");
                }
            }
        } finally {
            //删除临时文件
            new File(localPath).delete();
        }
        return null;
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static void openOtherApp(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent packageIntent = pm.getLaunchIntentForPackage(pkg);
            if (LogUtils.logEnabled) {
                LogUtils.logInfoDefaultTag("appHasActivated", "openOtherApp intent=" + packageIntent + " ,resolveActivity=" + (packageIntent != null ? packageIntent.resolveActivity(pm) : "null"));
            }
            if (packageIntent != null) {
                // setFlags replaces the launch intent's own flags. NEW_TASK is needed when context
                // is not an Activity.
                packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Checked so that a launch intent with no matching activity is skipped rather than
                // raising ActivityNotFoundException.
                if (packageIntent.resolveActivity(pm) != null) {
                    context.startActivity(packageIntent);
                }
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logInfoDefaultTag("appHasActivated", "openOtherApp e=" + e);
            }
        }
    }

    public static void setDialogWith(Context context, Window dialogWindow) {
        try {
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Example: a 1080 px wide screen gives 1080 × 0.9 = 972.0, truncated to a dialog width
            // of 972.
            double v = screenWidth * 0.9;
            windowParams.width = (int) v;
            dialogWindow.setAttributes(windowParams);
        } catch (Throwable ignored) {

        }
    }

}
