/*
 * Fixes, once at class load, which runtime permissions make up the base, audio and video storage
 * sets for the running API level, and checks them. From API 33 the per-media read permissions are
 * used, with notification posting added to the base set. Below API 30, or while legacy external
 * storage is active, read and write external storage are used; otherwise only read. The has*
 * methods check single permissions against the context from StorageHelper, and the needRequest*
 * methods return the members of a set not yet granted.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissions {

    public static String[] videoPermissions;
    public static String[] audioPermissions;
    public static String[] basePermissions;

    static {
        // The API 33 test comes first, and below 30 the || short-circuits, so
        // Environment.isExternalStorageLegacy is only reached on levels 30 to 32.
        if (Build.VERSION.SDK_INT >= 33) {
            videoPermissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            audioPermissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
            basePermissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO
                    , Manifest.permission.POST_NOTIFICATIONS};
        } else if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
            videoPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            audioPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            basePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            basePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            videoPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            audioPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

    }

    /**
     * Below API 23 permissions are granted at install, so the result is true without a check.
     * Otherwise any result except -1 counts as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) != -1;
    }

    /**
     * From API 33 only audio access is checked, so a grant for video alone gives false there.
     */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(StorageHelper.getInstance(), Manifest.permission.READ_MEDIA_AUDIO) != -1;
        }
        return ContextCompat.checkSelfPermission(StorageHelper.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != -1;
    }

    public static boolean hasVideoAllPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(StorageHelper.getInstance(), Manifest.permission.READ_MEDIA_VIDEO) != -1;
        }
        return ContextCompat.checkSelfPermission(StorageHelper.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != -1;
    }

    /**
     * On API 34 and above, this reports only the partial user-selected visual grant. On API 33 it
     * checks full video read. Below 33, including before 23, it is false.
     */
    public static boolean hasVideoLimitPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (Build.VERSION.SDK_INT >= 34) {
                return ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != -1;
            } else if (ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                    Manifest.permission.READ_MEDIA_VIDEO) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either a full video grant or, from API 34, the user-selected partial grant is enough here,
     * unlike in hasVideoAllPermission.
     */
    public static boolean hasVideoPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (Build.VERSION.SDK_INT >= 34) {
                return ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                        Manifest.permission.READ_MEDIA_VIDEO) != -1 || ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != -1;
            }
            return ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                    Manifest.permission.READ_MEDIA_VIDEO) != -1;
        }
        return ContextCompat.checkSelfPermission(StorageHelper.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != -1;
    }

    /**
     * Returns null below API 23 and an empty array when all are granted, so callers must handle
     * both. For example, on API 33 with audio granted but notifications not, the result holds only
     * POST_NOTIFICATIONS.
     */
    public static String[] needRequestBasePermissions(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (String permission : basePermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == -1) {
                arrayList.add(permission);
            }
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Same contract as needRequestBasePermissions, applied to the video set.
     */
    public static String[] needRequestVideoPermissions(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (String permission : videoPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == -1) {
                arrayList.add(permission);
            }
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }
}
