/*
 * Tab feed that adds no behaviour to TabListExtractor, only supplying two fixed identifier strings
 * to its constructor beside the service, link handler and name.
 */
package app.extractor2;

import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.linkhandler.ListLinkHandler;

public class TrendingVideoFeed extends TabListExtractor {

    public TrendingVideoFeed(StreamingService packageContext, ListLinkHandler linkHandler, String str) {
        super(packageContext, linkHandler, str, "UCOpNcN46UbXVtpKMrmU4Abg", "Egh0cmVuZGluZw%3D%3D");
    }
}
