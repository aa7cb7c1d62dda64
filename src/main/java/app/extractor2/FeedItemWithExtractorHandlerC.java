/*
 * Consumer that passes each JSON object to FeedItemUtils.collectVideoItem with the collector and
 * time-ago parser stored at construction. Since it implements the raw Consumer type, accept casts
 * its argument and throws ClassCastException when given anything other than a JsonObject.
 */
package app.extractor2;

import com.grack.nanojson.JsonObject;

import java.util.function.Consumer;

import timeago.TimeAgoParser;

import extractor.stream.StreamInfoItemCollector;

public final class FeedItemWithExtractorHandlerC implements Consumer {

    public final TimeAgoParser extractor;
    public final StreamInfoItemCollector target;

    public FeedItemWithExtractorHandlerC(StreamInfoItemCollector streamInfoItemCollector, TimeAgoParser timeAgoParser) {
        this.target = streamInfoItemCollector;
        this.extractor = timeAgoParser;
    }

    @Override
    public final void accept(Object obj) {
        FeedItemUtils.collectVideoItem(this.target, this.extractor, (JsonObject) obj);
    }
}
