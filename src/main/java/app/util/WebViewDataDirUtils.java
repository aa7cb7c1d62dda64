/*
 * Gives each app process its own WebView data directory and clears a stuck lock file in it. From
 * API 28, setWebViewDataDirectorySuffix sets a suffix for any process other than the main one,
 * then checks that directory's lock file. When the lock cannot be taken, the lock check deletes
 * the file and recreates it. getDataSuffix supplies the current process name or a time-based
 * fallback.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.core.ProcessUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewDataDirUtils {

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static void checkWebViewLockFileLocked(Context context, String suffix) {
        // The path is built from StorageHelper.getXCacheDir, "app_webview" and the suffix; the
        // context parameter is not used.
        File file = new File(StorageHelper.getXCacheDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock");
        if (file.exists()) {
            try {
                // tryLock returns null when another process holds the lock. That case, and any
                // exception, lead to deleting the file and recreating it empty. A lock that is
                // obtained is released at once.
                FileLock tryLock = new RandomAccessFile(file, "rw").getChannel().tryLock();
                if (tryLock != null) {
                    tryLock.close();
                } else {
                    createNewFileIfDeleted(file, file.delete());
                }
            } catch (Throwable th) {
                createNewFileIfDeleted(file, file.exists() && file.delete());
            }
        }
    }

    /**
     * The file is recreated only when the delete succeeded and the file is now gone. Errors are
     * swallowed.
     */
    private static void createNewFileIfDeleted(File file, boolean deleted) {
        try {
            if (deleted) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Throwable th) {
        }
    }

    public static String getDataSuffix(Context context) {
        String curProcessName = ProcessUtils.getCurProcessName(context);
        if (TextUtils.isEmpty(curProcessName)) {
            // Without a process name, the result is the package name plus the last five digits of
            // the current time, so repeated calls can give different values.
            String timeMillis = String.valueOf(System.currentTimeMillis());
            return context.getPackageName() + timeMillis.substring(timeMillis.length() - 5);
        }
        return curProcessName;
    }

    public static void setWebViewDataDirectorySuffix(Context context, String processName) {
        String packageName;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String dirSuffix = "";
                // The main process, whose name equals the package name, keeps the default
                // directory and an empty suffix; other processes get "_" plus their name.
                // setDataDirectorySuffix must run before any WebView is created in the process,
                // and an error it throws is swallowed below.
                if (TextUtils.equals(context.getPackageName(), processName)) {
                    packageName = "";
                } else {
                    if (TextUtils.isEmpty(processName)) {
                        packageName = context.getPackageName();
                    } else {
                        packageName = processName;
                    }
                    WebView.setDataDirectorySuffix(packageName);
                    dirSuffix = "_" + packageName;
                }
                checkWebViewLockFileLocked(context, dirSuffix);
            } catch (Exception e) {
            }
        }
    }
}
