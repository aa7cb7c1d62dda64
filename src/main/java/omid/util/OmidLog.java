/*
 * Writes library messages to the Android log under the OMIDLIB tag. Info and warning messages
 * appear only when OmidSettings.debugEnabled is set and the message is non-empty.
 */
package omid.util;

import android.text.TextUtils;
import android.util.Log;

public final class OmidLog {

    public static void logInfo(String message) {
        if (omid.settings.OmidSettings.debugEnabled && !TextUtils.isEmpty(message)) {
            Log.i("OMIDLIB", message);
        }
    }

    public static void logWarning(String message) {
        if (omid.settings.OmidSettings.debugEnabled && !TextUtils.isEmpty(message)) {
            Log.w("OMIDLIB", message);
        }
    }

    public static void logError(String message, Exception e) {
        // A non-null exception is logged even when debug is off. For example, debug false with a
        // non-null e still logs, possibly with an empty message.
        if ((omid.settings.OmidSettings.debugEnabled && !TextUtils.isEmpty(message)) || e != null) {
            Log.e("OMIDLIB", message, e);
        }
    }
}
