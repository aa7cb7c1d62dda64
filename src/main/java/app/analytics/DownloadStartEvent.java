/*
 * Builds an event with id download_yttask_starts that carries a video id under v_id, an integer
 * audio type under a_type and a fixed char under v_type, with the video id passed up as its
 * source.
 */
package app.analytics;

import java.util.Map;

public class DownloadStartEvent extends SourceEventData<String> {

    public String videoId;
    public int audioType;

    public DownloadStartEvent(String videoId, int audioType) {
        super(videoId);
        this.videoId = videoId;
        this.audioType = audioType;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", videoId);
        data.put("v_type", '1');
        data.put("a_type", audioType);
    }

    @Override
    public String getEventId() {
        return "download_yttask_starts";
    }
}
