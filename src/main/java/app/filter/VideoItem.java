package app.filter;

import com.alibaba.fastjson.JSONObject;

/**
 * What every playable video has: its uri, title, author, whether it is live, its length in seconds
 * (from a watch page's video details) and its duration as the player measured it.
 */
public class VideoItem {

    protected String uri;

    protected String title;

    protected String author;

    protected boolean live;

    protected long lengthSeconds;

    protected int duration;

    public VideoItem() {
    }

    public VideoItem(JSONObject data) {
        this.lengthSeconds = data.getLongValue("lengthSeconds");
    }

    public boolean isDownloadable() {
        return !live;
    }

    public boolean isLive() {
        return live;
    }

    public String title() {
        return title;
    }

    public String author() {
        return author;
    }

    public long lengthSeconds() {
        return lengthSeconds;
    }

    public String getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
