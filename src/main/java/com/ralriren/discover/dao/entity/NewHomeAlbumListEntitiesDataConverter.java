/*
 * Room type converters that turn a List<HomeAlbumItemEntity> into a JSON string through the shared
 * Gson instance and back, so the whole list fits in one text column.
 */
package com.ralriren.discover.dao.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.util.GsonProvider;

/**
 * NEW-HOME-ALBUM 列表ENTITY 的room类型转换器
 */
public class NewHomeAlbumListEntitiesDataConverter {

    /**
     * The TypeToken keeps the element type, so Gson builds HomeAlbumItemEntity objects instead of
     * untyped maps.
     */
    static Type listType = new TypeToken<List<HomeAlbumItemEntity>>(){}.getType();
    @TypeConverter
    public static String objectToString(List<HomeAlbumItemEntity> data) {
        return GsonProvider.getGson().toJson(data);
    }

    @TypeConverter
    public static List<HomeAlbumItemEntity> stringToObject(String data) {
        return GsonProvider.getGson().fromJson(data, listType);
    }
}
