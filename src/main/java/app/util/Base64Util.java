package app.util;

import android.util.Base64;

/**
 * Base64 of bytes, on one line (no wrapping), for headers and stored values.
 */
public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encode(String str) {
        return encode(str.getBytes());
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
