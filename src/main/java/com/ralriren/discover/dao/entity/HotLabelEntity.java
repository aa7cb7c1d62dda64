package com.ralriren.discover.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A hot search label of the search screen (tb_hot_label): its name and how often it was searched.
 */
@Entity(tableName = "tb_hot_label", indices = {@Index(value = "id", unique = true)})
public class HotLabelEntity {

    // Room treats 0 as unset and assigns a fresh key on insert.
    @PrimaryKey(autoGenerate = true)
    private long auto_generate_id;

    private long id;

    // Only the setter changes this count; nothing in this class increments it.
    private int searchCount;

    private String searchName;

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

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
