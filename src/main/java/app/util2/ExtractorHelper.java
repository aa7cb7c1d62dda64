/*
 * Fetches item lists from extractors without letting failures escape. Each error is added to the
 * Info being built, and an empty result is returned in its place. This way one broken list does
 * not stop the rest of the info from being filled in.
 */
package app.util2;

import com.ralriren.extractor.Info;
import com.ralriren.extractor.InfoItem;
import com.ralriren.extractor.InfoItemExtractor;
import com.ralriren.extractor.InfoItemsCollector;
import com.ralriren.extractor.ListExtractor;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamInfo;

import java.util.Collections;
import java.util.List;

public final class ExtractorHelper {
    private ExtractorHelper() {
    }

    public static <T extends InfoItem> ListExtractor.InfoItemsPage<T> getItemsPageOrLogError(final Info info, final ListExtractor<T> extractor) {
        try {
            // A page can come back with non-fatal errors; these are copied into info and the
            // partial page is still returned.
            final ListExtractor.InfoItemsPage<T> itemsPage = extractor.getInitialPage();
            info.addAllErrors(itemsPage.getErrors());
            return itemsPage;
        } catch (final Exception e) {
            info.addError(e);
            return ListExtractor.InfoItemsPage.emptyPage();
        }
    }

    /**
     * Will handle errors following the same scheme as {@link #getItemsPageOrLogError(Info, ListExtractor)}.
     */
    public static List<InfoItem> getRelatedItemsOrLogError(final StreamInfo info, final StreamExtractor extractor) {
        try {
            final InfoItemsCollector<? extends InfoItem, ? extends InfoItemExtractor> itemsCollector = extractor.getRelatedItems();
            // A null collector means there are no related items, so an empty list is returned
            // without recording any error.
            if (itemsCollector == null) {
                return Collections.emptyList();
            }
            info.addAllErrors(itemsCollector.getErrors());
            // The cast is unchecked; it relies on the collector's elements being InfoItem
            // subtypes.
            return (List<InfoItem>) itemsCollector.getItems();
        } catch (final Exception e) {
            info.addError(e);
            return Collections.emptyList();
        }
    }

    /**
     * @deprecated Use {@link #getRelatedItemsOrLogError(StreamInfo, StreamExtractor)}
     */
    @Deprecated
    public static List<InfoItem> getRelatedVideosOrLogError(final StreamInfo info, final StreamExtractor extractor) {
        // Delegates unchanged, so errors are handled exactly as in the method above.
        return getRelatedItemsOrLogError(info, extractor);
    }
}
