package com.ralriren.extractor.search;

import com.grack.nanojson.JsonObject;
import com.ralriren.extractor.Info;
import com.ralriren.extractor.InfoItem;
import com.ralriren.extractor.ListExtractor;
import com.ralriren.extractor.Page;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.linkhandler.SearchQueryHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the extractor library's search result (library not served by any registry): one page
 * of the catalogue's answer to the query, and the link to the next page.
 */
public class SearchInfo extends Info {
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    private SearchInfo(int serviceId, SearchQueryHandler handler, List<InfoItem> relatedItems, Page nextPage) {
        super(serviceId, handler.getUrl(), handler.getSearchString());
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler handler)
            throws ExtractionException, IOException {
        ListExtractor.InfoItemsPage<InfoItem> page = read(service, handler.getUrl());
        return new SearchInfo(service.getServiceId(), handler, page.getItems(), page.getNextPage());
    }

    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service,
            SearchQueryHandler handler, Page page) throws ExtractionException, IOException {
        return read(service, page.getUrl());
    }

    private static ListExtractor.InfoItemsPage<InfoItem> read(StreamingService service, String url)
            throws ExtractionException {
        JsonObject json = service.fetchJson(url);
        String next = json.getString("nextPage");
        return new ListExtractor.InfoItemsPage<>(service.toItems(json.getArray("items")),
                next == null ? null : new Page(next, null), Collections.emptyList());
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public boolean hasNextPage() {
        return nextPage != null;
    }

    public Page getNextPage() {
        return nextPage;
    }
}
