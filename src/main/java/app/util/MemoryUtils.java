/*
 * Each getter fills a fresh MemoryInfo from ActivityManager and divides its byte count by 1024 *
 * 1024, dropping the remainder.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory in MB, as the system reports it.
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        // Integer division rounds down: 3,900,000,000 bytes gives 3719 MB.
        return memoryInfo(context).totalMem / (1024 * 1024);
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem / (1024 * 1024);
    }
}
