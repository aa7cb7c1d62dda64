/*
 * Describes a download retry that failed, keyed by URL; addPrivateData turns the stored video id,
 * download type, error and parse settings into event fields, partly through the base helpers
 * getVId, getVType and getCmt.
 */
package app.analytics;

import com.ralriren.extractor.exceptions.ExtractionException;

import app.download.youtube.YtbExtractorManager;

import java.util.Map;

public class RetryDownloadFailedEvent extends SourceEventData<String> {
    public String videoId;
    public String downloadType;
    public String url;
    public Throwable error;
    public int audioType;
    public String parseUse;
    public String scene;

    public RetryDownloadFailedEvent(String videoId, String url, String downloadType, Throwable error,
                             int audioType, String parseUse, String scene) {
        super(url);
        this.videoId = videoId;
        this.url = url;
        this.downloadType = downloadType;
        this.error = error;
        this.audioType = audioType;
        this.parseUse = parseUse;
        this.scene = scene;
    }


    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("v_id", getVId(videoId, url));
        kvPair.put("v_type", getVType(downloadType));
        kvPair.put("a_type", audioType);
        kvPair.put("cmt", getCmt(downloadType));
        // step tells failure stages apart by exception type: an ExtractionException gives 1, and
        // any other throwable, or a null error, gives 2.
        kvPair.put("step", error instanceof ExtractionException ? 1 : 2);
        kvPair.put("d_url", url);
        kvPair.put("parse_use", parseUse);
        kvPair.put("scene", scene);
        // parse_type is read from YtbExtractorManager when the data is built, not captured in the
        // constructor.
        kvPair.put("parse_type", YtbExtractorManager.getParseType());
    }

    @Override
    public String getEventId() {
        return "retry_download_failed";
    }

}
