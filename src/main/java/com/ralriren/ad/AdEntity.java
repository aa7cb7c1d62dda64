/*
 * Stores a server ad as a row of the new_ads table. The unique index allows one row per pair of ad
 * id and scene. fromAdItem copies an AdsUnionMessage.AdBean field by field and adds the scene,
 * leaving _id at 0 so that it is assigned on insert. isOpenByBrowser and isOpenByWebView test the
 * open code, and the other members read and write the columns.
 */
package com.ralriren.ad;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.ralriren.ads.AdsUnionMessage;

/**
 * One own-server ad of one scene (1 splash, 2 widget, 3 open screen, 4 dynamic icon, 5 more),
 * shown between start_t and end_t (milliseconds).
 */
@Entity(tableName = "new_ads", indices = {@Index(value = {"ad_id", "ad_scene"}, unique = true)})
public class AdEntity {

    // Generated on insert: with autoGenerate, a value of 0 counts as unset and is replaced.
    @PrimaryKey(autoGenerate = true)
    private long _id;
    @ColumnInfo(name = "ad_scene")
    private int adScene;
    private int weight;
    // Unique together with ad_scene, so a second insert of the same pair is a conflict that the
    // inserting DAO must resolve.
    @ColumnInfo(name = "ad_id")
    private int adId;
    @ColumnInfo(name = "pic_u")
    private String picUrl;
    private String pn;
    private String title;
    private String text;
    private long duration;
    /** "1" opens url in a browser, "2" in the app's web page. */
    private String open;
    private String url;
    @ColumnInfo(name = "start_t")
    private long startTime;
    @ColumnInfo(name = "end_t")
    private long endTime;
    @ColumnInfo(name = "im_url")
    private String impressionUrl;

    // The scene is not part of the ad item, so the caller passes it. The same item stored for two
    // scenes gives two rows. _id is not set here.
    public static AdEntity fromAdItem(AdsUnionMessage.AdBean adItem, int adScene) {
        AdEntity entity = new AdEntity();
        entity.adScene = adScene;
        entity.weight = adItem.getWeight();
        entity.adId = adItem.getS_id();
        entity.picUrl = adItem.getImg_url();
        entity.pn = adItem.getOffer_pn();
        entity.title = adItem.getAd_title();
        entity.text = adItem.getAd_desc();
        entity.duration = adItem.getDisp_dur_ms();
        entity.open = adItem.getOpen_type();
        entity.url = adItem.getCk_url();
        entity.startTime = adItem.getStart_date_ms();
        // The item's expiry date becomes end_t, the end of the ad's time window.
        entity.endTime = adItem.getExpired_date_ms();
        entity.impressionUrl = adItem.getCustomer_statis_url();
        return entity;
    }

    public boolean isOpenByBrowser() {
        // TextUtils.equals handles null, so a null code gives false here and in isOpenByWebView.
        // So does any code other than "1" or "2".
        return TextUtils.equals(open, "1");
    }

    public boolean isOpenByWebView() {
        return TextUtils.equals(open, "2");
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getAdScene() {
        return adScene;
    }

    public void setAdScene(int adScene) {
        this.adScene = adScene;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    @Override
    public String toString() {
        // Covers only scene, id, title, open code and url. Picture, text, times and impression url
        // are left out.
        return "AdEntity{scene=" + adScene + ", adId=" + adId + ", title=" + title + ", open=" + open + ", url=" + url + "}";
    }
}
