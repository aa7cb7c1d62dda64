package com.ralriren.extractor.stream;

import com.grack.nanojson.JsonObject;
import com.ralriren.extractor.MediaFormat;
import com.ralriren.extractor.services.ytb.ItagItem;

/** Stand-in for the extractor library's stream base (library not served by any registry). */
public abstract class Stream {
    private final String content;
    private final MediaFormat format;
    private final ItagItem itagItem;
    private final int bitrate;
    private final String codec;

    Stream(JsonObject json) {
        this.content = json.getString("url");
        this.format = MediaFormat.valueOf(json.getString("format"));
        this.itagItem = new ItagItem(json.getInt("itag"), json.getLong("contentLength"));
        this.bitrate = json.getInt("bitrate");
        this.codec = json.getString("codec", "");
    }

    public String getContent() {
        return content;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public int getFormatId() {
        return format.id;
    }

    public ItagItem getItagItem() {
        return itagItem;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + format + ", itag " + itagItem.id + "]";
    }
}
