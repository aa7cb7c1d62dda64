/*
 * Element test for ListFilter, plus a whole-list selection method.
 */
package app.filter;

import java.util.List;

public interface ListPredicate<T> {

    boolean test(final T t);
    List<T> select(final List<T> list);
}
