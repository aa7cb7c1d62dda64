package com.ralriren.extractor;

/** Stand-in for the extractor library's next-page pointer (library not served by any registry). */
public class Page {
    private final String url;
    private final String id;

    public Page(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return url;
    }
}
