/*
 * Divides by 1000 for each unit step and prints one decimal, dropping a trailing ".0".
 */
package app.filter;

import java.util.Locale;

/**
 * Short forms of large counts: 950 stays "950", 1234 gives "1.2K", 5600000 gives "5.6M".
 */
public class NumberFormatter {

    public static String convertDigitalToString(long number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        String[] units = {"K", "M", "B"};
        double value = number;
        int unit = -1;
        // The unit stops at B, so 2000000000000 is divided three times to 2000.0 and prints
        // "2000B"; 1000 gives "1.0", shortened to "1K".
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }
}
