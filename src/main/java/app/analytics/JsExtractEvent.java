/*
 * Carries one script-extraction event with its type, URL and time; the event name also goes to the
 * superclass, and addPrivateData writes all four values.
 */
package app.analytics;

import java.util.Map;

public class JsExtractEvent extends SourceEventData<String> {

    public String event;
    public String type;
    public String url;
    public String time;

    public JsExtractEvent(String event, String url, String type, String time) {
        super(event);
        this.event = event;
        this.url = url;
        this.type = type;
        this.time = time;
    }


    @Override
    public void addPrivateData(Map<String, Object> kvPair) {

        kvPair.put("event", event);
        kvPair.put("type", type);
        kvPair.put("time", time);
        // The URL is sent under d_url, not url.
        kvPair.put("d_url", url);
    }


    @Override
    public String getEventId() {
        return "js_extract_event";
    }
}
