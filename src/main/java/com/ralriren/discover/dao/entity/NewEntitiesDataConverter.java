/*
 * Room type converters that store a Map<String, String> column as a JSON string through the shared
 * Gson instance and read it back. NewEntity uses them for its cover_list column.
 */
package com.ralriren.discover.dao.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import app.util.GsonProvider;

/**
 * NEW ENTITY 的room类型转换器
 */
public class NewEntitiesDataConverter {

    /**
     * The TypeToken keeps the generic type, so Gson rebuilds a Map<String, String> rather than a
     * map of untyped values.
     */
    static Type listType = new TypeToken<Map<String, String>>(){}.getType();
    @TypeConverter
    public static String objectToString(Map<String, String> data) {
        return GsonProvider.getGson().toJson(data);
    }

    @TypeConverter
    public static Map<String, String> stringToObject(String data) {
        return GsonProvider.getGson().fromJson(data, listType);
    }
}
