/*
 * Keeps only strings that SuggestionTask.isNotBlank accepts, for filtering suggestion streams.
 */
package app.search;

import java.util.function.Predicate;

public final class NotBlankPredicate implements Predicate<String> {
    @Override
    public final boolean test(String text) {
        return SuggestionTask.isNotBlank(text);
    }
}
