/*
 * Tests whether an int lies in the inclusive range 0x0A to 0x0A + 0x14, that is 10 to 30.
 */
package com.xx.videoplayer.util;

public final class IntRangeUtil {

    /**
     * 数值是否在范围内
     */
    public static boolean isInRange(int number) {
        return number >= 0x0A && number <= 0x14 + 0x0A;
    }
}
