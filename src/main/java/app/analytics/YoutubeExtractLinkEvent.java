/*
 * Reports whether extracting a YouTube link succeeded, keyed by URL, with the video id resolved
 * through getVId.
 */
package app.analytics;

import java.util.Map;

public class YoutubeExtractLinkEvent extends SourceEventData<String> {

    public Throwable error;
    public String videoId;
    public String url;



    public YoutubeExtractLinkEvent(String videoId,String url, Throwable error) {
        super(url);
        this.url = url;
        this.videoId = videoId;
        this.error = error;
    }


    @Override
    public void addPrivateData(Map<String, Object> kvPair) {

        kvPair.put("v_id", getVId(videoId,url));
        kvPair.put("v_type", '1');
        // res is 0 when no error was given and 1 for any non-null throwable.
        kvPair.put("res", error == null ? 0 : 1);
    }


    @Override
    public String getEventId() {
        return "download_task_ytb_extractlink";
    }
}
