/*
 * Reports a completed download task with its duration string, media type code, source code and
 * parse settings. Like the failure event, it is posted as early as possible.
 */
package app.analytics;

import app.download.youtube.YtbExtractorManager;

import java.util.Map;

// 下载任务成功
public class DownloadSuccessEvent extends SourceEventData<String>{

    public String url;
    public String videoId;
    public String time;
    public String type;
    public int audioType;

    public String parseUse;
    public String scene;

    public DownloadSuccessEvent(String videoId, String url, String time, String type, int audioType, String parseUse, String scene) {
        super(url);
        this.url = url;
        this.videoId = videoId;
        this.time = time;
        this.type = type;
        this.audioType = audioType;
        this.parseUse = parseUse;
        this.scene = scene;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", getVId(videoId, url));
        // v_type and cmt both come from type: "ytb" gives v_type 1 and cmt 4, while "search" gives
        // v_type 2 and cmt 2. type must be non-null for getCmt.
        data.put("v_type", getVType(type));
        data.put("cmt", getCmt(type));
        data.put("time", time);
        data.put("a_type", audioType);
        data.put("d_url", url);
        data.put("parse_use", parseUse);
        data.put("scene", scene);

        data.put("parse_type", YtbExtractorManager.getParseType());
    }

    @Override
    public String getEventId() {
        return "result_task_download_success";
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }
}
