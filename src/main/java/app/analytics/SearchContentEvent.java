/*
 * Builds an event with id search_content whose only private field is the source string, stored
 * under item and also passed to the superclass.
 */
package app.analytics;

import java.util.Map;

public class SearchContentEvent extends SourceEventData<String> {
    public String item;

    public SearchContentEvent(String source) {
        super(source);
        this.item = source;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("item", item);
    }

    @Override
    public String getEventId() {
        return "search_content";
    }
}
