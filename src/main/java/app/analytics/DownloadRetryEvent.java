/*
 * Reports a click on retrying a download, with the resolved video id, where the retry came from
 * and the audio type; it goes out with the regular batched posting.
 */
package app.analytics;

import java.util.Map;

public class DownloadRetryEvent extends SourceEventData<String> {

    public String videoId;
    public String url;
    public String from;
    public int audioType;

    public DownloadRetryEvent(String videoId, String url, String from, int audioType) {
        super(url);
        this.videoId = videoId;
        this.url = url;
        this.from = from;
        this.audioType = audioType;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", getVId(videoId, url));
        data.put("from", from);
        data.put("a_type", audioType);
    }

    @Override
    public String getEventId() {
        return "download_retry_click";
    }
}
