package com.ralriren.extractor.linkhandler;

import java.util.Collections;
import java.util.List;

/** Stand-in for the extractor library's list link (library not served by any registry). */
public class ListLinkHandler {
    private final String url;
    private final String id;
    private final List<String> contentFilters;
    private final String sortFilter;

    public ListLinkHandler(String url, String id, List<String> contentFilters, String sortFilter) {
        this.url = url;
        this.id = id;
        this.contentFilters = Collections.unmodifiableList(contentFilters);
        this.sortFilter = sortFilter;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public List<String> getContentFilters() {
        return contentFilters;
    }

    public String getSortFilter() {
        return sortFilter;
    }
}
