package event;

import java.util.Map;

import app.analytics.SourceEventData;

/**
 * A user's report that no lyrics were found for a song. The source data is the song's file path.
 */
public class FeedbackEvent extends SourceEventData<String> {

    public String filePath;
    public String artist;
    public String title;
    public String ytFileId;

    public FeedbackEvent(String filePath, String artist, String title, String ytFileId) {
        super(filePath);
        this.filePath = filePath;
        this.artist = artist;
        this.title = title;
        this.ytFileId = ytFileId;
    }

    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("path", filePath);
        kvPair.put("artist", artist);
        kvPair.put("title", title);
        kvPair.put("th_id", ytFileId);
    }

    @Override
    public String getEventId() {
        return "lyrics_feedback";
    }
}
