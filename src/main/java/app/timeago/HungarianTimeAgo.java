/*
 * Supplies the Hungarian unit words for relative-time text to LocalePattern, one word per unit
 * from seconds to years. A single space is passed as the first constructor argument. The private
 * constructor and eager static instance make this a shared singleton.
 */
package app.timeago;

import app.locale2.LocalePattern;

public class HungarianTimeAgo extends LocalePattern {
    /**
     * One-element arrays: each unit uses the same word regardless of count.
     */
    public static final String[] secondsAgo = {
            "másodperce"
    };
    public static final String[] minutesAgo = {
            "perce"
    };
    public static final String[] hoursAgo = {
            "órája"
    };
    public static final String[] daysAgo = {
            "napja"
    };
    public static final String[] weeksAgo = {
            "hete"
    };
    public static final String[] monthsAgo = {
            "hónapja"
    };
    public static final String[] yearsAgo = {
            "éve"
    };

    public static final HungarianTimeAgo instance = new HungarianTimeAgo();

    private HungarianTimeAgo() {
        super(" ", secondsAgo, minutesAgo, hoursAgo, daysAgo, weeksAgo, monthsAgo, yearsAgo);
    }

    public static HungarianTimeAgo getInstance() {
        return instance;
    }
}
