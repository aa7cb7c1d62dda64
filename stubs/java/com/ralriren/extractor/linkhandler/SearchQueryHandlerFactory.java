package com.ralriren.extractor.linkhandler;

import com.ralriren.extractor.utils.ExtractorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the extractor library's search link factory (library not served by any registry).
 * "music_*" filters search YouTube Music, the others YouTube; the filter travels in the query.
 */
public class SearchQueryHandlerFactory {
    public SearchQueryHandler fromQuery(String query, List<String> contentFilters, String sortFilter) {
        String filter = contentFilters.isEmpty() ? "all" : contentFilters.get(0);
        String url = filter.startsWith("music_")
                ? "https://music.youtube.com/search?q=" + ExtractorUtils.encodeUrlUtf8(query)
                : "https://www.youtube.com/results?search_query=" + ExtractorUtils.encodeUrlUtf8(query);
        return new SearchQueryHandler(url + "&filter=" + filter, query, new ArrayList<>(contentFilters), sortFilter);
    }
}
