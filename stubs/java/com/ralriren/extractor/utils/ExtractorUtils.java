package com.ralriren.extractor.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Stand-in for the extractor library's string helpers (library not served by any registry). */
public final class ExtractorUtils {
    private ExtractorUtils() {
    }

    public static String encodeUrlUtf8(String string) {
        return URLEncoder.encode(string, StandardCharsets.UTF_8);
    }

    public static String decodeUrlUtf8(String string) {
        return URLDecoder.decode(string, StandardCharsets.UTF_8);
    }

    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    /** Whether the service asks for proof-of-origin tokens; the catalogue stand-in never does. */
    public static boolean usePToken() {
        return false;
    }
}
