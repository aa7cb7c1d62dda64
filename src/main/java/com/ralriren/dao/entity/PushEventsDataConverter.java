/*
 * Converts event maps to and from JSON text so Room can store them in one column, using the shared
 * Gson instance and mapType to keep the generic Map type. Gson reads numbers held as Object values
 * back as Double.
 */
package com.ralriren.dao.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import app.util.GsonProvider;

public class PushEventsDataConverter {

    static Type mapType =
            new TypeToken<Map<String, Object>>(){}.getType();

    @TypeConverter
    public static String fromMap(Map<String, Object> countryLangMap) {
        return GsonProvider.getGson().toJson(countryLangMap);
    }

    @TypeConverter
    public static Map<String, Object> toMap(String countryLangMapString) {
        return GsonProvider.getGson().fromJson(countryLangMapString, mapType);
    }
}
