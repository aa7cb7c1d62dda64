/*
 * Narrows ListExtractor to StreamInfoItem results for subclasses, passing the service and link
 * handler straight to the parent constructor.
 */
package media.stream;

import com.ralriren.extractor.ListExtractor;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.linkhandler.ListLinkHandler;
import com.ralriren.extractor.stream.StreamInfoItem;

public abstract class StreamInfoListExtractor extends ListExtractor<StreamInfoItem> {
    public StreamInfoListExtractor(StreamingService service, ListLinkHandler uiHandler) {
        super(service, uiHandler);
    }
}
