/*
 * Formats durations as zero-padded mm:ss, switching to HH:mm:ss once the duration reaches one
 * hour, and formats counts with the default locale's digit grouping.
 */
package com.xx.videoplayer.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TimeFormatUtil {
    public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * 毫秒时长转换成String时间, 格式 mm:ss, 超过一小时为 HH:mm:ss
     *
     * @param seconds 毫秒数
     */
    public static String conversionDurationMillis(long seconds) {
        // Integer division drops the sub-second part: 3,725,999 ms becomes 3725 s, which formats
        // as 01:02:05.
        seconds = seconds / 1000;
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / 60) / 60;
        return hour > 0 ? twoDigitFormat.format(hour) + ":" + twoDigitFormat.format(minute) + ":" + twoDigitFormat.format(second) : twoDigitFormat.format(minute) + ":" + twoDigitFormat.format(second);
    }

    /**
     * 秒数转换成String时间,例
     * 121--02:01
     *
     * @param seconds 秒数
     */
    public static String conversionDurationSeconds(long seconds) {
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        // Hours are not wrapped at 24, so 90000 s gives 25:00:00.
        long hour = (seconds / 60) / 60;
        return hour > 0 ? twoDigitFormat.format(hour) + ":" + twoDigitFormat.format(minute) + ":" + twoDigitFormat.format(second) : twoDigitFormat.format(minute) + ":" + twoDigitFormat.format(second);
    }

    /**
     * long类型数字转String
     */
    public static String conversionDigitToString(long digit) {
        // For example, 1234567 becomes "1,234,567" in an English locale.
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(digit);
    }
}
