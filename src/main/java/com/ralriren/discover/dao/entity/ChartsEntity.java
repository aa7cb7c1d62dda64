package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.ralriren.dao.entity.MusixEntity;

/**
 * A chart of the discover feed (tb_d_charts), stored under the chart type it was fetched for.
 */
@Entity(tableName = "tb_d_charts", indices = {@Index(value = "id", unique = true)})
public class ChartsEntity extends MusixEntity {

    // Local row key only; the unique index on id keeps one row per server id.
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;

    private long id;

    private String cover;

    private String title;

    private String type;

    public long getAuto_generate_id() {
        return auto_generate_id;
    }

    public void setAuto_generate_id(long auto_generate_id) {
        this.auto_generate_id = auto_generate_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
