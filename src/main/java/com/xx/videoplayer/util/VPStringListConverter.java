package com.xx.videoplayer.util;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Room type converter of the play record's subtitle file lists: a list is stored as one JSON
 * array text, null as NULL.
 */
public class VPStringListConverter {
    private static final Gson gson = new Gson();
    private static final Type listType = new TypeToken<List<String>>() {}.getType();

    @TypeConverter
    public static String toString(List<String> list) {
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public static List<String> toStringArray(String text) {
        return text == null ? null : gson.fromJson(text, listType);
    }
}
