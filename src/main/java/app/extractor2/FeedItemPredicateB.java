/*
 * Predicate that casts each object to JsonObject and returns FeedItemUtils.hasContents for it.
 */
package app.extractor2;

import com.grack.nanojson.JsonObject;

import java.util.function.Predicate;

public final class FeedItemPredicateB implements Predicate {

    @Override
    public final boolean test(Object obj) {
        return FeedItemUtils.hasContents((JsonObject) obj);
    }
}
