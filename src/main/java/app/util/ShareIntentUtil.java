/*
 * Builds and launches share, store and browser intents aimed at specific installed apps. The
 * private builders fill an ACTION_SEND or ACTION_SEND_MULTIPLE intent and pass it to
 * handleApkIntent. That method either pins the intent to an activity of the requested package or
 * makes the builder return null. The public share methods call startActivity on the result inside
 * a try block, so a null intent or a missing app ends in the catch branch. There, each method
 * shows a toast, returns false, or falls back to a system chooser. Package lookups use the
 * PackageManager of StorageHelper's instance.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.res.StringResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用间隐式调用分享公共类
 */
public class ShareIntentUtil {
    /**
     * Target package names, compared against resolved activity package names in handleApkIntent
     * and in the install checks.
     */
    public static String instagramPkg = "com.instagram.android";
    public static String threadsPkg = "com.instagram.barcelona";
    public static String snapchatPkg = "com.snapchat.android";
    public static String lineLitePkg = "com.linecorp.linelite";
    public static String linePkg = "jp.naver.line.android";
    public static String youtubeMusicPkg = "com.google.android.apps.youtube.music";
    public static String spotifyPkg = "com.spotify.music";
    public static String messengerPkg = "com.facebook.orca";
    public static String facebookPkg = "com.facebook.katana";
    public static String twitterPkg = "com.twitter.android";
    /**
     * These three values are decoded once by Base64Utils when the class is initialised, and are
     * then used like the plain package names above.
     */
    public static String encodedPkgFirst = Base64Utils.decode("Y24ueGVuZGVy");
    public static String encodedPkgSecond = Base64Utils.decode("WGVuZGVy");
    /**
     * gotoGpMarket pins store web links to this package.
     */
    public static String playStorePkg = "com.android.vending";
    public static String encodedStatusSaverPkg = Base64Utils.decode("Y29tLnNhdmVybWF0ZS5zYXZlLnN0YXR1cw==");


    /**
     * 获取指定应用的分享Intent
     */
    private static Intent getShareIntent(String sharePkg, String text) {
        // Text-only share; returns null when the target package has no activity for a plain-text
        // ACTION_SEND.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets callers start the intent from a non-activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        // Callers pass the result straight to startActivity, where null throws and sends control
        // to their catch branch; that is how a missing target is handled.
        if (!handleApkIntent(intent, sharePkg)) {
            return null;
        }
        return intent;
    }

    /**
     * On success the given intent is changed in place to target one explicit activity; on failure
     * it is left untouched and false is returned.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private static boolean handleApkIntent(Intent intent, String sharePkg) {
        PackageManager packageManager = StorageHelper.getInstance().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity could reach.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (LogUtils.debugEnabled) {
            Log.d("InterSns", "handleApkIntent pkgName=" + sharePkg + ",resInfo=" + resInfo);
        }
        if (resInfo == null || resInfo.isEmpty()) {
            return false;
        }
        // The first resolved activity whose package equals sharePkg wins. An empty or null
        // sharePkg never equals a real package name, so that case falls through to false.
        for (ResolveInfo info : resInfo) {
            if (TextUtils.equals(sharePkg, info.activityInfo.packageName)) {
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定应用的分享Intent
     */
    private static Intent getShareIntent(String sharePkg, String text, Uri filePath, String mimeType) {
        if (LogUtils.debugEnabled) {
            Log.d("InterSns", "getShareIntent pkgName=" + sharePkg + ",msg=" + text + ",mimeType=" + mimeType + ",filePath=" + filePath);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The read-URI permission lets the receiving app open content URIs passed as EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null filePath yields a text-only send that still carries the caller's mimeType.
        if (filePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("skip_preview", true);
        intent.setType(mimeType);

        if (!handleApkIntent(intent, sharePkg)) {
            return null;
        }
        return intent;
    }

    /**
     * 获取指定应用的多文件分享Intent
     */
    private static Intent getShareMoreFileIntent(String sharePkg, String text, ArrayList<Uri> fileUris, String mimeType) {
        if (LogUtils.debugEnabled) {
            Log.d("InterSns", "getShareMoreFileIntent pkgName=" + sharePkg + ",msg=" + text + ",category=" + mimeType);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The whole URI list goes under EXTRA_STREAM, as ACTION_SEND_MULTIPLE expects.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("skip_preview", true);
        intent.setType(mimeType);

        if (!handleApkIntent(intent, sharePkg)) {
            return null;
        }
        return intent;
    }

    /**
     * Order matters, because getWAPkg returns the first installed entry, so earlier names take
     * priority. A new list is built on every call.
     */
    private static List<String> defaultWaPnLists() {
        List<String> pnList = new ArrayList<>();
        pnList.add("com.whatsapp");
        pnList.add("com.gbwhatsapp");
        pnList.add("com.whatsapp.w4b");
        pnList.add("com.WhatsApp2Plus");
        pnList.add("com.yo");
        pnList.add("com.obwhatsapp");
        pnList.add("com.fmwhatsapp");
        pnList.add("com.WhatsApp4Plus");
        pnList.add("com.gbwhatsapp3");
        pnList.add("com.tmwhatsapp");
        pnList.add("com.yowhatsapp");
        pnList.add("com.agwhatsapp");
        pnList.add("com.ag2whatsapp");
        pnList.add("com.erwhatsapp");
        pnList.add("com.newhatsapp");
        pnList.add("com.hawhatsapp");
        pnList.add("com.na4whatsapp");
        pnList.add("com.adwhatsapp");
        pnList.add("com.ob3whatsapp");
        pnList.add("com.na7whatsapp");
        pnList.add("winter.whatsapp.status.save.statussaver");
        pnList.add("com.lywhatsapp");
        pnList.add("com.ag3whatsapp");
        pnList.add("com.geeksoftware.gbwhatsapp");
        pnList.add("com.youwhatsapp");
        return pnList;
    }

    /**
     * 获取WA包名
     */
    public static String getWAPkg() {
        // Scans the list in order through AppUtils.isInstalled and returns "" when none is
        // installed. handleApkIntent then matches nothing, so share callers reach their fallback.
        List<String> waList = defaultWaPnLists();

        for (int i = 0; i < waList.size(); i++) {
            String pkg = waList.get(i);
            if (AppUtils.isInstalled(StorageHelper.getInstance(), pkg)) {
                return pkg;
            }
        }

        return "";
    }

    /**
     * 是否有安装WhatsApp
     */
    public static boolean hasWAInstalled() {
        // Runs the same ordered scan as getWAPkg, but returns true at the first installed package.
        List<String> waList = defaultWaPnLists();

        for (int i = 0; i < waList.size(); i++) {
            String pkg = waList.get(i);
            if (AppUtils.isInstalled(StorageHelper.getInstance(), pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取邮箱APP包名
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static String getEmailPkg() {
        // Asks for handlers of a mailto: SENDTO, and retries with smsto: only when that query
        // finds none. Returns the first non-empty package name, or "" when neither query finds
        // one.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        PackageManager packageManager = StorageHelper.getInstance().getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        if (LogUtils.debugEnabled) {
            Log.d("handleFaceBookApkIntent", "mailto resInfo=" + resInfo.size());
        }
        if (resInfo.isEmpty()) {
            intent.setData(Uri.parse("smsto:"));
            resInfo = packageManager.queryIntentActivities(intent, 0);
        }
        if (LogUtils.debugEnabled) {
            Log.d("handleFaceBookApkIntent", "smsto resInfo=" + resInfo.size());
        }
        for (ResolveInfo info : resInfo) {
            if (LogUtils.debugEnabled) {
                Log.d("handleFaceBookApkIntent", "pkgname=" + info.activityInfo.packageName + ",name=" + info.activityInfo.name);
            }
            if (!TextUtils.isEmpty(info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }

        return "";
    }

    /**
     * 评论app
     */
    public static void rateMe(Context context) {
        // Opens the store page of the calling app itself.
        rateMe(context, context.getPackageName());
    }


    /**
     * 使用google市场评论APP
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static void rateMe(Context context, String packageName) {
        // Tries three routes in order: the market URI pinned to a package decoded from a string
        // resource, then the same URI with any handler, then the https store page. If none
        // resolves, nothing is shown; the toast appears only when an exception is thrown.
        try {
            String url = "market://details?id=" + packageName;
            Intent gpIntent = new Intent(Intent.ACTION_VIEW);
            gpIntent.setData(Uri.parse(url));
            gpIntent.setPackage(Base64Utils.decode(StorageHelper.getInstance().getString(StringResources.g_url)));
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
                return;
            }

            // Clearing the package lets any app that handles the market: scheme take the intent.
            gpIntent.setPackage(null);
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
                return;
            }

            gpIntent = new Intent(Intent.ACTION_VIEW);
            gpIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
                return;
            }

        } catch (Exception e) {
            ToastUtils.showLong(context, "You have no market");
        }
    }

    /**
     * 打开谷歌市场
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static void gotoGpMarket(Context context, String url) {
        // Pins store web links to playStorePkg and other URLs to a browser package. It then
        // relaxes to any handler, and finally rebuilds a store web link from the URI's host and
        // query.
        try {
            Uri uri = Uri.parse(url);
            Intent gpIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (url.startsWith("https://play.google.com/store/apps")) {
                gpIntent.setPackage(playStorePkg);
            } else {
                gpIntent.setPackage("com.android.chrome");
            }
            gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
                return;
            }

            gpIntent.setPackage(null);
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
                return;
            }

            gpIntent = new Intent(Intent.ACTION_VIEW);
            gpIntent.setData(Uri.parse("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery()));
            if (gpIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(gpIntent);
            }

        } catch (Exception e) {
            ToastUtils.showLong(context, "You have no market");
        }
    }

    /**
     * 打开浏览器
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static void gotoByUrl(Context context, String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent gpIntent = new Intent();
        gpIntent.setData(Uri.parse(url));
        gpIntent.setAction(Intent.ACTION_VIEW);
        try {
            gpIntent.setPackage("com.android.chrome");
            gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The browser package is kept only if it can handle the URL; otherwise the system
            // picks. Any startActivity failure, such as having no handler at all, is swallowed.
            if (gpIntent.resolveActivity(StorageHelper.getInstance().getPackageManager()) == null) {
                gpIntent.setPackage(null);
            }
            context.startActivity(gpIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 分享到
     */
    public static void shareAppSelf(Context context, String text) {
        // Lets the user pick any target through a system chooser; failures are only logged, and
        // only when debug logging is on.
        try {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            Intent chooser = Intent.createChooser(intent, "Share to...");
            context.startActivity(chooser);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("waShareFile", "shareAppSelf e=" + e);
            }
        }
    }

    /**
     * 分享更多文件
     */
    public static boolean shareMoreFile(Context context, String text, ArrayList<Uri> fileUris, String mimeType, String shareName) {
        // Returns true once startActivity returns. On failure the uninstalled toast shows only
        // when the target package is absent, so an installed app without a matching activity
        // returns false without a message.
        try {
            Intent intent = getShareMoreFileIntent(shareName, text, fileUris, mimeType);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("InterSns", "shareMoreFile e", e);
            }
            if (!AppUtils.isInstalled(context, shareName)) {
                ToastUtils.showShort(context, StringResources.uninstalled_app);
            }
            return false;
        }
    }

    /**
     * 使用应用分享一个文件
     */
    public static boolean shareOneFile(Context context, String text, Uri filePath, String mimeType, String sharePkg) {
        // Follows the same flow as shareMoreFile for a single URI, but catches Exception rather
        // than Throwable.
        try {
            Intent intent = getShareIntent(sharePkg, text, filePath, mimeType);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("ShareOfflineFile", "shareOneFile e", e);
            }
            if (!AppUtils.isInstalled(context, sharePkg)) {
                ToastUtils.showShort(context, StringResources.uninstalled_app);
            }
            return false;
        }
    }

    /**
     * 使用应用分享文本
     */
    public static void shareText(Context context, String text, String sharePkg) {
        // Unlike the file methods, it shows the uninstalled toast on any failure and reports
        // nothing back to the caller.
        try {
            Intent intent = getShareIntent(sharePkg, text);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(context, StringResources.uninstalled_app);
        }
    }

    /**
     * 通过WA进行分享
     */
    public static void shareWithWhatsApp(Context context, String text) {
        // Targets the first installed package from the list. Any failure, including no package
        // installed, falls back to the system chooser with the same text.
        try {
            String waPkg = getWAPkg();
            Intent intent = getShareIntent(waPkg, text);
            context.startActivity(intent);
        } catch (Exception e) {
            shareAppSelf(context, text);
        }
    }

    public static void shareWithWhatsApp(Context context, String text, Uri filePath, String mimeType) {
        try {
            String waPkg = getWAPkg();
            Intent intent = getShareIntent(waPkg, text, filePath, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback shares only the text; filePath and mimeType are not passed on.
            shareAppSelf(context, text);
        }
    }

    /**
     * 分享全部
     */
    public static boolean shareAll(Context context, String text, ArrayList<Uri> files) {
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logError("waShareFile", "shareAll msg=" + text + ",paths=" + files);
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (files != null) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.putExtra("skip_preview", true);
                intent.setType("audio/*");
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
            }

            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(intent, "Share to...");
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("waShareFile", "shareAll e=" + e);
            }
            return false;
        }
    }

    /**
     * Prefers the lite package when both are installed, and returns "" when neither is.
     */
    public static String getLinePkg() {
        if (AppUtils.isInstalled(StorageHelper.getInstance(), lineLitePkg)) {
            return lineLitePkg;
        } else if (AppUtils.isInstalled(StorageHelper.getInstance(), linePkg)) {
            return linePkg;
        } else {
            return "";
        }
    }
}
