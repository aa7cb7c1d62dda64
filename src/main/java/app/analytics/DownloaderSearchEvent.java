/*
 * Records the outcome of a downloader search as an analytics event: the constructor stores the
 * keyword, result, source, error action and response time, and addPrivateData copies them into the
 * event map under short keys.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.Map;

public class DownloaderSearchEvent extends SourceEventData<String> {

    public String from;
    public int result;
    public String item;
    public String errorAction;
    public long timestamp;

    public DownloaderSearchEvent(String keyword, long timestamp, String errorAction, int result, String from) {
        super(keyword);
        this.item = keyword;
        this.from = from;
        this.timestamp = timestamp;
        this.errorAction = errorAction;
        this.result = result;

    }

    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("item", item);
        kvPair.put("res", result);
        kvPair.put("from", from);
        // resp_res is derived rather than stored: a null or empty errorAction gives 0, and any
        // other text, such as "retry", gives 1.
        kvPair.put("resp_res", TextUtils.isEmpty(errorAction) ? 0 : 1);
        kvPair.put("error_action", errorAction);
        kvPair.put("resp_ts", timestamp);
    }

    @Override
    public String getEventId() {
        return "downloader_search";
    }
}
