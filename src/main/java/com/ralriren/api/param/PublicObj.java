/*
 * Holds a flat set of request parameter values behind getters and setters, and carries them
 * between Android components as a Parcelable or through Java serialization. A Parcel is read back
 * by position, so writeToParcel and the Parcel constructor must handle the same 23 values in the
 * same order and with the same types. To rebuild an object, the framework looks up CREATOR, which
 * calls the Parcel constructor. toString builds a JSON-shaped string from most of the fields.
 */
package com.ralriren.api.param;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so default Java serialization covers all of them with no
 * custom hooks.
 */
public class PublicObj implements Serializable, Parcelable {

    private String p_p;
    private int p_apiv;
    private int p_code;
    private String p_appid;
    private String p_v;
    private String p_cc;
    private String p_ic;
    private String p_b;
    private String p_mac;
    private String p_l;
    private String p_n;
    private String p_s_n;
    /**
     * upload_t is the only long, and it is parcelled with writeLong between p_s_n and p_wh, so
     * that slot must stay a long on both sides.
     */
    private long upload_t;
    private String p_wh;
    private String p_os;
    private int p_os_v;
    private String p_mid;
    private String p_network;

    public String getP_aid() {
        return p_aid;
    }

    public int getP_apiv() {
        return p_apiv;
    }

    public String getP_appid() {
        return p_appid;
    }

    public String getP_b() {
        return p_b;
    }

    public String getP_cc() {
        return p_cc;
    }

    public int getP_code() {
        return p_code;
    }

    public String getP_did() {
        return p_did;
    }

    public String getP_ic() {
        return p_ic;
    }

    public String getP_imei() {
        return p_imei;
    }

    public String getP_l() {
        return p_l;
    }

    public String getP_mac() {
        return p_mac;
    }

    public String getP_mid() {
        return p_mid;
    }

    public String getP_n() {
        return p_n;
    }

    public String getP_network() {
        return p_network;
    }

    public String getP_os() {
        return p_os;
    }

    public int getP_os_v() {
        return p_os_v;
    }

    public String getP_p() {
        return p_p;
    }

    public String getP_s_n() {
        return p_s_n;
    }

    public String getP_soc() {
        return p_soc;
    }

    public String getP_v() {
        return p_v;
    }

    public String getP_wh() {
        return p_wh;
    }

    /**
     * These five fields are declared after the getters, but only the Parcel order matters: they
     * are the last values parcelled, in the order p_aid, p_imei, p_soc, p_ad_id, p_did.
     */
    private String p_aid;
    private String p_imei;
    private String p_ad_id;
    private String p_did;
    private String p_soc;

    public long getUpload_t() {
        return upload_t;
    }

    public void setP_ad_id(String p_ad_id) {
        this.p_ad_id = p_ad_id;
    }

    public void setP_aid(String p_aid) {
        this.p_aid = p_aid;
    }

    public void setP_apiv(int p_apiv) {
        this.p_apiv = p_apiv;
    }

    public void setP_appid(String p_appid) {
        this.p_appid = p_appid;
    }

    public void setP_b(String p_b) {
        this.p_b = p_b;
    }

    public void setP_cc(String p_cc) {
        this.p_cc = p_cc;
    }

    public void setP_code(int p_code) {
        this.p_code = p_code;
    }

    public void setP_did(String p_did) {
        this.p_did = p_did;
    }

    public void setP_ic(String p_ic) {
        this.p_ic = p_ic;
    }

    public void setP_imei(String p_imei) {
        this.p_imei = p_imei;
    }

    public void setP_l(String p_l) {
        this.p_l = p_l;
    }

    public void setP_mac(String p_mac) {
        this.p_mac = p_mac;
    }

    public void setP_mid(String p_mid) {
        this.p_mid = p_mid;
    }

    public void setP_n(String p_n) {
        this.p_n = p_n;
    }

    public void setP_network(String p_network) {
        this.p_network = p_network;
    }

    public void setP_os(String p_os) {
        this.p_os = p_os;
    }

    public void setP_os_v(int p_os_v) {
        this.p_os_v = p_os_v;
    }

    public void setP_p(String p_p) {
        this.p_p = p_p;
    }

    public void setP_s_n(String p_s_n) {
        this.p_s_n = p_s_n;
    }

    public void setP_soc(String p_soc) {
        this.p_soc = p_soc;
    }

    public void setP_v(String p_v) {
        this.p_v = p_v;
    }

    public void setP_wh(String p_wh) {
        this.p_wh = p_wh;
    }

    public void setUpload_t(long upload_t) {
        this.upload_t = upload_t;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in quotes and int fields are written bare, so a null p_mac
        // prints as "p_mac":"null". upload_t, p_os_v and p_soc are not part of this string.
        return "{" +
                "\"p_p\":\"" + p_p + '\"' +
                ", \"p_apiv\":" + p_apiv +
                ", \"p_code\":" + p_code +
                ", \"p_appid\":\"" + p_appid + '\"' +
                ", \"p_v\":\"" + p_v + '\"' +
                ", \"p_n\":\"" + p_n + '\"' +
                ", \"p_s_n\":\"" + p_s_n + '\"' +
                ", \"p_cc\":\"" + p_cc + '\"' +
                ", \"p_ic\":\"" + p_ic + '\"' +
                ", \"p_b\":\"" + p_b + '\"' +
                ", \"p_mac\":\"" + p_mac + '\"' +
                ", \"p_l\":\"" + p_l + '\"' +
                ", \"p_wh\":\"" + p_wh + '\"' +
                ", \"p_os\":\"" + p_os + '\"' +
                ", \"p_mid\":\"" + p_mid + '\"' +
                ", \"p_network\":\"" + p_network + '\"' +
                ", \"p_aid\":\"" + p_aid + '\"' +
                ", \"p_imei\":\"" + p_imei + '\"' +
                ", \"p_ad_id\":\"" + p_ad_id + '\"' +
                ", \"p_did\":\"" + p_did + '\"' +
                '}';
    }

    /**
     * An empty object starts with null strings and zero numbers and is filled in through the
     * setters. Declaring the Parcel constructor removes the implicit no-arg one, so this
     * constructor has to be written out.
     */
    public PublicObj() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. A field added on one
        // side only shifts every later read, so a value inserted before upload_t would make
        // readLong consume bytes that belong to a string.
        dest.writeString(this.p_p);
        dest.writeInt(this.p_apiv);
        dest.writeInt(this.p_code);
        dest.writeString(this.p_appid);
        dest.writeString(this.p_v);
        dest.writeString(this.p_cc);
        dest.writeString(this.p_ic);
        dest.writeString(this.p_b);
        dest.writeString(this.p_mac);
        dest.writeString(this.p_l);
        dest.writeString(this.p_n);
        dest.writeString(this.p_s_n);
        dest.writeLong(this.upload_t);
        dest.writeString(this.p_wh);
        dest.writeString(this.p_os);
        dest.writeInt(this.p_os_v);
        dest.writeString(this.p_mid);
        dest.writeString(this.p_network);
        dest.writeString(this.p_aid);
        dest.writeString(this.p_imei);
        dest.writeString(this.p_soc);
        dest.writeString(this.p_ad_id);
        dest.writeString(this.p_did);
    }

    /**
     * This constructor mirrors writeToParcel step by step, reading String, int and long values
     * back in exactly the order they were written.
     */
    public PublicObj(Parcel in) {
        this.p_p = in.readString();
        this.p_apiv = in.readInt();
        this.p_code = in.readInt();
        this.p_appid = in.readString();
        this.p_v = in.readString();
        this.p_cc = in.readString();
        this.p_ic = in.readString();
        this.p_b = in.readString();
        this.p_mac = in.readString();
        this.p_l = in.readString();
        this.p_n = in.readString();
        this.p_s_n = in.readString();
        this.upload_t = in.readLong();
        this.p_wh = in.readString();
        this.p_os = in.readString();
        this.p_os_v = in.readInt();
        this.p_mid = in.readString();
        this.p_network = in.readString();
        this.p_aid = in.readString();
        this.p_imei = in.readString();
        this.p_soc = in.readString();
        this.p_ad_id = in.readString();
        this.p_did = in.readString();
    }

    /**
     * The framework finds this factory reflectively, so it must stay public static final and keep
     * the name CREATOR.
     */
    public static final Creator<PublicObj> CREATOR = new Creator<PublicObj>() {
        @Override
        public PublicObj createFromParcel(Parcel source) {
            return new PublicObj(source);
        }

        @Override
        public PublicObj[] newArray(int size) {
            // newArray only allocates an array of nulls of the requested size; the framework fills
            // the slots itself.
            return new PublicObj[size];
        }
    };
}
