package app.postevent;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.analytics.EventData;
import app.network.MobileDataType;
import app.page.PageTracker;
import app.util.AppUtils;
import app.util.LogUtils;
import app.net.Md5Utils;
import app.util.StorageHelper;

import com.ralriren.api.offer.Temp_event_open;
import com.ralriren.utils.AppLifecycleObserver;

import java.io.File;
import java.util.Map;

/**
 * Reports the installed package named by source, with its APK md5, versions, installer and install
 * times.
 */
public class AdInstallEvent extends EventData<String> {

    public AdInstallEvent(final String pn) {
        super(pn);
    }

    private int getP_net_first() {
        try {
            // Unlike AfWhiteAdEvent, the code is parsed to int; a non-numeric code or any failure
            // gives 0.
            int state = Integer.parseInt(MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false));
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("post_event_creator", "is net work" + state);
            return state;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getEventId() {
        return "ad_install";
    }

    @Override
    public boolean isOpen() {
        return Temp_event_open.Ad_install.enabled();
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        PackageInfo packageInfo = AppUtils.getPackageInfo(StorageHelper.getInstance().getPackageManager(), source);
        if (LogUtils.logEnabled)
            LogUtils.logDebug("post_event_creator", "fetch apk file packageInfo:" + packageInfo);
        // No package info, an empty package name or no application info calls
        // throwExceptionForInterruption.
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName) || packageInfo.applicationInfo == null)
            throwExceptionForInterruption();
        if (packageInfo != null) {
            if (packageInfo.applicationInfo != null) {
                File file = new File(packageInfo.applicationInfo.sourceDir);
                // md5 of the installed APK at sourceDir; saveTs is that file's last-modified time
                // in ms.
                String md5 = Md5Utils.computeMd5(file);
                data.put("md5", md5);
                data.put("saveTs", file.lastModified());
            }
            data.put("pn", packageInfo.packageName);
            data.put("vc", packageInfo.versionCode);
            data.put("vn", packageInfo.versionName);
            data.put("name", packageInfo.applicationInfo.loadLabel(StorageHelper.getInstance().getPackageManager()).toString());
            // The installer name can be null when the system records no installer.
            data.put("ist_source", StorageHelper.getInstance().getPackageManager().getInstallerPackageName(packageInfo.packageName));
            if (LogUtils.logEnabled)
                LogUtils.logDebug("post_event_creator", "ist_source " + StorageHelper.getInstance().getPackageManager().getInstallerPackageName(packageInfo.packageName));
            data.put("firstInstallTime", packageInfo.firstInstallTime);
            data.put("lastUpdateTime", packageInfo.lastUpdateTime);
        }
        // These fields sit outside the packageInfo block and are written after it.
        data.put("source", "other");
        data.put("insertTs", System.currentTimeMillis());
        data.put("p_net_first", getP_net_first());
        data.put("metaData", AppUtils.getAppMetaDataByPkgInfo(packageInfo));
        data.put("isInstalled", true);
        data.put("p_curt_page", PageTracker.safeGetCurrentPage());
        // "fore" or "back" reflects the app state when the data is built, not when the package was
        // installed.
        data.put("p_status", AppLifecycleObserver.isOnForeground() ? "fore" : "back");
    }

}
