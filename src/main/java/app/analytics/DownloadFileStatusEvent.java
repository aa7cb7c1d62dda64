/*
 * Reports the outcome of downloading a file. It is keyed by the video id, or by the page url when
 * that is empty, and carries where the download came from and the actual download url.
 */
package app.analytics;

import java.util.Map;

public class DownloadFileStatusEvent extends SourceEventData<String>{

    public String videoId;
    public String url;
    public String from;
    public String downloadUrl;
    public boolean success;
    public int audioType;

    public DownloadFileStatusEvent(String videoId, String url, String from, boolean success, String downloadUrl, int audioType) {
        super(url);
        this.videoId = videoId;
        this.url = url;
        this.from = from;
        this.downloadUrl = downloadUrl;
        this.success = success;
        this.audioType = audioType;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", getVId(videoId, url));
        data.put("from", from);
        data.put("d_url", downloadUrl);
        data.put("a_type", audioType);
        // success is sent as the number 1 or 0 rather than as a boolean.
        data.put("res", success ? 1 : 0);
    }

    @Override
    public String getEventId() {
        return "download_file_status";
    }

}
