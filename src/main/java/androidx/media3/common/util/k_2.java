package androidx.media3.common.util;

/**
 * The Android build's outline that makes sure the NotificationChannel class (API 26) is loaded
 * before j_2 uses it, placed in this package under an obfuscated name.
 */
public final class k_2 {
    private k_2() {
    }

    public static void a() {
        android.app.NotificationChannel.class.getName();
    }
}
