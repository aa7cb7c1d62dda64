package com.ralriren.utils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * The day's share code the user types back after sharing.
 */
public class VerifyCodeUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Six random digits.
     */
    public static String generateVerifyCode() {
        return String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }
}
