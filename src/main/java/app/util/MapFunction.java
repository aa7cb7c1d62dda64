package app.util;


import java.util.function.Function;

/**
 * Adapts CollectionUtils.Mapper to a raw Function. apply forwards to mapper.map, and composition
 * uses the default helpers.
 */
public final class MapFunction implements Function {
    public final CollectionUtils.Mapper mapper;

    public MapFunction(CollectionUtils.Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object o) {
        return this.mapper.map(o);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
