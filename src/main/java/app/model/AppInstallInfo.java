/*
 * Extends AppInfo with one package's file path and its install and activation record. The record
 * holds timestamps for install click, install, update, private directory creation and activation
 * click, plus an activation flag and type, a bundle flag, an n_net value, and install and
 * activation scene strings. All state is in public fields with plain getters and setters that
 * check nothing.
 */
package app.model;

import app.appinfo.AppInfo;

/**
 * 保存 app 的文件信息以及安装状态
 */
public class AppInstallInfo extends AppInfo {

    public boolean hasActivate;
    public long privateDirCreateTime;
    public long clickActiveTime;
    /**
     * Backs the overridden getVersionName and setVersionName, so the version is kept here and not
     * in AppInfo's own storage.
     */
    public String versionName2;
    public String activateType;
    public int n_net;
    public String path;
    public long clickInstallTime;
    public long installedTime;
    public long updateTime;
    public boolean isBundle;
    /**
     * Both scenes start as "" rather than null, but the setters can still store null.
     */
    public String installScene = "";
    public String activateScene = "";

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    /**
     * Turns a null path into "", so callers can use the result without a null check.
     */
    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Because of this override, code holding this object as an AppInfo reads versionName2.
     */
    @Override
    public String getVersionName() {
        return versionName2;
    }

    @Override
    public void setVersionName(String versionName2) {
        this.versionName2 = versionName2;
    }

    public long getPrivateDirCreateTime() {
        return privateDirCreateTime;
    }

    public void setPrivateDirCreateTime(long privateDirCreateTime) {
        this.privateDirCreateTime = privateDirCreateTime;
    }

    public boolean isHasActivate() {
        return hasActivate;
    }

    public void setHasActivate(boolean hasActivate) {
        this.hasActivate = hasActivate;
    }

    public String getActivateType() {
        return activateType;
    }

    public void setActivateType(String activateType) {
        this.activateType = activateType;
    }

    public long getClickInstallTime() {
        return clickInstallTime;
    }

    public void setClickInstallTime(long clickInstallTime) {
        this.clickInstallTime = clickInstallTime;
    }

    public long getClickActiveTime() {
        return clickActiveTime;
    }

    public void setClickActiveTime(long clickActiveTime) {
        this.clickActiveTime = clickActiveTime;
    }

    public String getInstallScene() {
        return installScene;
    }

    public void setInstallScene(String sourceScene) {
        this.installScene = sourceScene;
    }

    public String getActivateScene() {
        return activateScene;
    }

    public void setActivateScene(String activateScene) {
        this.activateScene = activateScene;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public void setBundle(boolean bundle) {
        isBundle = bundle;
    }

    public int getN_net() {
        return n_net;
    }

    public void setN_net(int n_net) {
        this.n_net = n_net;
    }
}
