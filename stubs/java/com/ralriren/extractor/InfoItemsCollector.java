package com.ralriren.extractor;

import com.ralriren.extractor.exceptions.ParsingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the extractor library's item collector (library not served by any registry): the
 * items found on a page and the errors met while reading them.
 */
public abstract class InfoItemsCollector<I extends InfoItem, E extends InfoItemExtractor> {
    private final List<I> itemList = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final int serviceId;
    private final Comparator<I> comparator;

    public InfoItemsCollector(int serviceId) {
        this(serviceId, null);
    }

    public InfoItemsCollector(int serviceId, Comparator<I> comparator) {
        this.serviceId = serviceId;
        this.comparator = comparator;
    }

    public List<I> getItems() {
        if (comparator != null) {
            itemList.sort(comparator);
        }
        return Collections.unmodifiableList(itemList);
    }

    public List<Throwable> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    protected void addError(Exception error) {
        errors.add(error);
    }

    protected void addItem(I item) {
        itemList.add(item);
    }

    public int getServiceId() {
        return serviceId;
    }

    public abstract I extract(E extractor) throws ParsingException;

    public void commit(E extractor) {
        try {
            addItem(extract(extractor));
        } catch (Exception e) {
            addError(e);
        }
    }

    /** A collector over items that are already read (related items of a watch page). */
    public static InfoItemsCollector<InfoItem, InfoItemExtractor> of(int serviceId, List<InfoItem> items) {
        InfoItemsCollector<InfoItem, InfoItemExtractor> collector = new InfoItemsCollector<InfoItem, InfoItemExtractor>(serviceId) {
            @Override
            public InfoItem extract(InfoItemExtractor extractor) throws ParsingException {
                throw new ParsingException("items are already read");
            }
        };
        for (InfoItem item : items) {
            collector.addItem(item);
        }
        return collector;
    }
}
