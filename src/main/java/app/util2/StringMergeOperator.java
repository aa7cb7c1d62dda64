/*
 * Raw BinaryOperator, usable for example as a reduce or map-merge function. It casts both operands
 * to String and returns Parser.mergeStrings of them in argument order.
 */
package app.util2;

import com.ralriren.extractor.utils.Parser;


import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

/** Combines two strings into one through {@link Parser}. */
public final class StringMergeOperator implements BinaryOperator {
    @Override
    public final Object apply(Object a, Object b) {
        return Parser.mergeStrings((String) a, (String) b);
    }

    public BiFunction andThen(Function function) {
        return BiFunction.super.andThen(function);
    }
}
