package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_play_parsed", indices = {@Index(value = "th_id", unique = true)})
public class PlayParsedEntity {
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;
    private String th_id;
    // Stored as a column like the private fields, since it is not marked @Ignore.
    String parsed_url;


    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public String getTh_id() {
        return th_id;
    }

    public void setTh_id(String th_id) {
        this.th_id = th_id;
    }

    public String getParsed_url() {
        return parsed_url;
    }

    public void setParsed_url(String parsed_url) {
        this.parsed_url = parsed_url;
    }
}
