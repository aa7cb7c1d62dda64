package app.search;

import com.grack.nanojson.JsonArray;

import java.util.function.Function;

/**
 * Lets SuggestionTask.firstString be used as a stream mapping: a suggestion entry to its text.
 */
public final class DownloaderInitializer implements Function<JsonArray, String> {
    @Override
    public final String apply(JsonArray entry) {
        return SuggestionTask.firstString(entry);
    }
}
