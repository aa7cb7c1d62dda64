/*
 * Watches system settings and reports the normalized music-stream volume to a callback on the
 * handler's thread. onChange and register queue a read on a single background thread. The updating
 * flag drops further change events until that queued read has run, and lastVolume suppresses
 * callbacks when the value did not change. Call register to start and unregister to stop.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {

    public final Handler handler;
    public final Context context;
    public final AudioManager audioManager;
    public final VolumeCallback callback;

    /**
     * Starts at -1 so the first read is reported, unless the normalizer itself returns -1.
     */
    public final AtomicReference<Float> lastVolume = new AtomicReference<>(-1f);
    public final AtomicBoolean updating = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final VolumeNormalizer normalizer;

    public VolumeObserver(
            Handler handler,
            Context context,
            VolumeNormalizer normalizer,
            VolumeCallback callback
    ) {
        super(handler);

        this.handler = handler;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.normalizer = normalizer;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A read is already queued and will pick up the latest volume, so this event is dropped.
        if (updating.getAndSet(true)) {
            return;
        }

        dispatchVolume();
    }

    private float readVolume() {
        int stream = AudioManager.STREAM_MUSIC;

        int raw = audioManager.getStreamVolume(stream);
        int max = audioManager.getStreamMaxVolume(stream);

        // 使用传入的归一化器对音量进行归一化处理
        return normalizer.normalize(raw, max);
    }

    private void dispatchVolume() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final float volume = readVolume();

                // release updating lock
                updating.set(false);

                // This is an unboxed float comparison, so settings changes unrelated to volume
                // leave the value equal and post nothing.
                if (lastVolume.getAndSet(volume) != volume) {
                    // deliver on the handler's thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVolumeChanged(volume);
                        }
                    });
                }
            }
        });
    }

    public void register() {
        // initial read
        dispatchVolume();

        // Observing all of Settings.System with descendants means that any system setting change,
        // not only volume, triggers onChange.
        context.getContentResolver()
                .registerContentObserver(
                        Settings.System.CONTENT_URI,
                        true,
                        this
                );
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
