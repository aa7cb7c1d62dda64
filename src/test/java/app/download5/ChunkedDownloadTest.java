/*
 * Starts Downloader2 on a FastDownloadTask and waits by polling the main looper until the Listener
 * records an outcome. One download is expected to finish, and its file is compared byte for byte
 * with the catalogue's audio file. A second download, with an expire parameter long past, is
 * expected to end in an error.
 */
package app.download5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.util.StorageHelper;
import model.FastDownloadTask;

/**
 * Job: a media file is downloaded in ranged chunks (Downloader2, as WebFastDownloadTask and
 * MergeDownloadClient start it) into one file, with progress; an expired link fails. The server
 * stand-in serves the catalogue's media with Range.
 */
@RunWith(RobolectricTestRunner.class)
public class ChunkedDownloadTest {

    /**
     * Records each progress report and the single outcome. end holds the finished task from
     * onCompleted, or the Throwable from onError, and run() polls end to know when to stop.
     */
    private static class Listener implements Downloader2.Callback2 {
        final AtomicInteger progress = new AtomicInteger();
        final AtomicReference<Object> end = new AtomicReference<>();

        @Override
        public void onStart(FastDownloadTask task) {
        }

        @Override
        public void onDownloading(FastDownloadTask task) {
            progress.incrementAndGet();
        }

        @Override
        public void onError(FastDownloadTask task, Throwable throwable) {
            end.set(throwable);
        }

        @Override
        public void onCompleted(FastDownloadTask task) {
            end.set(task);
        }
    }

    /**
     * A new task is built for each call, but both calls write "Morning Light.mp3" into the same
     * directory.
     */
    private static Object run(Application app, String url, File dir, Listener listener) throws InterruptedException {
        FastDownloadTask task = new FastDownloadTask(url, new ArrayList<>(), dir.getPath(), "Morning Light.mp3", ".temp", "", true, 4, false);
        Downloader2.start(task, 1f, new ChunkStrategy(ChunkStrategy.ANY), app, listener);
        // Uses the same wait as the other network tests: idle the main looper, sleep 20 ms, and
        // fail once 20 seconds have passed without an outcome.
        long deadline = System.currentTimeMillis() + 20_000;
        while (listener.end.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return listener.end.get();
    }

    @Test
    public void downloadsInChunksIntoOneFileAndFailsOnAnExpiredLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        Downloader2.init(app);
        // Through the shadow ConnectivityManager, the active network is given the internet
        // capability before any download starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        File dir = new File(app.getFilesDir(), "downloads");
        dir.mkdirs();
        // The expire value is in epoch seconds, one hour from now. For example, 1,700,000,000
        // seconds becomes 1,700,003,600.
        long expire = System.currentTimeMillis() / 1000 + 3600;

        Listener listener = new Listener();
        Object end = run(app, "https://www.youtube.com/videoplayback?id=kT3nq8sWpA1&itag=140&expire=" + expire, dir, listener);
        assertTrue(String.valueOf(end), end instanceof FastDownloadTask);
        FastDownloadTask done = (FastDownloadTask) end;
        // The expected bytes are read from the data folder under the stub.server.home system
        // property. Matching both the size and every byte shows the chunks were written into one
        // file in the right places.
        byte[] expected = Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/audio.mp3"));
        assertEquals(expected.length, done.getSize());
        assertArrayEquals(expected, Files.readAllBytes(done.getFile().toPath()));

        Listener expired = new Listener();
        // expire=1 is one second after the epoch, so the link is long expired. The outcome must be
        // a Throwable, not a finished task.
        Object failure = run(app, "https://www.youtube.com/videoplayback?id=Ld8fGh3JkP6&itag=140&expire=1", dir, expired);
        assertNotNull(failure);
        assertTrue(String.valueOf(failure), failure instanceof Throwable);
    }
}
