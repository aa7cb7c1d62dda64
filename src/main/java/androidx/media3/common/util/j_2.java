package androidx.media3.common.util;

import android.app.NotificationChannel;

/**
 * The Android build's outline of the NotificationChannel constructor (API 26), which it placed in
 * this package under an obfuscated name.
 */
public final class j_2 {
    private j_2() {
    }

    public static NotificationChannel a(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
