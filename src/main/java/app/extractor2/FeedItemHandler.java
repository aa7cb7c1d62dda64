/*
 * Adapts a stream item collector into a Consumer, so each JSON object given to accept is passed
 * with that collector to AudioDownloadTask.collectStreamItem; anything that is not a JsonObject
 * fails the cast.
 */
package app.extractor2;

import com.grack.nanojson.JsonObject;

import java.util.function.Consumer;

import extractor.stream.StreamInfoItemCollector;

public final class FeedItemHandler implements Consumer {

    public final StreamInfoItemCollector target;

    public FeedItemHandler(StreamInfoItemCollector streamInfoItemCollector) {
        this.target = streamInfoItemCollector;
    }

    @Override
    public final void accept(Object obj) {
        AudioDownloadTask.collectStreamItem(this.target, (JsonObject) obj);
    }
}
