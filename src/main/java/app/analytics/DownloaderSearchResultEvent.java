/*
 * Builds an event with id show_downloader_search_result that records a source string under item
 * and a result count under res, with the same string also passed to the superclass as its source.
 */
package app.analytics;

import java.util.Map;

public class DownloaderSearchResultEvent extends SourceEventData<String> {
    public String item;
    public int resultCount;

    public DownloaderSearchResultEvent(String source, int resultCount) {
        super(source);
        this.item = source;
        this.resultCount = resultCount;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("item", item);
        data.put("res", resultCount);
    }

    @Override
    public String getEventId() {
        return "show_downloader_search_result";
    }
}
