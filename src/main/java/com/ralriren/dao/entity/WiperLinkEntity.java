/*
 * Room entity that stores one row of the wiper_link table: an offer's identifiers and URLs, a
 * media value, a display position, a db_id and an expiry time. Room maps each field to a column of
 * the same name and uses the getters and setters to read and write rows.
 */
package com.ralriren.dao.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.util.DateUtils2;

@Entity(tableName = "wiper_link")
public class WiperLinkEntity {

    /**
     * With autoGenerate and a long key, Room treats 0 as unset on insert, so a new entity left at
     * its default of 0 gets a fresh id from SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    private long _id;

    private String offer_pn;
    private String offer_url;
    private String log_url;
    private String ad_media;

    private int display_order;
    private int db_id;
    /**
     * toString labels this value as milliseconds and passes it to DateUtils2.getDate, so writers
     * should store epoch milliseconds here.
     */
    private long expires_date;

    public String getAd_media() {
        return ad_media;
    }

    public int getDb_id() {
        return db_id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public long getExpires_date() {
        return expires_date;
    }

    public String getLog_url() {
        return log_url;
    }

    public String getOffer_pn() {
        return offer_pn;
    }

    public String getOffer_url() {
        return offer_url;
    }

    public long get_id() {
        return _id;
    }

    public void setAd_media(String ad_media) {
        this.ad_media = ad_media;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public void setExpires_date(long expires_date) {
        this.expires_date = expires_date;
    }

    public void setLog_url(String log_url) {
        this.log_url = log_url;
    }

    public void setOffer_pn(String offer_pn) {
        this.offer_pn = offer_pn;
    }

    public void setOffer_url(String offer_url) {
        this.offer_url = offer_url;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Prints the offer fields, order and expiry, both raw and formatted; _id, db_id, log_url
        // and ad_media are left out. In the pattern, kk is the hour field; under SimpleDateFormat
        // rules it runs 1-24, so midnight prints as 24.
        return "WiperLinkEntity{" +
                "offer_pn='" + offer_pn + '\'' +
                ", offer_url='" + offer_url + '\'' +
                ", display_order=" + display_order +
                ", expires_date mills=" + expires_date +
                ", expires_date format=" + DateUtils2.getDate(expires_date, "yyyy-MM-dd kk:mm:ss") +
                '}';
    }
}
