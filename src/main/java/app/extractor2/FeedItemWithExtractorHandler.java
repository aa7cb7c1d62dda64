/*
 * Consumer that forwards each JSON object to TabListExtractor.collectTabItem together with a
 * collector and a time-ago parser fixed at construction. Because the raw Consumer type takes
 * Object, accept casts its argument and throws ClassCastException for anything but a JsonObject.
 */
package app.extractor2;

import com.grack.nanojson.JsonObject;

import java.util.function.Consumer;

import timeago.TimeAgoParser;

import extractor.stream.StreamInfoItemCollector;

public final class FeedItemWithExtractorHandler implements Consumer {

    public final TimeAgoParser extractor;
    public final StreamInfoItemCollector target;

    public FeedItemWithExtractorHandler(StreamInfoItemCollector streamInfoItemCollector, TimeAgoParser timeAgoParser) {
        this.target = streamInfoItemCollector;
        this.extractor = timeAgoParser;
    }

    @Override
    public final void accept(Object obj) {
        TabListExtractor.collectTabItem(this.target, this.extractor, (JsonObject) obj);
    }
}
