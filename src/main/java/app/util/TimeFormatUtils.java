/*
 * Formats counts with the default locale's digit grouping, and durations as mm:ss or hh:mm:ss.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Pads to at least two digits but never truncates, so 125 hours prints as 125.
     */
    public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public static String conversionDigitToString(long digit) {
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(digit);
    }

    /**
     * Integer division drops the leftover milliseconds, so 1999 ms shows as 00:01.
     */
    public static String conversionDurationMillis(long duration) {
        return conversionDurationSeconds(duration / 1000L);
    }

    public static String conversionDurationSeconds(long duration) {
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = (duration / 60) / 60;
        // Hours appear only when nonzero: 3725 s gives 01:02:05, while 125 s gives 02:05.
        if (hours > 0) {
            return twoDigitFormat.format(hours) + ":" + twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds);
        }
        return twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds);
    }
}
