/*
 * Reports a failed download with the video id or url, the media type, the audio type, the parse
 * settings and the stage where it failed. It asks to be posted early rather than waiting for the
 * regular batch.
 */
package app.analytics;

import com.ralriren.extractor.exceptions.ExtractionException;

import app.download.youtube.YtbExtractorManager;

import java.util.Map;

public class DownloadFailedEvent extends SourceEventData<String> {

    /**
     * vid 可能为空
     */
    public String videoId;
    /**
     * real url
     */
    public String url;
    public String type;
    public Throwable error;
    public int audioType;

    public String parseUse;
    public String scene;

    public DownloadFailedEvent(String videoId, String url, String type, Throwable error, int audioType, String parseUse, String scene) {
        super(url);
        this.videoId = videoId;
        this.url = url;
        this.type = type;
        this.error = error;
        this.audioType = audioType;
        this.parseUse = parseUse;
        this.scene = scene;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", getVId(videoId, url));
        data.put("v_type", getVType(type));
        data.put("a_type", audioType);
        // getCmt lowercases type, so a null type throws here, while getVType above accepts null.
        data.put("cmt", getCmt(type));
        // step is 1 when the error is an ExtractionException and 2 for any other error, including
        // null, because instanceof is false for null.
        data.put("step", error instanceof ExtractionException ? 1 : 2);
        data.put("d_url", url);
        data.put("parse_use", parseUse);
        data.put("scene", scene);
        data.put("parse_type", YtbExtractorManager.getParseType());
    }

    @Override
    public String getEventId() {
        return "download_failed";
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }
}
