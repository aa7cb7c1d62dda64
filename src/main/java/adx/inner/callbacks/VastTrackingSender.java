/*
 * Static pass-throughs to AdReportUtils. One fires the bid's win notice with [ASSETURI] filled;
 * the other fires every error pixel with [ERRORCODE] and [ASSETURI] filled.
 */
package adx.inner.callbacks;

import com.tp.adx.sdk.InnerEventSender;
import com.tp.adx.sdk.bean.TPPayloadInfo;

import java.util.Set;

/**
 * The splash side's name for {@link AdReportUtils}.
 */
public final class VastTrackingSender {

    private VastTrackingSender() {
    }

    public static void sendImpression(TPPayloadInfo.SeatBid.Bid bid, InnerEventSender sender, String mediaUrl) {
        AdReportUtils.reportShown(bid, sender, mediaUrl);
    }

    public static void sendErrorTrackers(Set<String> pixels, String errorCode, String mediaUrl) {
        AdReportUtils.sendVastError(pixels, errorCode, mediaUrl);
    }
}
