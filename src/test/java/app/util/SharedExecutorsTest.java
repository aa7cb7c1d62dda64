/*
 * Checks AppExecutors on a fresh instance. The disk executor runs tasks in submission order on a
 * thread named "disk_executor". It keeps 1024 waiting tasks behind a busy one and drops the next
 * without throwing. The main-thread executor runs its work on the main looper's thread. A latch
 * holds the first disk task so every later task has to wait in the queue.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SharedExecutorsTest {

    @Test
    public void diskTasksRunInOrderAndOverflowIsDropped() throws Exception {
        // Pools built as getInstance() builds them, so that the app's own start work takes no slot.
        AppExecutors executors = new AppExecutors();
        CountDownLatch release = new CountDownLatch(1);
        // started shows the first task holds the worker before the flood is submitted. release
        // then lets the queue drain.
        CountDownLatch started = new CountDownLatch(1);
        List<String> threads = new CopyOnWriteArrayList<>();
        AtomicInteger ran = new AtomicInteger();
        executors.diskIo().execute(() -> {
            threads.add(Thread.currentThread().getName());
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // One task runs, 1024 wait in the queue; the next one is dropped without an exception.
        for (int i = 0; i < 1025; i++) {
            final int n = i;
            executors.diskIo().execute(() -> {
                // A task counts only when every earlier task already ran. For example, task 5
                // increments only while ran is 5. ran reaches 1024 only when tasks 0 to 1023 all
                // ran in order.
                if (ran.get() == n) {
                    ran.incrementAndGet();
                }
            });
        }
        release.countDown();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, then waits 100 ms more, so a 1025th task that did run would show as
        // 1025.
        while (ran.get() < 1024 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(1024, ran.get());
        assertEquals("disk_executor", threads.get(0));

        List<Thread> main = new CopyOnWriteArrayList<>();
        executors.mainThread().execute(() -> main.add(Thread.currentThread()));
        // Idling runs the posted work. The list must then hold exactly one entry, the main
        // looper's thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), main);
    }
}
