package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.util.IoUtils;

/**
 * Provide helper methods to find out the name of the current process.
 */
public class ProcessUtils {
    /**
     * Cached after the first non-empty lookup; a null or empty result leaves it unset, so the next
     * call tries every source again.
     */
    public static String processName;

    /**
     * Sources are tried in order: Application.getProcessName on API 28 and up, then
     * ActivityManager, then /proc. May still return null or empty if all of them fail.
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            // try to get process name with ActivityManager
            processName = getProcessNameFromActivityManager(context);
        }
        if (TextUtils.isEmpty(processName)) {
            // try to get process name with reading from proc
            processName = getCurProcessNameFromProc();
        }
        return processName;
    }

    /**
     * Try to get process name from proc following way:
     * <p>
     * 1. Current process ID By calling {@link Process#myPid()}
     * <p>
     * 2. the process name is read from the system file "/proc/pid/cmdline"
     *
     * @return the process name of current process on success, otherwise null will be returned.
     */
    private static String getCurProcessNameFromProc() {
        // For example, pid 1234 gives "/proc/1234/cmdline".
        final String fileName = "/proc/" + Process.myPid() + "/cmdline";
        String processName = null;
        BufferedReader cmdlineReader = null;

        try {
            // ISO-8859-1 maps every byte to exactly one char, so a NUL byte reads back as 0.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "iso-8859-1"));
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // Arguments in cmdline are NUL-separated. Stopping at the first 0, or at -1 for end of
            // stream, keeps only the first argument.
            while ((c = cmdlineReader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            // On any exception the method returns null.
            processName = processNameBuilder.toString();
        } catch (Throwable cause) {
        } finally {
            IoUtils.closeQuietly(cmdlineReader);
        }

        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }

        // Returns an empty string rather than null when there is no matching pid or the lookup
        // throws.
        return "";
    }

    /**
     * 判断是否为主进程
     */
    public static boolean isMainProcess(Application application) {
        String processName = getCurProcessName(application);
        // A name containing ":" marks a secondary process and is never treated as main.
        if (processName != null && processName.contains(":")) {
            //define skip process like ":xxxx"
            return false;
        }
        // The process is main only when its name equals the package name exactly; a null name
        // counts as not main.
        if (processName != null && processName.equals(application.getPackageName())) {
            return true;
        }
        return false;
    }
}
