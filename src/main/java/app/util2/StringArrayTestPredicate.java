/*
 * Raw Predicate that casts its argument to String[] and accepts it when Parser.isValidParts does.
 * Any other input type throws ClassCastException.
 */
package app.util2;

import com.ralriren.extractor.utils.Parser;


import java.util.function.Predicate;

public final class StringArrayTestPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return Parser.isValidParts((String[]) obj);
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
