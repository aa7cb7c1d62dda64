package timeago;

import java.util.function.Predicate;

/**
 * Wraps TimeAgoParser.matchesPattern as a Predicate over strings. It fixes the parser and text, so
 * each tested string is checked against that pair.
 */
public final class ParserStringPredicate implements Predicate<String> {
    public final TimeAgoParser parser;
    public final String text;

    public ParserStringPredicate(final TimeAgoParser parser, final String text) {
        this.parser = parser;
        this.text = text;
    }

    @Override
    public boolean test(final String str) {
        return TimeAgoParser.matchesPattern(parser, text, str);
    }
}
