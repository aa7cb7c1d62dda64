/*
 * Looks up package details for an APK file, given its path.
 */
package app.net;

import android.content.pm.PackageInfo;

public interface UninstallInfoProvider {
    public PackageInfo getUninstallApkInfo(String apkFilePath);
}
