/*
 * Wraps one server-sent AppInfo together with local notification bookkeeping and turns it into
 * decisions. getUpgradeAction compares the offered version with the stored version code and maps
 * source type and control flag to one of five action constants. getUpgradeUrl picks where to send
 * the user, and isShowNotify throttles notifications using the last notify and click times. The
 * times and x_mid are set from outside, for example by UpgradeUtil when it converts a stored
 * message, and do not come from AppInfo.
 */
package com.ralriren.upgrade;

import android.text.TextUtils;

import com.ralriren.api.data.UnionUpdateMessage;

import app.prefs.PreferenceManager;

public class UpgradeModel {
    public static final int UPGRADE_NONE = 0;             //无需升级
    public static final int UPGRADE_SHOW = 1;             //需要升级，可忽略
    public static final int UPGRADE_FORCE = 2;            //需要升级，强制升级
    public static final int APK_UPGRADE_SHOW = 3;         //需要apk升级，可忽略
    public static final int APK_UPGRADE_FORCE = 4;        //需要apk升级，强制升级

    /**
     * Backs every passthrough getter; each one dereferences it, so it must not be null.
     */
    private final UnionUpdateMessage.AppInfo upgradeAppInfo;
    /**
     * Timestamps in milliseconds; left at 0 until a setter runs.
     */
    private long notifyTime;
    private long clickTime;
    private long updateTime;
    private String x_mid;

    public UpgradeModel(UnionUpdateMessage.AppInfo upgradeAppInfo) {
        this.upgradeAppInfo = upgradeAppInfo;
    }

    public String getAppid() {
        return upgradeAppInfo.getAppid();
    }

    public int getAppver() {
        return upgradeAppInfo.getAppver();
    }

    public String getChannel() {
        return upgradeAppInfo.getChannel();
    }

    public String getCity() {
        return upgradeAppInfo.getCity();
    }

    /**
     * @return Returns clickTime
     */
    public long getClickTime() {
        return clickTime;
    }

    /**
     * @return Returns dlg_show_interval_mins
     */
    public int getDlg_show_interval_mins() {
        return upgradeAppInfo.getInterval_mins();
    }

    public String getDownloadurl() {
        return upgradeAppInfo.getDownloadurl();
    }

    /**
     * @return Returns md5str
     */
    public String getMd5str() {
        return upgradeAppInfo.getMd5str();
    }

    /**
     * @return Returns notifyTime
     */
    public long getNotifyTime() {
        return notifyTime;
    }

    public String getPlatform() {
        return upgradeAppInfo.getPlatform();
    }

    public int getSrctype() {
        return upgradeAppInfo.getSrctype();
    }

    public String getStorelinkurl() {
        return upgradeAppInfo.getStorelinkurl();
    }

    public String getUmsg() {
        return upgradeAppInfo.getUmsg();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUpdatectrl() {
        return upgradeAppInfo.getUpdatectrl();
    }

    public int getUpdatetype() {
        return upgradeAppInfo.getUpdatetype();
    }

    /**
     * UPGRADE_NONE    UPGRADE_SHOW    UPGRADE_FORCE    APK_UPGRADE_SHOW    APK_UPGRADE_FORCE
     *
     * @return 对应常量值
     */
    public int getUpgradeAction() {
        int currentVersionCode = PreferenceManager.getVersionCode();
        // An offered version that is equal or lower means nothing to do, whatever srctype says;
        // for example, appver 120 with an installed 120 returns UPGRADE_NONE.
        if (getAppver() <= currentVersionCode) {
            return UPGRADE_NONE;
        }
        // srctype 1 maps to the store actions and 2 to the APK actions; updatectrl 1 makes either
        // one forced, and any other value makes it optional. For example, appver 121 over 120 with
        // srctype 2 and updatectrl 0 gives APK_UPGRADE_SHOW.
        if (getSrctype() == 1) {
            if (getUpdatectrl() == 1) {
                return UPGRADE_FORCE;
            } else {
                return UPGRADE_SHOW;
            }
        } else if (getSrctype() == 2) {
            if (getUpdatectrl() == 1) {
                return APK_UPGRADE_FORCE;
            } else {
                return APK_UPGRADE_SHOW;
            }
        } else {
            // Any other srctype offers no upgrade, even when the version is newer.
            return UPGRADE_NONE;
        }
    }

    public String getUpgradeUrl() {
        int srctype = getSrctype();
        if (srctype == 1) {
            // srctype 1 uses only the store link, even when it is empty.
            return getStorelinkurl();
        } else if (srctype == 2) {
            String storelinkurl = getStorelinkurl();
            String downloadUrl = getDownloadurl();
            // For APK updates a non-empty store link wins and the download URL is the fallback,
            // which may itself be empty.
            if (!TextUtils.isEmpty(storelinkurl)) {
                return storelinkurl;
            }
            return downloadUrl;
        } else {
            // Any other srctype falls back to the share host preference.
            return PreferenceManager.getShareHost();
        }
    }

    public String getX_mid() {
        return x_mid;
    }

    public boolean isCan_ignore() {
        return upgradeAppInfo.isCan_ignore_version();
    }

    public boolean isShowNotify() {
        long currentTimeMillis = System.currentTimeMillis();
        // Both gaps must reach the interval. With the default 24 h, a notification shown 25 h ago
        // but clicked 2 h ago still blocks the next one. Zero times pass at once.
        return currentTimeMillis - notifyTime >= UpgradeUtil.getUpgradeInterval()
                && currentTimeMillis - clickTime >= UpgradeUtil.getUpgradeInterval();
    }

    public boolean isUse_gp_upgrade_sdk() {
        return upgradeAppInfo.isUse_gp_upgrade_sdk();
    }

    public boolean matchUpgrade(int currentVersionCode, String currentChannel) {
        // Requires an exact channel match, where two nulls count as equal, and a strictly newer
        // offered version.
        return channelMatched(currentChannel)
                && versionMatched(currentVersionCode);
    }

    private boolean channelMatched(String currentChannel) {
        return TextUtils.equals(currentChannel, getChannel());
    }

    /**
     * @param value The clickTime to set
     */
    public void setClickTime(long value) {
        clickTime = value;
    }

    /**
     * @param value The notifyTime to set
     */
    public void setNotifyTime(long value) {
        notifyTime = value;
    }

    /**
     * @param value The updateTime to set
     */
    public void setUpdateTime(long value) {
        updateTime = value;
    }

    public void setX_mid(String x_mid) {
        this.x_mid = x_mid;
    }

    private boolean versionMatched(int currentVersionCode) {
        int version = getAppver();
        // Strictly less, so the same version does not match.
        return currentVersionCode < version;
    }
}
