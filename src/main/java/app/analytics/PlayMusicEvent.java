/*
 * Logs the start of music playback, keyed by the file path, with name, URL, video id, audio type
 * and scene copied into the event map by addPrivateData.
 */
package app.analytics;

import java.util.Map;

public class PlayMusicEvent extends SourceEventData<String> {

    public String name;
    public String url;
    public String path;
    public String videoId;
    public int audioType;
    public String scene;

    public PlayMusicEvent(String path, String name, String url, int audioType, String videoId, String scene) {
        super(path);
        this.name = name;
        this.url = url;
        this.path = path;
        this.audioType = audioType;
        this.videoId = videoId;
        this.scene = scene;
    }

    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("path", path);
        kvPair.put("name", name);
        kvPair.put("url", url);
        kvPair.put("vid", videoId);
        kvPair.put("a_type", audioType);
        kvPair.put("scene", scene);
    }

    @Override
    public String getEventId() {
        return "play_music";
    }

    /**
     * Overrides the base flag to true, so this event is marked for sending as early as possible.
     */
    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }
}
