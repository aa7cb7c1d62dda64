/*
 * Supplies the Traditional Chinese relative-time words to LocalePattern, one per unit from seconds
 * to years. Each word already ends in 前, and an empty string, not a space, is passed as the first
 * constructor argument. A single eager instance is shared.
 */
package app.timeago;

import app.locale2.LocalePattern;

public class TraditionalChineseTimeAgo extends LocalePattern {
    /**
     * Each unit array holds one form, because the words do not change with the count.
     */
    public static final String[] secondsAgo = {
            "秒前"
    };
    public static final String[] minutesAgo = {
            "分鐘前"
    };
    public static final String[] hoursAgo = {
            "小時前"
    };
    public static final String[] daysAgo = {
            "天前"
    };
    public static final String[] weeksAgo = {
            "週前"
    };
    public static final String[] monthsAgo = {
            "個月前"
    };
    public static final String[] yearsAgo = {
            "年前"
    };

    public static final TraditionalChineseTimeAgo instance = new TraditionalChineseTimeAgo();

    private TraditionalChineseTimeAgo() {
        super("", secondsAgo, minutesAgo, hoursAgo, daysAgo, weeksAgo, monthsAgo, yearsAgo);
    }

    public static TraditionalChineseTimeAgo getInstance() {
        return instance;
    }
}
