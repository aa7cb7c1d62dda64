package com.ralriren.wiper;

import java.util.Random;

/**
 * Part of the stand-in for the promoted-app tracking (see WiperChecker): the delay before the
 * reminder for a tracked app.
 */
public class WiperTimeUtil {

    /**
     * A random delay of 5 to 30 minutes, in milliseconds.
     */
    public static long gerRandomTime() {
        return (5 + new Random().nextInt(26)) * 60 * 1000L;
    }
}
