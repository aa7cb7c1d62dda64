/*
 * Holds one upgrade decision: action code, download url, md5, message, ignore and auto-show flags,
 * and the Play Core update result. fromUpgradeModel builds it from an UpgradeModel and queries
 * GpUpdateHelper only for action 1 with the SDK option on. refreshSdkUpgradeInfo can re-query that
 * result later. The predicates split action codes: 0 means no upgrade, 2 and 4 are forcible, 1 and
 * 3 are non-forcible, and 3 and 4 count as apk actions.
 */
package com.ralriren.upgrade;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.util.LogUtils;

public class UpgradeInfo {
    public int action;
    public String url;
    public String md5;
    public String msg;
    public boolean canIgnore;
    public boolean canAutoShow;
    /**
     * True only when the action is 1 and GpUpdateHelper reported a new upgrade for appUpdateInfo.
     */
    public boolean gpUpdateSdkCanUpdate;
    /**
     * Null unless a Play query ran; otherwise it holds that query's result, which may itself be
     * null.
     */
    public com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo;

    public UpgradeInfo(int action, String url, String md5,
                       String msg, boolean canIgnore, boolean canAutoShow,
                       boolean hasNewUpgradeCanByGpUpdateSdk, com.google.android.play.core.appupdate.AppUpdateInfo info) {
        this.action = action;
        this.url = url;
        this.md5 = md5;
        this.msg = msg;
        this.canIgnore = canIgnore;
        this.canAutoShow = canAutoShow;
        this.gpUpdateSdkCanUpdate = hasNewUpgradeCanByGpUpdateSdk;
        this.appUpdateInfo = info;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCanIgnore() {
        return canIgnore;
    }

    public void setCanIgnore(boolean canIgnore) {
        this.canIgnore = canIgnore;
    }

    public boolean isCanAutoShow() {
        return canAutoShow;
    }

    public void setCanAutoShow(boolean canAutoShow) {
        this.canAutoShow = canAutoShow;
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public boolean isGpUpgradeSdkCheckedCanUpdate() {
        return gpUpdateSdkCanUpdate;
    }

    public void refreshSdkUpgradeInfo() {
        // Re-queries only while the flag is true, and the recomputed flag can only stay true or
        // turn false. For example, with action 1 and a result showing no update, the flag becomes
        // false and later calls skip the query.
        if (gpUpdateSdkCanUpdate) {
            appUpdateInfo = GpUpdateHelper.checkAppUpdateInfoAndReturn();
            if (LogUtils.debugEnabled) {
                Log.d("upgrade_s", "appUpdateInfo=" + appUpdateInfo);
                if (appUpdateInfo != null) {
                    Log.d("upgrade_s", "gp sdk app update info, "
                            + "updateAvailability: " + appUpdateInfo.updateAvailability()
                            + " FLEXIBLE isAllow " + appUpdateInfo.isUpdateTypeAllowed(0)
                            + " IMMEDIATE isAllow " + appUpdateInfo.isUpdateTypeAllowed(1)
                            + " update version code " + appUpdateInfo.availableVersionCode()
                            + " installStatus " + appUpdateInfo.installStatus());
                }
            }
            // Checks for action 1 again, so an object built with the flag true but another action
            // ends up false here.
            gpUpdateSdkCanUpdate = (1 == action) &&
                    GpUpdateHelper.hasNewUpgrade(appUpdateInfo);
        }
    }

    public boolean isNoUpAction() {
        return action == 0;
    }

    public boolean isForciblyAction() {
        // Together with isNoForciblyAction, splits actions 1–4 into two disjoint pairs; action 0
        // and any unknown code match neither.
        return action == 4
                || action == 2;
    }

    public boolean isNoForciblyAction() {
        return action == 3
                || action == 1;
    }

    /**
     * Overlaps both groups: 4 is forcible and 3 is non-forcible.
     */
    public boolean isApkAction() {
        return action == 4
                || action == 3;
    }

    public static UpgradeInfo fromUpgradeModel(UpgradeModel upgradeModel) {
        // A null model gives action 0, empty strings, all flags false and no Play query.
        int action = upgradeModel == null ? 0 : upgradeModel.getUpgradeAction();
        String url = upgradeModel != null ? upgradeModel.getUpgradeUrl() : "";
        String msg = upgradeModel != null ? upgradeModel.getUmsg() : "";
        String md5 = upgradeModel != null ? upgradeModel.getMd5str() : "";
        boolean canIgnoreDialog = upgradeModel != null && upgradeModel.isCan_ignore();
        boolean canAutoShowDlg = upgradeModel != null && UpgradeUtil.canShowDlgAuto(upgradeModel);
        boolean isUseGpUpgradeSdk = upgradeModel != null && upgradeModel.isUse_gp_upgrade_sdk();
        boolean gpUpdateSdkCanUpdate = false;
        AppUpdateInfo appUpdateInfo = null;
        // The Play query runs only for action 1 with use_gp_upgrade_sdk; action 2 with the same
        // option skips it and keeps the flag false.
        if ((1 == action) && isUseGpUpgradeSdk) {
            appUpdateInfo = GpUpdateHelper.checkAppUpdateInfoAndReturn();
            if (appUpdateInfo != null && LogUtils.debugEnabled) {
                Log.d("upgrade_s", "gp sdk app update info, "
                        + "updateAvailability: " + appUpdateInfo.updateAvailability()
                        + " FLEXIBLE isAllow " + appUpdateInfo.isUpdateTypeAllowed(0)
                        + " IMMEDIATE isAllow " + appUpdateInfo.isUpdateTypeAllowed(1)
                        + " update version code " + appUpdateInfo.availableVersionCode()
                        + " installStatus " + appUpdateInfo.installStatus());
            }
            gpUpdateSdkCanUpdate = GpUpdateHelper.hasNewUpgrade(appUpdateInfo);
        }
        if (LogUtils.debugEnabled) {
            Log.d("upgrade_d", "canAutoShowDlg=" + canAutoShowDlg + ",data action :" + action + ",url:" + url);
        }
        return new UpgradeInfo(action, url, md5, msg, canIgnoreDialog, canAutoShowDlg,
                gpUpdateSdkCanUpdate, appUpdateInfo);
    }

    @Override
    @NonNull
    public String toString() {
        // The printed label differs from the class name, and appUpdateInfo is left out.
        return "UpgradeInfoForShowEnter{" +
                "action=" + action +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", msg='" + msg + '\'' +
                ", canIgnore=" + canIgnore +
                ", canAutoShow=" + canAutoShow +
                ", gpUpgradeSdkCheckedCanUpdate=" + gpUpdateSdkCanUpdate +
                '}';
    }
}
