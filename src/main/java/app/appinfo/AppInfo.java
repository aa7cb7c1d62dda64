/*
 * Holds one app entry as a Room entity. Persisted fields use short column names through
 * @ColumnInfo, while the @Ignore fields (selection, formatted size, rating, scene, oType, jmItem)
 * live only in memory. Accessors with underscore or lowercase names read and write the camelCase
 * fields directly. getSizeFormatted and getStars compute their value on first use and cache it in
 * their own field, and cloneMySelf hands out copies through clone().
 */
package app.appinfo;

import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.apptest.EnModeData;

import java.text.DecimalFormat;
import java.util.Random;

import app.util.StorageHelper;

public abstract class AppInfo extends MusixEntity implements Cloneable {
  @ColumnInfo(name = "pn")
  @NonNull
  public String pkgName;
  @ColumnInfo(name = "an")
  public String appName;
  @ColumnInfo(name = "vc")
  public long versionCode;
  @ColumnInfo(name = "vn")
  public String versionName;
  @ColumnInfo(name = "size")
  public long size;
  public String md5;

  //is offer
  @ColumnInfo(name = "v_o")
  public boolean offer;
  public String goUrl;
  @ColumnInfo(name = "offer_des")
  public String des;
  @ColumnInfo(name = "o_d_d")
  public String detailDes;
  public String goUrlOpenType;
  public String videoUrl;
  public String bgUrl;
  public int bgType;

  @ColumnInfo(name = "a_l")
  public boolean appList;
  @Ignore
  public EnModeData.JMItem jmItem;
  @Ignore public boolean checked;
  //filesize format
  @Ignore public String sizeFormatted;
  @Ignore public String rcmdScene;
  @Ignore public float stars;
  @Ignore public int oType;

  /**
   * Returns a copy of r, but falls back to the same instance if clone() throws
   * CloneNotSupportedException, so callers can't count on a separate object. A null r throws
   * NullPointerException.
   */
  public static AppInfo cloneMySelf(AppInfo r) {
    try {
      return (AppInfo) r.clone();
    } catch (CloneNotSupportedException e) {
      return r;
    }
  }

  /**
   * nextFloat() is in [0, 1), and adding 4 then rounding to one decimal gives a value from 4.0 to
   * 5.0. For example, 0.37 becomes 4.37, is formatted as "4.4" and is parsed back to 4.4f, while
   * 0.97 rounds up to "5.0". Any failure while formatting or parsing returns 4.8.
   */
  private static float randomStars() {
    Random random = new Random();
    DecimalFormat df = new DecimalFormat("0.0");
    try {
      return Float.parseFloat(df.format(random.nextFloat() + 4));
    } catch (Throwable e) {
      return 4.8f;
    }
  }

  @NonNull
  @Override public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public boolean isApp_list() {
    return appList;
  }

  public void setApp_list(boolean appList) {
    this.appList = appList;
  }

  public int getBgtype() {
    return bgType;
  }

  public void setBgtype(int bgType) {
    this.bgType = bgType;
  }

  public String getBgurl() {
    return bgUrl;
  }

  public void setBgurl(String bgUrl) {
    this.bgUrl = bgUrl;
  }

  public long getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(long versionCode) {
    this.versionCode = versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  /**
   * Formats size once in the platform's file-size units and caches the text. A later setSize does
   * not refresh it while sizeFormatted is non-empty.
   */
  public String getSizeFormatted() {
    if (TextUtils.isEmpty(sizeFormatted)) {
      sizeFormatted = Formatter.formatFileSize(StorageHelper.getInstance(), getSize());
    }
    return sizeFormatted;
  }

  public float getStars() {
    if (stars == 0) {
      stars = randomStars();
    }
    return stars;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public String getDes() {
    return des;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public String getDetail_des() {
    return detailDes;
  }

  public void setDetail_des(String detailDes) {
    this.detailDes = detailDes;
  }

  public String getGourl() {
    return goUrl;
  }

  public void setGourl(String goUrl) {
    this.goUrl = goUrl;
  }

  public String getGourl_open_type() {
    return goUrlOpenType;
  }

  public void setGourl_open_type(String goUrlOpenType) {
    this.goUrlOpenType = goUrlOpenType;
  }

  @NonNull public String getPkgName() {
    return pkgName;
  }

  public void setPkgName(@NonNull String pkgName) {
    this.pkgName = pkgName;
  }

  public boolean isOffer() {
    return offer;
  }

  public void setOffer(boolean offer) {
    this.offer = offer;
  }

  public String getVideourl() {
    return videoUrl;
  }

  public void setVideourl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getRcmdScene() {
    return rcmdScene;
  }

  public void setRcmdScene(String rcmdScene) {
    this.rcmdScene = rcmdScene;
  }

  public int getO_type() {
    return oType;
  }

  public void setO_type(int oType) {
    this.oType = oType;
  }

  public EnModeData.JMItem getJmItem() {
    return jmItem;
  }

  public void setJmItem(EnModeData.JMItem jmItem) {
    this.jmItem = jmItem;
  }

  /**
   * Backs the supertype's selection flag with the in-memory checked field.
   */
  @Ignore
  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;
  }
}
