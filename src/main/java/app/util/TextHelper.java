/*
 * Formats durations and file sizes for display, renders an exception trace, parses hex strings and
 * tests strings against simple regex rules. replaceMathAlphabets builds a table from getUnicodeMap
 * that maps styled mathematical letter and digit code points to plain Latin, Greek and digit
 * characters. It then copies the input code point by code point through that table. fileSizeToStr
 * reads the Context held by StorageHelper, so that class must be initialised first.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class TextHelper {

    /**
     * Integer division truncates, so 1999 ms becomes 1 s and formats as "00:01".
     */
    @NonNull
    public static String durationMillisToStr(long millis) {
        return durationSecondsToStr(millis / 1000);
    }

    /**
     * Negative input is clamped to 0. DateUtils.formatElapsedTime yields MM:SS or H:MM:SS, so 3725
     * gives "1:02:05".
     */
    @NonNull
    public static String durationSecondsToStr(long secs) {
        return DateUtils.formatElapsedTime(Math.max(secs, 0));
    }

    /**
     * Appends e.toString, then one frame per line, and stops after the first frame whose file name
     * equals fileName; that frame is included. With no such frame the whole trace is kept. A null
     * fileName matches the first frame whose file name is unknown. Only this throwable's own
     * frames are walked, not its cause.
     */
    public static String exception2String(Throwable e, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(e.toString());
        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            sb.append("\n");
            sb.append(traceElement.toString());
            if (TextUtils.equals(fileName, traceElement.getFileName())) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Passes StorageHelper's Context to Formatter.formatFileSize, so StorageHelper must be
     * initialised before this is called.
     */
    @NonNull
    public static String fileSizeToStr(long fileLen) {
        return Formatter.formatFileSize(StorageHelper.getInstance(), fileLen);
    }

    /**
     * containsKey decides the branch, so a key present with a null value returns null, not
     * defaultVal.
     */
    public static <K, V> V getOrDefault(@NonNull Map<K, V> m, K key, V defaultVal) {
        return m.containsKey(key) ? m.get(key) : defaultVal;
    }

    /**
     * Maps the Unicode mathematical alphanumeric symbols to their plain Latin, Greek and digit characters.
     */
    @NonNull
    private static Map<Integer, Character> getUnicodeMap() {
        // Each block puts consecutive code points to consecutive chars, incrementing both after
        // every put. End values are inclusive, so 0x1d400 to 0x1d419 gives 26 entries, 'A' through
        // 'Z'.
        int codepoint;
        char ascii;
        Map<Integer, Character> unicodeToAsciiMap = new HashMap<>();
        // Mathematical Bold

        // Latin upper case letters
        codepoint = 0x1d400;
        ascii = 'A';
        while (codepoint <= 0x1d419) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d41a;
        ascii = 'a';
        while (codepoint <= 0x1d433) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek upper case letters
        codepoint = 0x1d6a8;
        ascii = '\u0391';
        while (codepoint <= 0x1d6c0) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek lower case letters
        codepoint = 0x1d6c2;
        ascii = '\u03b1';
        while (codepoint <= 0x1d6da) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Decimal digits 0 - 9
        codepoint = 0x1d7ce;
        // Ten code points, 0x1d7ce through 0x1d7d7, map to '0' through '9'.
        ascii = '0';
        while (codepoint <= 0x1d7d7) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Italic

        // Latin upper case letters
        codepoint = 0x1d434;
        // Italic reuses the same targets, so every styled form of a letter ends up as one plain
        // character.
        ascii = 'A';
        while (codepoint <= 0x1d44d) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d44e;
        ascii = 'a';
        while (codepoint <= 0x1d467) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek upper case letters
        codepoint = 0x1d6e2;
        ascii = '\u0391';
        while (codepoint <= 0x1d6fa) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek lower case letters
        codepoint = 0x1d6fc;
        ascii = '\u03b1';
        while (codepoint <= 0x1d714) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Bold Italic

        // Latin upper case letters
        codepoint = 0x1d468;
        ascii = 'A';
        while (codepoint <= 0x1d481) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d482;
        ascii = 'a';
        while (codepoint <= 0x1d49b) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek upper case letters
        codepoint = 0x1d71c;
        ascii = '\u0391';
        while (codepoint <= 0x1d734) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek lower case letters
        codepoint = 0x1d736;
        ascii = '\u03b1';
        while (codepoint <= 0x1d74e) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Script

        // Latin upper case letters
        codepoint = 0x1d49c;
        // Script and Bold Script add Latin letters only, with no Greek or digit ranges.
        ascii = 'A';
        while (codepoint <= 0x1d4b5) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d4b6;
        ascii = 'a';
        while (codepoint <= 0x1d4cf) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Bold Script

        // Latin upper case letters
        codepoint = 0x1d4d0;
        ascii = 'A';
        while (codepoint <= 0x1d4e9) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d4ea;
        ascii = 'a';
        while (codepoint <= 0x1d503) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Fraktur

        // Latin upper case letters
        codepoint = 0x1d504;
        ascii = 'A';
        while (codepoint <= 0x1d51d) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d51e;
        ascii = 'a';
        while (codepoint <= 0x1d537) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Bold Fraktur

        // Latin upper case letters
        codepoint = 0x1d56c;
        // Listing order does not matter: the ranges never overlap, so no put overwrites another.
        ascii = 'A';
        while (codepoint <= 0x1d585) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d586;
        ascii = 'a';
        while (codepoint <= 0x1d59f) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Double-Struck

        // Latin upper case letters
        codepoint = 0x1d538;
        ascii = 'A';
        while (codepoint <= 0x1d551) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d552;
        ascii = 'a';
        while (codepoint <= 0x1d56b) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Decimal digits 0 - 9
        codepoint = 0x1d7d8;
        ascii = '0';
        while (codepoint <= 0x1d7e1) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Sans Serif

        // Latin upper case letters
        codepoint = 0x1d5a0;
        ascii = 'A';
        while (codepoint <= 0x1d5b9) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d5ba;
        ascii = 'a';
        while (codepoint <= 0x1d5d3) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Decimal digits 0 - 9
        codepoint = 0x1d7e2;
        ascii = '0';
        while (codepoint <= 0x1d7eb) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Sans Serif Bold

        // Latin upper case letters
        codepoint = 0x1d5d4;
        ascii = 'A';
        while (codepoint <= 0x1d5ed) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d5ee;
        ascii = 'a';
        while (codepoint <= 0x1d607) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek upper case letters
        codepoint = 0x1d756;
        ascii = '\u0391';
        while (codepoint <= 0x1d76e) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek lower case letters
        codepoint = 0x1d770;
        ascii = '\u03b1';
        while (codepoint <= 0x1d788) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Decimal digits 0 - 9
        codepoint = 0x1d7ec;
        ascii = '0';
        while (codepoint <= 0x1d7f5) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Sans Serif Italic

        // Latin upper case letters
        codepoint = 0x1d608;
        ascii = 'A';
        while (codepoint <= 0x1d621) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d622;
        ascii = 'a';
        while (codepoint <= 0x1d63b) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Sans Serif Bold Italic

        // Latin upper case letters
        codepoint = 0x1d63c;
        ascii = 'A';
        while (codepoint <= 0x1d655) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d656;
        ascii = 'a';
        while (codepoint <= 0x1d66f) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek upper case letters
        codepoint = 0x1d790;
        ascii = '\u0391';
        while (codepoint <= 0x1d7a8) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Greek lower case letters
        codepoint = 0x1d7aa;
        ascii = '\u03b1';
        while (codepoint <= 0x1d7c2) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Mathematical Monospace

        // Latin upper case letters
        codepoint = 0x1d670;
        ascii = 'A';
        while (codepoint <= 0x1d689) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Latin lower case letters
        codepoint = 0x1d68a;
        ascii = 'a';
        while (codepoint <= 0x1d6a3) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }

        // Decimal digits 0 - 9
        codepoint = 0x1d7f6;
        // With this block the digit ranges cover 0x1d7ce through 0x1d7ff without a gap: five
        // styles of ten digits.
        ascii = '0';
        while (codepoint <= 0x1d7ff) {
            unicodeToAsciiMap.put(codepoint++, ascii++);
        }
        // The table ends with 976 entries: 13 styles of 52 Latin letters (676), 5 styles of 50
        // Greek letters (250) and 50 digits.
        return unicodeToAsciiMap;
    }

    @NonNull
    public static byte[] hexStringToByteArray(@NonNull String s) {
        // An odd length gets a leading "0", so "abc" is read as "0abc" and yields the bytes 0x0a
        // and 0xbc.
        int len = s.length();
        if ((len & 1) == 1) {
            // 奇数
            s = "0" + s;
            len++;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The high nibble is shifted left by 4 and the low nibble added. The cast keeps the
            // low 8 bits, so "ff" becomes -1.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static boolean isNormal(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("[a-zA-Z\\u4e00-\\u9fa5]+");
    }

    /**
     * Same as isNormal, but ASCII digits are also accepted.
     */
    public static boolean isNormalArtist(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]+");
    }

    public static boolean isUrl(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.trim().matches("^(http|https)://.+");
    }

    /**
     * ASCII letters only; the empty string fails because + needs at least one character.
     */
    public static boolean is_alpha(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("[a-zA-Z]+");
    }

    /**
     * Null or empty input returns an empty string, and the lookup table is rebuilt on every call.
     */
    public static String replaceMathAlphabets(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        Map<Integer, Character> unicodeToAsciiMap = getUnicodeMap();

        StringBuilder builder = new StringBuilder();
        int cp;
        // The styled symbols lie above 0xFFFF and take two chars each, so i advances by
        // Character.charCount. For example, U+1D400 spans two chars and appends 'A'.
        for (int i = 0; i < str.length(); i += Character.charCount(cp)) {
            cp = str.codePointAt(i);
            if (unicodeToAsciiMap.containsKey(cp)) {
                // The cast selects append(char). Unmapped code points, surrogate pairs included,
                // are appended whole by appendCodePoint.
                builder.append((char) unicodeToAsciiMap.get(cp));
            } else {
                builder.appendCodePoint(cp);
            }
        }
        return builder.toString();
    }
}
