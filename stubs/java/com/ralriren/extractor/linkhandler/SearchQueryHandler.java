package com.ralriren.extractor.linkhandler;

import java.util.List;

/** Stand-in for the extractor library's search link (library not served by any registry). */
public class SearchQueryHandler extends ListLinkHandler {
    public SearchQueryHandler(String url, String searchString, List<String> contentFilters, String sortFilter) {
        super(url, searchString, contentFilters, sortFilter);
    }

    public String getSearchString() {
        return getId();
    }
}
