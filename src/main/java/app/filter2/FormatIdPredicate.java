/*
 * Predicate that keeps an int and tests by passing it, with the argument cast to MediaFormat, to
 * MediaFormat.c.
 */
package app.filter2;

import com.ralriren.extractor.MediaFormat;

import java.util.function.Predicate;

public final class FormatIdPredicate implements Predicate {
    public final int id;

    public FormatIdPredicate(int i) {
        this.id = i;
    }

    @Override
    public final boolean test(Object obj) {
        return MediaFormat.c(id, (MediaFormat) obj);
    }
}
