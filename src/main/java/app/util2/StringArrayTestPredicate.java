package app.util2;

import com.ralriren.extractor.utils.Parser;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * The input must be a String array; any other type throws ClassCastException. Combinators use the
 * desugared Predicate defaults.
 */
public final class StringArrayTestPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return Parser.isValidParts((String[]) obj);
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }
}
