/*
 * Joins language and an optional "_country" suffix, so "en" with "GB" gives "en_GB"; unregistered
 * keys return null.
 */
package app.locale2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalePatternLookup {

    @Nullable
    public static LocalePattern getPatterns(@NonNull String language, @Nullable String country) {
        String suffix = country != null && !country.isEmpty() ? "_" + country : "";
        return LocalePatternRegistry.getPattern(language + suffix);
    }

}
