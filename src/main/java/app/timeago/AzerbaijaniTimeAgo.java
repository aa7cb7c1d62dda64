/*
 * Supplies the Azerbaijani unit words for relative-time text to LocalePattern, one word per unit
 * from seconds to years. A single space is passed as the first constructor argument. One instance
 * is created eagerly and shared.
 */
package app.timeago;

import app.locale2.LocalePattern;

public class AzerbaijaniTimeAgo extends LocalePattern {
    /**
     * Each unit array holds exactly one form, so the same word is used for every count.
     */
    public static final String[] secondsAgo = {
            "saniyə"
    };
    public static final String[] minutesAgo = {
            "dəqiqə"
    };
    public static final String[] hoursAgo = {
            "saat"
    };
    public static final String[] daysAgo = {
            "gün"
    };
    public static final String[] weeksAgo = {
            "həftə"
    };
    public static final String[] monthsAgo = {
            "ay"
    };
    public static final String[] yearsAgo = {
            "il"
    };

    /**
     * Created during class initialization, so getInstance never returns null.
     */
    public static final AzerbaijaniTimeAgo instance = new AzerbaijaniTimeAgo();

    private AzerbaijaniTimeAgo() {
        super(" ", secondsAgo, minutesAgo, hoursAgo, daysAgo, weeksAgo, monthsAgo, yearsAgo);
    }

    public static AzerbaijaniTimeAgo getInstance() {
        return instance;
    }

}
