/*
 * Adapts a CollectionUtils.Mapper to java.util.function.Function. apply forwards each input to the
 * wrapped mapper's map, and andThen and compose keep the interface defaults but return raw
 * Function.
 */
package app.util;


import java.util.function.Function;

public final class MapFunction<I, O> implements Function<I, O> {
    public final CollectionUtils.Mapper<I, O> mapper;

    public MapFunction(CollectionUtils.Mapper<I, O> mapper) {
        this.mapper = mapper;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final O apply(I o) {
        return this.mapper.map(o);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
