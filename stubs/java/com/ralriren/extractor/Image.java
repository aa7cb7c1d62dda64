package com.ralriren.extractor;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the extractor library's thumbnail image (library not served by any registry). */
public class Image {
    public enum ResolutionLevel { HIGH, MEDIUM, LOW, UNKNOWN }

    private final String url;
    private final int width;
    private final int height;

    public Image(String url, int height, int width) {
        this.url = url;
        this.height = height;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public ResolutionLevel getEstimatedResolutionLevel() {
        if (height <= 0) {
            return ResolutionLevel.UNKNOWN;
        }
        return height < 175 ? ResolutionLevel.LOW : height < 720 ? ResolutionLevel.MEDIUM : ResolutionLevel.HIGH;
    }

    public static List<Image> fromJson(JsonArray array) {
        List<Image> images = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                JsonObject json = (JsonObject) o;
                images.add(new Image(json.getString("url"), json.getInt("height"), json.getInt("width")));
            }
        }
        return images;
    }

    @Override
    public String toString() {
        return url;
    }
}
