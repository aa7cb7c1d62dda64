/*
 * Shared setup for the playback tests. startService creates MusicPlayerService after starting the
 * data layer and registers its onBind binder with the shadow application, so a bind to the
 * service's component reaches this instance. stop clears the static browser state before
 * destroying the service. song writes a fresh one-minute WAV file and wraps it in a MusicEntity,
 * and waitFor polls a condition while advancing the main looper, for up to 30 seconds.
 */
package app.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.session.MediaLibraryService;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the music jobs: MusicPlayerService created (on fresh databases) and reachable through the session
 * token the app builds (as Android binds it), songs as short silent WAV files, and waiting while
 * the main looper runs.
 */
public final class MusicTestSupport {
    private MusicTestSupport() {
    }

    /**
     * The binder is taken once, from this service instance, and Robolectric returns it for every
     * bind to the component.
     */
    public static ServiceController<MusicPlayerService> startService() {
        Application app = DataTestSupport.start();
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(app, MusicPlayerService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.get().onBind(bind));
        return service;
    }

    public static void stop(ServiceController<MusicPlayerService> service) {
        // Releases the browser, then clears the initializing and init flags, so no stale state
        // reaches the next test. The null check covers tests that failed before the service
        // started.
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        PlaybackController.setIsMediaBrowserInit(false);
        if (service != null) service.destroy();
    }

    /**
     * For id 3 this writes files/song3.wav and returns "Song 3" by "Band" with sysId 3. A later
     * call with the same id rewrites the same file.
     */
    public static MusicEntity song(Application app, int id) throws Exception {
        File file = wav(app.getFilesDir(), "song" + id + ".wav");
        MusicEntity song = new MusicEntity();
        song.setSysId(id);
        song.setTitle("Song " + id);
        song.setArtist("Band");
        song.setFilePath(file.getPath());
        song.setUri(Uri.fromFile(file).toString());
        return song;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The limit is measured in wall-clock time. Each round advances the looper's clock by 50
        // ms, then sleeps 5 ms so background threads can progress.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    // A silent 8 kHz mono mu-law WAV file of a minute.
    private static File wav(File dir, String name) throws Exception {
        // 8000 one-byte samples a second for 60 seconds gives 480000 data bytes after the 44-byte
        // header.
        int samples = 8000 * 60;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // Standard WAV header fields in order: RIFF size (36 plus data size), a 16-byte fmt chunk,
        // format code 7, one channel, 8000 Hz, 8000 bytes a second, block align 1, 8 bits, then
        // the data size. The sample bytes are left at zero by allocate.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
