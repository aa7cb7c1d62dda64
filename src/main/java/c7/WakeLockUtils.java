package c7;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a PC is connected, so transfers go on with the screen off. One lock
 * for the app; releasing without holding it does nothing.
 */
public class WakeLockUtils {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquireWakeLock(Activity activity) {
        if (activity == null) {
            return;
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mena:mpc_connect");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            // Released at the latest after four hours even if the session is never closed.
            wakeLock.acquire(4 * 60 * 60 * 1000L);
        }
    }

    public static synchronized void releaseWakeLock(Activity activity) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static synchronized boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }
}
