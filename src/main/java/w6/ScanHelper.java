package w6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Leaves the scan screen when nothing has been decoded for five minutes, so the camera is not
 * left running. onActivity restarts the count, onPause stops it until the next activity.
 */
public class ScanHelper {
    public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable onInactive;
    public boolean shutdown;

    public ScanHelper(Context context, Runnable onInactive) {
        this.onInactive = onInactive;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(onInactive);
        if (!shutdown) {
            handler.postDelayed(onInactive, INACTIVITY_DELAY_MS);
        }
    }

    public void onPause() {
        handler.removeCallbacks(onInactive);
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(onInactive);
    }
}
