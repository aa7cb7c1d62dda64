/*
 * A Predicate that passes any non-null value and rejects null, using Objects.nonNull. and, or and
 * negate just delegate to the interface defaults and return raw types.
 */
package app.util;

import java.util.Objects;

import java.util.function.Predicate;

public final class NonNullPredicate<T> implements Predicate<T> {
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object t) {
        return Objects.nonNull(t);
    }
}
