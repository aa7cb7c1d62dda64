package com.ralriren.apptest;

import com.ralriren.dao.entity.MusixEntity;

/**
 * An APK file found on the device whose package is not installed (the apps tab's "package waiting
 * to be installed" rows): its file, label and version, as read from the file or a provider row.
 */
public class ApkEntity extends MusixEntity {
    private String path;
    private String name;
    private String packageName;
    private String versionName;
    private int versionCode;
    private long size;
    private String base_uri;
    private String md5;
    private EnModeData.JMItem jmItem;
    /** The file was found in the maker's APK folder (engineering mode), not through MediaStore. */
    private boolean apk;
    /** A split APK bundle rather than a single APK. */
    private boolean bundle;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getBase_uri() {
        return base_uri;
    }

    public void setBase_uri(String base_uri) {
        this.base_uri = base_uri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public EnModeData.JMItem getJmItem() {
        return jmItem;
    }

    public void setJmItem(EnModeData.JMItem jmItem) {
        this.jmItem = jmItem;
    }

    public void setApk(boolean apk) {
        this.apk = apk;
    }

    public boolean isBundle() {
        return bundle;
    }
}
