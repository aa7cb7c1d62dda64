package androidx.media.session;

import android.app.ForegroundServiceStartNotAllowedException;

import androidx.annotation.RequiresApi;

// API 31 check kept out of the callers' classes: is the failure a refused foreground start?
@RequiresApi(31)
public final class b_2 {

    private b_2() {
    }

    public static boolean a(Throwable throwable) {
        return throwable instanceof ForegroundServiceStartNotAllowedException;
    }
}
