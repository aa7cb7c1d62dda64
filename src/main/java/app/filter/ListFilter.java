/*
 * Copies, in order, the list elements whose predicate test returns true into a new LinkedList.
 */
package app.filter;

import java.util.LinkedList;
import java.util.List;

public final class ListFilter {

    public static List filter(final ListPredicate lp, final List list) {

        final List ret = new LinkedList();
        for (final Object anList : list) {
            if (lp.test(anList))
                ret.add(anList);
        }
        return ret;
    }
}
