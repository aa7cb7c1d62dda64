/*
 * Reports a failed third-party script extraction for a download URL; addPrivateData writes the
 * failure details, error code, script version and a comment passed through getCmt into the event
 * map.
 */
package app.analytics;

import java.util.Map;

public class JsTaskExtractErrorEvent extends SourceEventData<String> {
    public String videoId;
    public String failedInfo;
    public String errorCode;
    public String downloadUrl, comment;
    public String jsVersion;


    public JsTaskExtractErrorEvent(String downloadUrl, String videoId, String failedInfo,
                                   String errorCode, String comment, String jsVersion) {
        // The download URL is also the value handed to the superclass.
        super(downloadUrl);
        this.downloadUrl = downloadUrl;
        this.videoId = videoId;
        this.failedInfo = failedInfo;
        this.errorCode = errorCode;
        this.comment = comment;
        this.jsVersion = jsVersion;
    }


    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("video_id", "");
        kvPair.put("failedInfo", failedInfo);
        kvPair.put("error_code", errorCode);
        kvPair.put("download_url", downloadUrl);
        kvPair.put("cmt", getCmt(comment));
        // ver_code is a fixed number written on every event, whatever the constructor received.
        kvPair.put("ver_code", 1315);
        kvPair.put("jsVer", jsVersion);
    }

    @Override
    public String getEventId() {
        return "js_task_3rdextract_error";
    }
}
