/*
 * Room type converters that turn a List<ParsedItem> into a JSON string through the shared Gson
 * instance and back. ParsedEntity uses them for its audio_list and video_list columns.
 */
package com.ralriren.discover.dao.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.util.GsonProvider;

/**
 * ParsedItem列表 的room类型转换器
 */
public class ParsedItemListEntitiesDataConverter {

    /**
     * The TypeToken keeps the element type, so Gson builds ParsedItem objects instead of untyped
     * maps.
     */
    static Type listType = new TypeToken<List<ParsedItem>>(){}.getType();
    @TypeConverter
    public static String objectToString(List<ParsedItem> data) {
        return GsonProvider.getGson().toJson(data);
    }

    @TypeConverter
    public static List<ParsedItem> stringToObject(String data) {
        return GsonProvider.getGson().fromJson(data, listType);
    }
}
