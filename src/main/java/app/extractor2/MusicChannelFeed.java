/*
 * Tab feed that reuses TabListExtractor unchanged, passing two fixed identifier strings to its
 * constructor along with the service, link handler and name.
 */
package app.extractor2;

import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.linkhandler.ListLinkHandler;

public class MusicChannelFeed extends TabListExtractor {

    public MusicChannelFeed(StreamingService packageContext, ListLinkHandler linkHandler, String str) {
        super(packageContext, linkHandler, str, "UC4R8DWoMoI7CAwX8_LjQHig", "EgdsaXZldGFikgEDCKEK");
    }
}
