/*
 * Reports one attempt to resolve a song's download link, whether or not it succeeded. Unlike the
 * download events, the caller passes the cmt code in instead of having it derived from a type
 * string.
 */
package app.analytics;

import app.download.youtube.YtbExtractorManager;

import java.util.Map;

/**
 * @description: 解析下载链接
 */
public class ExtractSongLinkEvent extends SourceEventData<String> {

    public String url;
    public String videoId;
    public Throwable error;
    public String from;
    public int cmt;
    public String extraInfo;
    public int audioType;

    public String scene;
    public String parseUse;

    public ExtractSongLinkEvent(String videoId, String url, Throwable error, String from, int cmt, String extraInfo, int audioType, String scene, String parseUse) {
        super(url);
        this.url = url;
        this.videoId = videoId;
        this.error = error;
        this.from = from;
        this.cmt = cmt;
        this.extraInfo = extraInfo;
        this.audioType = audioType;
        this.scene = scene;
        this.parseUse = parseUse;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("v_id", getVId(videoId, url));
        data.put("cmt", cmt);
        data.put("from", from);
        data.put("a_type", audioType);
        // res is 1 when no error was given and 0 otherwise, so a success is reported by passing a
        // null error.
        data.put("res", error == null ? 1 : 0);
        data.put("scene", scene);
        data.put("d_url", url);
        data.put("parse_use", parseUse);

        // parse_type is read from YtbExtractorManager when the map is built, not when the event is
        // created.
        data.put("parse_type", YtbExtractorManager.getParseType());
    }

    @Override
    public String getEventId() {
        return "extract_song_link";
    }
}
