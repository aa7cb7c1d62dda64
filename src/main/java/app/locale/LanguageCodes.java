/*
 * Holds a fixed list of short language code strings and hands it out through a static getter.
 */
package app.locale;

public class LanguageCodes {

    public static final String[] supportedLanguages = {
            "af",
            "am",
            "ar",
            "bn",
            "de",
            "en",
            "es",
            "fa",
            "fil",
            "fr",
            "ha",
            "ig",
            "in",
            "it",
            "nl",
            "om",
            "pa",
            "ps",
            "pt",
            "rw",
            "sd",
            "sw",
            "tr",
            "ur",
            "vi",
            "xh",
            "yo",
            "zu",
    };

    /**
     * Returns the field's own array, not a copy, so element changes made by any caller are seen by
     * all later callers.
     */
    public static String[] getSupportedLanguages() {
        return supportedLanguages;
    }

}
