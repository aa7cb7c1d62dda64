/*
 * Predicate holding a string that tests by passing it and the argument, cast to MediaFormat, to
 * MediaFormat.d.
 */
package app.filter2;

import com.ralriren.extractor.MediaFormat;

import java.util.function.Predicate;

public final class FormatNameMatcher implements Predicate {
    public final String name;

    public FormatNameMatcher(String str) {
        this.name = str;
    }

    @Override
    public final boolean test(Object obj) {
        return MediaFormat.d(name, (MediaFormat) obj);
    }
}
