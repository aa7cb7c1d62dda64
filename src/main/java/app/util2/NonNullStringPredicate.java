package app.util2;

import j$.util.Objects;
import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class NonNullStringPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        // Null gives false. A non-null value that is not a String throws ClassCastException
        // instead.
        return Objects.nonNull((String) obj);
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
