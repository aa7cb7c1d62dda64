/*
 * Analytics event sent when a track is added to the download list, carrying the track's source,
 * media reference, originating page and add type on top of the common cache fields.
 */
package analytics.cache;

import java.util.Map;

public class AddToDownloadListEvent extends CacheEvent {

    public String trackId;
    public String trackSource;
    public String mediaRef;
    public String fromPage;
    public int addType;

    /**
     * trackId is passed up as the base event's videoId, so it also becomes the base "v_id" value
     * before addPrivateData replaces it.
     */
    public AddToDownloadListEvent(String trackId, String trackSource, String mediaRef, String fromPage, int addType, String id, String source2, String vId) {
        super(id, trackId, source2, vId);
        this.trackId = trackId;
        this.trackSource = trackSource;
        this.mediaRef = mediaRef;
        this.fromPage = fromPage;
        this.addType = addType;
    }

    @Override
    public void addPrivateData(Map<String, Object> privateNames) {
        super.addPrivateData(privateNames);
        // Putting "v_id" again after the superclass call replaces the plain track id with the
        // value derived from trackId and trackSource.
        privateNames.put("v_id", getVId(trackId, trackSource));
        privateNames.put("v_type", getVType(mediaRef));
        privateNames.put("cmt", getCmt(mediaRef));
        privateNames.put("from", fromPage);
        privateNames.put("a_type", addType);
    }

    @Override
    public String getEventId() {
        return "download_task_addtolist_new";
    }
}
