/*
 * Builds two shared Gson instances once, at class initialization. Both apply
 * ExcludeAnnotationStrategy when serializing, and the second also writes whole-number Doubles as
 * integers.
 */
package app.util;

import app.exclude.ExcludeAnnotationStrategy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

public class GsonProvider {

    public static final Gson gson = create();

    public static final Gson gsonHasTypeAdapter = createHasTypeAdapterGson();

    public static Gson create() {
        return new GsonBuilder()
                .addSerializationExclusionStrategy(new ExcludeAnnotationStrategy())
                .create();
    }

    private static Gson createHasTypeAdapterGson() {
        // Example: 3.0 is written as 3, while 3.5 fails the equality test with its long value 3
        // and is written as 3.5.
        return new GsonBuilder()
                .addSerializationExclusionStrategy(new ExcludeAnnotationStrategy())
                .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, typeOfSrc, context) -> {
                    //整数值的 Double 按长整型输出
                    if (src == src.longValue())
                        return new JsonPrimitive(src.longValue());
                    return new JsonPrimitive(src);
                }).create();
    }


    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonHasTypeAdapter() {
        return gsonHasTypeAdapter;
    }


}
