/*
 * Consumer that hands each JSON object to FeedItemUtils.collectShelfItem along with the collector
 * and time-ago parser supplied to the constructor. The raw Consumer type means accept must cast
 * its argument, so a non-JsonObject input throws ClassCastException.
 */
package app.extractor2;

import com.grack.nanojson.JsonObject;

import java.util.function.Consumer;

import timeago.TimeAgoParser;

import extractor.stream.StreamInfoItemCollector;

public final class FeedItemWithExtractorHandlerB implements Consumer {

    public final TimeAgoParser extractor;
    public final StreamInfoItemCollector target;

    public FeedItemWithExtractorHandlerB(StreamInfoItemCollector streamInfoItemCollector, TimeAgoParser timeAgoParser) {
        this.target = streamInfoItemCollector;
        this.extractor = timeAgoParser;
    }

    @Override
    public final void accept(Object obj) {
        FeedItemUtils.collectShelfItem(this.target, this.extractor, (JsonObject) obj);
    }
}
