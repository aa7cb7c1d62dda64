/*
 * Room row for table js_tab, one per site, that is also Parcelable so it can be passed through
 * Bundles and Intents. writeToParcel writes its seven string fields and the Parcel constructor
 * reads them back in the same order: site, url, ver, k, md5, alias, js_ver.
 */
package com.ralriren.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "js_tab")
public class JsConfigEntity implements Parcelable {


    /**
     * Used by Android to rebuild instances and arrays from a Parcel; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<JsConfigEntity> CREATOR = new Creator<JsConfigEntity>() {
        @Override
        public JsConfigEntity createFromParcel(Parcel in) {
            return new JsConfigEntity(in);
        }

        @Override
        public JsConfigEntity[] newArray(int size) {
            return new JsConfigEntity[size];
        }
    };
    @PrimaryKey
    @NonNull
    private String site = "";

    private String url;
    private String ver;
    private String k;
    private String md5;
    private String alias;

    private String js_ver;

    public JsConfigEntity() {
    }

    /**
     * The read order must match writeToParcel exactly; adding or moving a field in one without the
     * other shifts every later value.
     */
    public JsConfigEntity(Parcel in) {
        site = in.readString();
        url = in.readString();
        ver = in.readString();
        k = in.readString();
        md5 = in.readString();
        alias = in.readString();
        js_ver = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }

    public String getJs_ver() {
        return js_ver;
    }

    public String getK() {
        return k;
    }

    public String getMd5() {
        return md5;
    }

    @NonNull
    public String getSite() {
        return site;
    }

    public String getUrl() {
        return url;
    }

    public String getVer() {
        return ver;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setJs_ver(String js_ver) {
        this.js_ver = js_ver;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSite(@NonNull String site) {
        this.site = site;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(site);
        dest.writeString(url);
        dest.writeString(ver);
        dest.writeString(k);
        dest.writeString(md5);
        dest.writeString(alias);
        dest.writeString(js_ver);
    }

}
