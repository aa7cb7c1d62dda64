package app.util;

import j$.util.function.Function$_CC;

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
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object o) {
        return this.mapper.map(o);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
