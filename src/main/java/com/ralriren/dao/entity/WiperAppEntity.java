/*
 * Room row of the wiper_app table describing one app by pn: title, install source, version code
 * and name, install and update times, display order, and posting state. Room generates _id on
 * insert, and is_activated lives only in memory. posted and post_success_time start at 0 until
 * their setters change them.
 */
package com.ralriren.dao.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "wiper_app")
public class WiperAppEntity extends MusixEntity{

    @PrimaryKey(autoGenerate = true)
    private long _id;
    /**
     * A separate int id, not the primary key; Room stores it as an ordinary column.
     */
    private int db_id;
    /**
     * Starts at 0 for new objects; only setPosted changes it here.
     */
    private int posted = 0;
    private String title;
    private String in_source;
    private int display_order;
    private String pn;
    private long p_last_update_time;
    private long p_first_install_time;
    private int v_code;
    private String v_name;
    private long post_success_time;
    /**
     * Not a column, so it reads false on every row loaded from the table.
     */
    @Ignore
    private boolean is_activated;

    public int getDb_id() {
        return db_id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public String getIn_source() {
        return in_source;
    }

    public long getP_first_install_time() {
        return p_first_install_time;
    }

    public long getP_last_update_time() {
        return p_last_update_time;
    }

    public String getPn() {
        return pn;
    }

    public long getPost_success_time() {
        return post_success_time;
    }

    public int getPosted() {
        return posted;
    }

    public String getTitle() {
        return title;
    }

    public int getV_code() {
        return v_code;
    }

    public String getV_name() {
        return v_name;
    }

    public long get_id() {
        return _id;
    }

    public boolean isIs_activated() {
        return is_activated;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public void setIn_source(String in_source) {
        this.in_source = in_source;
    }

    public void setIs_activated(boolean is_activated) {
        this.is_activated = is_activated;
    }

    public void setP_first_install_time(long p_first_install_time) {
        this.p_first_install_time = p_first_install_time;
    }

    public void setP_last_update_time(long p_last_update_time) {
        this.p_last_update_time = p_last_update_time;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setPost_success_time(long post_success_time) {
        this.post_success_time = post_success_time;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setV_code(int v_code) {
        this.v_code = v_code;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
