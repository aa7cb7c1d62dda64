/*
 * Raw Function that takes a Map.Entry and returns ExtractorUtils.entryValueForKey for the key
 * fixed at construction. Input of any other type fails with ClassCastException.
 */
package app.util2;

import com.ralriren.extractor.utils.ExtractorUtils;


import java.util.Map;
import java.util.function.Function;

/** Maps a map entry through {@link ExtractorUtils} using the given key. */
public final class MapEntryMapper implements Function {
    public final String key;

    public MapEntryMapper(String str) {
        this.key = str;
    }

    @Override
    public final Object apply(Object obj) {
        return ExtractorUtils.entryValueForKey(this.key, (Map.Entry) obj);
    }

    /**
     * Adds no behaviour to the default composition.
     */
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
