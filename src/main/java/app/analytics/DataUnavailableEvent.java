/*
 * Builds an event with id yt_data_unavailable whose private data carries the given url, title and
 * videoId under the keys url, title and vid, with the url also passed up as its source.
 */
package app.analytics;

import java.util.Map;

public class DataUnavailableEvent extends SourceEventData<String> {
    public String url;
    public String title;
    public String videoId;

    public DataUnavailableEvent(String videoId, String title, String url) {
        super(url);
        this.url = url;
        this.title = title;
        this.videoId = videoId;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("url", url);
        data.put("title", title);
        data.put("vid", videoId);
    }

    @Override
    public String getEventId() {
        return "yt_data_unavailable";
    }
}
