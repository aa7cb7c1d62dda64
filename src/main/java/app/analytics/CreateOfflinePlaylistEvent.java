/*
 * Reports that an offline playlist was created; the playlist name is both the event source and its
 * only private field.
 */
package app.analytics;

import java.util.Map;

public class CreateOfflinePlaylistEvent extends SourceEventData<String> {

    public String name;

    public CreateOfflinePlaylistEvent(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        data.put("name", this.name);
    }

    @Override
    public String getEventId() {
        return "create_offline_playlist";
    }
}
