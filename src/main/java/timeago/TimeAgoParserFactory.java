/*
 * Builds a TimeAgoParser from the locale patterns that match a Localization's language and country
 * codes. It returns null when no pattern set exists for that pair.
 */
package timeago;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.locale2.LocalePattern;
import app.locale2.LocalePatternLookup;

import com.ralriren.extractor.localization.Localization;

import java.time.LocalDateTime;

public final class TimeAgoParserFactory {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private TimeAgoParserFactory() { }

    @Nullable
    private static LocalePattern getPatternsFor(@NonNull final Localization localization) {
        return LocalePatternLookup.getPatterns(localization.getLanguageCode(),
                localization.getCountryCode());
    }


    @Nullable
    public static TimeAgoParser getTimeAgoParserFor(@NonNull final Localization localization) {
        // Anchors parsing to the current local time. Pass localNow explicitly when the results
        // must be reproducible.
        return getTimeAgoParserFor(localization, LocalDateTime.now());
    }

    @Nullable
    public static TimeAgoParser getTimeAgoParserFor(@NonNull final Localization localization,
                                                    @NonNull final LocalDateTime localNow) {

        final LocalePattern patterns = getPatternsFor(localization);

        // No patterns exist for this language and country pair, so callers must handle a null
        // parser.
        if (patterns == null) {
            return null;
        } else {
            return new TimeAgoParser(patterns, localNow);
        }
    }
}
