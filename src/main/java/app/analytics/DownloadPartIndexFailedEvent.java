/*
 * Reports a download failure using its own key names (video_id, download_url, failedInfo) instead
 * of the v_id and d_url used by the other download events, and requests early posting.
 */
package app.analytics;

import app.download.youtube.YtbExtractorManager;

import java.util.Map;

public class DownloadPartIndexFailedEvent extends SourceEventData<String> {

    public String videoId;
    public String url;
    public Throwable error;
    public int audioType;

    public String parseUse;
    public String scene;

    public DownloadPartIndexFailedEvent(String videoId, String url, Throwable error, int audioType, String parseUse, String scene) {
        super(url);
        this.videoId = videoId;
        this.url = url;
        this.error = error;
        this.audioType = audioType;
        this.parseUse = parseUse;
        this.scene = scene;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        String vId = getVId(videoId, url);
        data.put("video_id", vId);
        // error must be non-null because its message is read; failedInfo joins that message with
        // the resolved id, so message "timeout" and id "abc" give "timeout;vid=abc".
        data.put("failedInfo", error.getMessage() + ";vid=" + vId);
        data.put("partIndex", "");
        data.put("download_url", url);
        data.put("a_type", audioType);
        data.put("parse_use", parseUse);
        data.put("scene", scene);

        data.put("ver_code", 1315);
        data.put("parse_type", YtbExtractorManager.getParseType());
    }

    @Override
    public String getEventId() {
        return "download_partIndex_failed";
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }
}
