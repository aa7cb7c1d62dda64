package app.util;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    private static volatile String phoneVersion;

    /**
     * A system property (android.os.SystemProperties), or "" when it is unset or unreadable.
     */
    public static String getProp(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Reads the ROM's version (ro.build.display.id) off the main thread; getPhoneVersion gives it.
     */
    public static void executeFetchPhoneVersion() {
        AppExecutors.getInstance().diskIo().execute(() -> phoneVersion = getProp("ro.build.display.id"));
    }

    public static String getPhoneVersion() {
        return phoneVersion;
    }

    /**
     * Phones of the Transsion group (Tecno, Infinix, itel).
     */
    public static boolean isTranssionDevice() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("tecno") || maker.contains("infinix") || maker.contains("itel");
    }
}
