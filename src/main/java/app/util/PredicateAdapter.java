/*
 * Wraps a Predicate2 so java.util.function code can use it; test hands each element to accept and
 * returns its answer unchanged.
 */
package app.util;

import java.util.function.Predicate;

/**
 * Hands a CollectionUtils.Predicate2 to a stream filter.
 */
public final class PredicateAdapter<E> implements Predicate<E> {
    public final CollectionUtils.Predicate2<E> predicate;

    public PredicateAdapter(CollectionUtils.Predicate2<E> predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(E e) {
        return this.predicate.accept(e);
    }
}
