package adx.inner.callbacks;

import android.net.Uri;
import android.text.TextUtils;

import com.tp.adx.sdk.InnerEventSender;
import com.tp.adx.sdk.bean.TPPayloadInfo;

import java.util.Set;

import splash.ImpressionUrlTask;

/**
 * Fires the tracking pixels of an adx ad: VAST error trackers and the bid's win notice.
 */
public final class AdReportUtils {

    private AdReportUtils() {
    }

    /**
     * Each pixel gets the VAST macros [ERRORCODE] and [ASSETURI] filled in before it is fetched.
     */
    public static void sendVastError(Set<String> pixels, String errorCode, String mediaUrl) {
        if (pixels == null) {
            return;
        }
        String asset = TextUtils.isEmpty(mediaUrl) ? "" : Uri.encode(mediaUrl);
        for (String pixel : pixels) {
            ImpressionUrlTask.accessUrl(pixel.replace("[ERRORCODE]", errorCode).replace("[ASSETURI]", asset));
        }
    }

    public static void reportShown(TPPayloadInfo.SeatBid.Bid bid, InnerEventSender sender, String mediaUrl) {
        if (bid != null && !TextUtils.isEmpty(bid.getNurl())) {
            String asset = TextUtils.isEmpty(mediaUrl) ? "" : Uri.encode(mediaUrl);
            ImpressionUrlTask.accessUrl(bid.getNurl().replace("[ASSETURI]", asset));
        }
    }
}
