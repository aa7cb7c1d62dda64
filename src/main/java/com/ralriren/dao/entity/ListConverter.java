package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of ids (the playlists a download goes to) as one text column, e.g. "3,7". A null
 * list is stored as null and read back as null.
 */
public class ListConverter {

    @TypeConverter
    public String listToStr(List<Long> list) {
        return list == null ? null : TextUtils.join(",", list);
    }

    @TypeConverter
    public List<Long> strToList(String str) {
        if (str == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (String item : str.split(",")) {
            if (!item.isEmpty()) {
                list.add(Long.parseLong(item.trim()));
            }
        }
        return list;
    }
}
