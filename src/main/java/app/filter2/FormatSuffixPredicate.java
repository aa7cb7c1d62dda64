/*
 * Predicate holding a string that tests by passing it and the argument, cast to MediaFormat, to
 * MediaFormat.b.
 */
package app.filter2;

import com.ralriren.extractor.MediaFormat;

import java.util.function.Predicate;

public final class FormatSuffixPredicate implements Predicate {
    public final String suffix;

    public FormatSuffixPredicate(String str) {
        this.suffix = str;
    }

    @Override
    public final boolean test(Object obj) {
        return MediaFormat.b(suffix, (MediaFormat) obj);
    }
}
