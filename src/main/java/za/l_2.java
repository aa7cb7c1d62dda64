package za;

import kotlin.jvm.functions.Function1;

/**
 * The one-argument function type the paged view models cast their Transformations lambdas to
 * (Transformations.map/switchMap take a Function1).
 */
public interface l_2<P, R> extends Function1<P, R> {
}
