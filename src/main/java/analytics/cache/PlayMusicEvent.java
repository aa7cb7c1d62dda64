/*
 * Event reported when the user plays music, using only the base cache fields.
 */
package analytics.cache;

public class PlayMusicEvent extends CacheEvent {
    public PlayMusicEvent(String id, String videoId, String source2, String vId) {
        super(id, videoId, source2, vId);
    }

    @Override
    public String getEventId() {
        return "click_play_music_new";
    }
}
