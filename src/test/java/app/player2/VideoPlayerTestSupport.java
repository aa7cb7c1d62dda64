package app.player2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSessionService;

import com.xx.videoplayer.db.VideoPlayDatabase;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;
import com.xx.videoplayer.exo.VideoPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.util.StorageHelper;
import playrecord.PlayRecord;
import playrecord.PlayRecordManager;
import timer.SleepTimerManager;

/** Starts the video player the way the app does and binds its playback service (the video player's tests). */
public final class VideoPlayerTestSupport {
    public static ServiceController<VideoPlaybackService> service;

    /** What MusiXApp does for the player, when the manifest does not name it yet. */
    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        if (!PlayerManager.getInstance().isInited()) {
            StorageHelper.initContext(app, true);
            video.PlayerSettings.init(app);
        }
        return app;
    }

    /** Creates VideoPlaybackService and hands its binder to media3's bindService. */
    public static Player bindPlaybackService(Application app) {
        service = Robolectric.buildService(VideoPlaybackService.class).create();
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, VideoPlaybackService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VideoPlaybackService.class), service.get().onBind(bind));
        return service.get().mediaSession.getPlayer();
    }

    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    public interface Condition {
        boolean getAsBoolean() throws Exception;
    }

    /**
     * Plays a silent file of the given length through the app's entry (video.PlayerSettings) and opens the
     * full-screen player it asks for, connected and ready.
     */
    public static ExoVideoPlayerActivity playFullScreen(Application app, File file) throws Exception {
        video.PlayerSettings.playWithPath(app, file.getPath(), Uri.fromFile(file).toString(), file.getName(), false);
        Intent started = shadowOf(app).getNextStartedActivity();
        ExoVideoPlayerActivity activity = Robolectric.buildActivity(ExoVideoPlayerActivity.class, started).setup().get();
        Player player = service.get().mediaSession.getPlayer();
        waitFor(() -> activity.mediaController != null && activity.mediaController.isConnected()
                && player.getPlaybackState() == Player.STATE_READY);
        return activity;
    }

    /** The play record of a video, read off the main thread as Room wants, once the writes queued before are done. */
    public static PlayRecord record(String uri) throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        AppExecutors.getInstance().diskIO().execute(written::countDown);
        written.await();
        return Executors.newSingleThreadExecutor().submit(() -> PlayRecordManager.getInstance().getPlayRecordByPath(uri)).get();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A silent 8 kHz mono WAV file in G.711 mu-law: there is no decoder for it here, so the player times
     * playback by its clock, which the test moves.
     */
    public static File mediaFile(File dir, String name, int seconds) throws Exception {
        return wav(dir, name, seconds, 7, 8);
    }

    /** The same in 16-bit PCM, which the player can render: a selectable audio track. */
    public static File pcmFile(File dir, String name, int seconds) throws Exception {
        return wav(dir, name, seconds, 1, 16);
    }

    private static File wav(File dir, String name, int seconds, int format, int bits) throws Exception {
        int rate = 8000, size = rate * seconds * bits / 8;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) format).putShort((short) 1).putInt(rate).putInt(rate * bits / 8)
                .putShort((short) (bits / 8)).putShort((short) bits).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** The player's singletons outlive a test in Robolectric's class loader: start the next one afresh. */
    public static void reset() throws Exception {
        PlayerManager.getInstance().stopAllPlay();
        if (service != null) {
            service.destroy();
            service = null;
        }
        SleepTimerManager.getInstance().cancelSleepTimer();
        if (VideoPlayDatabase.instance != null) {
            VideoPlayDatabase.instance.close();
        }
        VideoPlayDatabase.instance = null;
        PlayRecordManager.instance = null;
        Field manager = PlayerManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
