package app.util2;

import java.util.Optional;

import java.util.Locale;

/** Generate a {@link Locale} from a String tag/code. */
public final class LocaleTagParser {
    private LocaleTagParser() { }

    /**
     * Generates a locale for the tag separated by either a {@code -} or a {@code _}.
     *
     * <p>NOTE: Might return a locale/tag that is deemed invalid by {@link Locale#forLanguageTag}.
     */
    public static Optional<Locale> forLanguageTag(final String tag) {
        // A tag with no separator becomes a bare language. A null tag throws. When both separators
        // appear, only '-' is used.
        String[] localeTagArray;
        if (tag.contains("-")) {
            // Limit -1 keeps trailing empty parts, so "en-" gives language "en" with an empty
            // country. Parts after the third are ignored: "a-b-c-d" uses "a", "b", "c".
            localeTagArray = tag.split("-", -1);
            if (localeTagArray.length > 2) {
                return Optional.of(new Locale(localeTagArray[0], localeTagArray[1], localeTagArray[2]));
            }
            if (localeTagArray.length > 1) {
                return Optional.of(new Locale(localeTagArray[0], localeTagArray[1]));
            }
            if (localeTagArray.length == 1) {
                return Optional.of(new Locale(localeTagArray[0]));
            }
        } else if (tag.contains("_")) {
            localeTagArray = tag.split("_", -1);
            if (localeTagArray.length > 2) {
                return Optional.of(new Locale(localeTagArray[0], localeTagArray[1], localeTagArray[2]));
            }
            if (localeTagArray.length > 1) {
                return Optional.of(new Locale(localeTagArray[0], localeTagArray[1]));
            }
            if (localeTagArray.length == 1) {
                return Optional.of(new Locale(localeTagArray[0]));
            }
        } else {
            // no separator: the whole tag is used as the language
            return Optional.of(new Locale(tag));
        }

        return Optional.empty();
    }
}
