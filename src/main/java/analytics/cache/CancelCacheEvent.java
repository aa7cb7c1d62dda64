/*
 * Event reported when a cache task is cancelled, adding a text label for the task's status at the
 * moment of cancelling.
 */
package analytics.cache;

import java.util.Map;

public class CancelCacheEvent extends CacheEvent {

    public int status;

    public CancelCacheEvent(String id, String videoId, String source2, String vId, int status) {
        super(id, videoId, source2, vId);
        this.status = status;
    }

    /**
     * Maps status codes to display labels: 10 is queued, 11 downloading, 13 download failed and 14
     * paused. Any other code, including 12, gives an empty string.
     */
    private String getDownloadStatus() {
        switch (status) {
            case 14:
                return "暂停";
            case 13:
                return "下载失败";
            case 11:
                return "正在下载";
            case 10:
                return "队列中";
            default:
                return "";
        }
    }

    @Override
    public void addPrivateData(Map<String, Object> privateNames) {
        super.addPrivateData(privateNames);
        privateNames.put("status", getDownloadStatus());
    }

    @Override
    public String getEventId() {
        return "click_cancel_cache";
    }
}
