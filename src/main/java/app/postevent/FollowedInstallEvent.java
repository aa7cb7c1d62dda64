package app.postevent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.analytics.EventData;
import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reports which packages from the saved "follow_list" are installed as non-system apps.
 */
public class FollowedInstallEvent extends EventData<String> {

    public FollowedInstallEvent(final String pn) {
        super(pn);
    }

    private List<String> geFollowedInstallAFppList(Context context) {
        List<String> pnList = new ArrayList<>();
        // Each entry is used directly as a package name, despite the loop variable name appUrl.
        Set<String> needCheckList = PreferenceManager.getStringSetV2("follow_list");
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("post_event", "needCheckList:" + needCheckList);
        // An empty set skips the PackageManager and yields an empty pns_hit list.
        if (!needCheckList.isEmpty()) {
            PackageManager packageManager = context.getPackageManager();
            for (String appUrl : needCheckList) {
                PackageInfo pInfo = getAppPackageInfo(packageManager, appUrl);
                if (pInfo == null)
                    continue;
                // Keeps an entry only when application info exists and its FLAG_SYSTEM bit is
                // clear.
                if (pInfo.applicationInfo != null && (ApplicationInfo.FLAG_SYSTEM & pInfo.applicationInfo.flags) <= 0) {
                    pnList.add(appUrl);
                }
            }
        }
        return pnList;
    }

    /**
     * Returns null on any lookup failure, including a package that is not installed.
     */
    public static PackageInfo getAppPackageInfo(PackageManager packageManager, String pkName) {
        try {
            return packageManager.getPackageInfo(pkName, 0);
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled)
                Log.e("post_event_creator", "get app PackageInfo failed");
        }
        return null;
    }

    @Override
    public String getEventId() {
        return "alblm_new";
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        List<String> list = geFollowedInstallAFppList(StorageHelper.getInstance());
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("post_event", "list:" + list);
        data.put("pns_hit", list);
    }
}
