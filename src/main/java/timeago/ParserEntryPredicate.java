/*
 * Adapts TimeAgoParser.matchesEntry to a Predicate over map entries. It binds a parser and text,
 * so stream filters can test each entry against them.
 */
package timeago;

import java.util.Map;
import java.util.function.Predicate;

public final class ParserEntryPredicate implements Predicate<Map.Entry> {
    public final TimeAgoParser parser;
    public final String text;

    public ParserEntryPredicate(final TimeAgoParser parser, final String text) {
        this.parser = parser;
        this.text = text;
    }

    @Override
    public boolean test(final Map.Entry entry) {
        return TimeAgoParser.matchesEntry(parser, text, entry);
    }
}
