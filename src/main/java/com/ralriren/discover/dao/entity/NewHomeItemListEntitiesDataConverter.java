/*
 * Room type converters that turn a List<NewEntity> into a JSON string through the shared Gson
 * instance and back, so a list of items fits in one text column.
 */
package com.ralriren.discover.dao.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.util.GsonProvider;

/**
 * NEW列表ENTITY 的room类型转换器
 */
public class NewHomeItemListEntitiesDataConverter {

    /**
     * The TypeToken keeps the element type, so Gson builds NewEntity objects instead of untyped
     * maps.
     */
    static Type listType = new TypeToken<List<NewEntity>>(){}.getType();
    @TypeConverter
    public static String objectToString(List<NewEntity> data) {
        return GsonProvider.getGson().toJson(data);
    }

    @TypeConverter
    public static List<NewEntity> stringToObject(String data) {
        return GsonProvider.getGson().fromJson(data, listType);
    }
}
