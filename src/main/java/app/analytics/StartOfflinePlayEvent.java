/*
 * Logs the start of offline playback with a scene and a source value; the superclass receives the
 * scene argument, and addPrivateData sends both fields.
 */
package app.analytics;

import java.util.Map;

public class StartOfflinePlayEvent extends SourceEventData<String> {

    public String scene;
    public String from;

    public StartOfflinePlayEvent(String scene, String url, String from) {
        super(scene);
        this.from = from;
        this.scene = url;
    }

    @Override
    public void addPrivateData(Map<String, Object> kvPair) {
        kvPair.put("scene", scene);
        kvPair.put("from", from);
    }


    @Override
    public String getEventId() {
        return "start_offline_play";
    }
}
