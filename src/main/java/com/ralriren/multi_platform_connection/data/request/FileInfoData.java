package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

/**
 * One file a peer offers in a sendfileinfo request. dl_key names the file when it is fetched;
 * format is "audio" or "video".
 */
@Keep
public class FileInfoData {
    private String dl_key;
    private String dl_key_tag;
    private String name;
    private long size;
    private String format;

    public String getDl_key() {
        return dl_key;
    }

    public void setDl_key(String dl_key) {
        this.dl_key = dl_key;
    }

    public String getDl_key_tag() {
        return dl_key_tag;
    }

    public void setDl_key_tag(String dl_key_tag) {
        this.dl_key_tag = dl_key_tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
