package app.ads.nativead;

import java.util.Arrays;

/**
 * hashCode helper of the value classes (NativeBannerLayer, TabBarTarget): one hash over all fields.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static int hashOf(Object... fields) {
        return Arrays.hashCode(fields);
    }

    public static int hash(Object... fields) {
        return Arrays.hashCode(fields);
    }
}
