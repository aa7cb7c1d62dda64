package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.database.sqlite.SQLiteFullException;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlersTest {

    @Test
    public void knownCrashesAreSwallowedAndTheRestGoOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, ex) -> passedOn.add(ex);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // The app's start (MusiXApp) has installed one already: init installs a new one only once.
        java.lang.reflect.Field installed = CrashHandler2.class.getDeclaredField("instance");
        installed.setAccessible(true);
        installed.set(null, null);
        CrashHandler2.init();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(previous, handler);

        Thread worker = new Thread(() -> { });
        handler.uncaughtException(worker, new SQLiteFullException("disk full"));
        handler.uncaughtException(worker, new RuntimeException(new NoClassDefFoundError("x")));
        assertEquals(0, passedOn.size());

        IllegalStateException workerBug = new IllegalStateException("bug");
        handler.uncaughtException(worker, workerBug);
        IllegalArgumentException mainBug = new IllegalArgumentException("bug");
        handler.uncaughtException(Looper.getMainLooper().getThread(), mainBug);
        assertEquals(List.of(workerBug, mainBug), passedOn);
    }
}
