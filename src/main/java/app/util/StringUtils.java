package app.util;

public class StringUtils {

    /**
     * Replaces the first occurrence of target, taken literally (not as a pattern).
     */
    public static String replaceFirst(String text, String target, String replacement) {
        int index = text.indexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
