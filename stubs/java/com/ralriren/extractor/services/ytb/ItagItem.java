package com.ralriren.extractor.services.ytb;

/** Stand-in for the extractor library's YouTube format tag (library not served by any registry). */
public class ItagItem {
    public final int id;
    private final long contentLength;

    public ItagItem(int id, long contentLength) {
        this.id = id;
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }
}
