package function;

import kotlin.jvm.functions.Function1;

/**
 * A mapping from X to Y, as Transformations.map and switchMap take it.
 */
public interface MapFunction<X, Y> extends Function1<X, Y> {
}
