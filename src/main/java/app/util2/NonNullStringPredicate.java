/*
 * Raw Predicate that is true when its argument is non-null. Null passes the String cast, so only a
 * non-null, non-String input throws ClassCastException.
 */
package app.util2;

import java.util.Objects;

import java.util.function.Predicate;

public final class NonNullStringPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return Objects.nonNull((String) obj);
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
