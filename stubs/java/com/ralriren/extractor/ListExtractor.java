package com.ralriren.extractor;

import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.linkhandler.ListLinkHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/** Stand-in for the extractor library's list extractor (library not served by any registry). */
public abstract class ListExtractor<R extends InfoItem> {
    private final StreamingService service;
    private final ListLinkHandler linkHandler;

    public ListExtractor(StreamingService service, ListLinkHandler linkHandler) {
        this.service = service;
        this.linkHandler = linkHandler;
    }

    public StreamingService getService() {
        return service;
    }

    public ListLinkHandler getLinkHandler() {
        return linkHandler;
    }

    public abstract String getName() throws ExtractionException;

    public abstract InfoItemsPage<R> getInitialPage() throws IOException, ExtractionException;

    /** One page of items, the pointer to the next one and the errors met while reading it. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;
        private final List<Throwable> errors;

        public InfoItemsPage(List<T> items, Page nextPage, List<Throwable> errors) {
            this.items = items;
            this.nextPage = nextPage;
            this.errors = errors;
        }

        public static <T extends InfoItem> InfoItemsPage<T> emptyPage() {
            return new InfoItemsPage<>(Collections.emptyList(), null, Collections.emptyList());
        }

        public boolean hasNextPage() {
            return nextPage != null;
        }

        public List<T> getItems() {
            return items;
        }

        public Page getNextPage() {
            return nextPage;
        }

        public List<Throwable> getErrors() {
            return errors;
        }
    }
}
