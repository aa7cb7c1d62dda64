/*
 * Turns each StreamItemExtractor into a StreamInfoItem and adds it to the inherited collector.
 * URL, name and stream type are required: a failure there drops the whole item. Every other field
 * is read in its own try block, so one failing field is logged through addError while the rest are
 * still filled. Ads are detected first and dropped silently in commit.
 */
package extractor.stream;

import com.ralriren.extractor.InfoItemsCollector;
import com.ralriren.extractor.exceptions.FoundAdException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.stream.StreamInfoItem;

import java.util.Comparator;

public class StreamInfoItemCollector
        extends InfoItemsCollector<StreamInfoItem, StreamItemExtractor> {
    /**
     * The service id is stamped on every item built here.
     */
    public StreamInfoItemCollector(final int serviceId) {
        super(serviceId);
    }

    /**
     * The comparator is passed to the base collector.
     */
    public StreamInfoItemCollector(final int serviceId,
                                   final Comparator<StreamInfoItem> streamInfoItemComparator) {
        super(serviceId, streamInfoItemComparator);
    }

    @Override
    public StreamInfoItem extract(final StreamItemExtractor extractor)
            throws ParsingException {

        // Checked before anything else is read, so an ad never produces a partial item.
        if (extractor.isAd()) {
            throw new FoundAdException("Found ad");
        }

        // Exceptions from these required getters are not caught here; commit records them and adds
        // no item.
        final StreamInfoItem resultItem = new StreamInfoItem(getServiceId(), extractor.getUrl(),
                extractor.getName(), extractor.getStreamType());

        // optional information
        try {
            // A failed optional getter leaves that field at the item's default and adds one error
            // entry.
            resultItem.setDuration(extractor.getDuration());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setUploaderName(extractor.getUploaderName());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setTextualUploadDate(extractor.getTextualUploadDate());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            // Only ParsingException is caught here, so any other exception from getUploadDate
            // leaves extract and loses the whole item.
            resultItem.setUploadDate(extractor.getUploadDate());
        } catch (final ParsingException e) {
            addError(e);
        }
        try {
            resultItem.setViewCount(extractor.getViewCount());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setThumbnails(extractor.getThumbnails());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setUploaderUrl(extractor.getUploaderUrl());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setUploaderAvatars(extractor.getUploaderAvatars());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setUploaderVerified(extractor.isUploaderVerified());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setShortDescription(extractor.getShortDescription());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setShortFormContent(extractor.isShortFormContent());
        } catch (final Exception e) {
            addError(e);
        }
        try {
            resultItem.setContentAvailability(extractor.getContentAvailability());
        } catch (final Exception e) {
            addError(e);
        }
        return resultItem;
    }

    @Override
    public void commit(final StreamItemExtractor extractor) {
        try {
            addItem(extract(extractor));
        } catch (final FoundAdException ae) {

        } catch (final Exception e) {
            addError(e);
        }
    }
}
