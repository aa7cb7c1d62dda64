/*
 * Base for InfoItem list extractors: it hands the service and link handler to ListExtractor and
 * names the list after the link handler's first content filter, so that filter list must be
 * non-empty.
 */
package app.extractor;

import androidx.annotation.NonNull;

import com.ralriren.extractor.InfoItem;
import com.ralriren.extractor.ListExtractor;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.linkhandler.ListLinkHandler;

public abstract class BaseListExtractor extends ListExtractor<InfoItem> {

    public BaseListExtractor(@NonNull StreamingService service, @NonNull ListLinkHandler listLinkHandler) {
        super(service, listLinkHandler);
    }

    @NonNull
    @Override
    public String getName() {
        return getLinkHandler().getContentFilters().get(0);
    }
}
