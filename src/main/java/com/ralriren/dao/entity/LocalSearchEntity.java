package com.ralriren.dao.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One online search key the user typed, with the time it was saved (tb_h_label). A key typed
 * again replaces its row, so it moves to the top of the history.
 */
@Entity(tableName = "tb_h_label")
public class LocalSearchEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "n")
    private String name = "";

    @ColumnInfo(name = "st")
    private long saveTime;

    public static LocalSearchEntity newInstance(String name) {
        LocalSearchEntity entity = new LocalSearchEntity();
        entity.setName(name);
        entity.setSaveTime(System.currentTimeMillis());
        return entity;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
