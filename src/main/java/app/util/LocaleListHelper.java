/*
 * Wraps an array of locales into an Android LocaleList.
 */
package app.util;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHelper {
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
