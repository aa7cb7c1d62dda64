package app.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    public static String getCurrentDay(long operTime, String format) {
        final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ROOT);
        final Date curDate = new Date(operTime);
        return formatter.format(curDate);
    }

    public static String getDate(long value) {
        String s = getDate(value, "yyyy/MM/dd kk:mm");
        return s;
    }

    public static String getLocalDate(long value, String format) {
        return DateFormat.format(format, value).toString();
    }

    public static String getDate(long value, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        String sd = sdf.format(new Date(value));
        return sd;
    }

}
