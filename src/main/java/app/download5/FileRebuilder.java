/*
 * Streams each chunk file through one 64 KB buffer into the target, which FileOutputStream
 * truncates first. cancel() may come from another thread and is checked after every read. A run
 * that is not cancelled ends in onFailed on an IOException, otherwise in onCompleted.
 */
package app.download5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import model.Chunk;
import model.FastDownloadTask;

/**
 * Joins the chunk files of a finished chunked download, in byte order, into the task's file, then
 * deletes them. Runs on the engine's pool; progress is reported about every 1 MB.
 */
public class FileRebuilder implements Runnable {
    private static final int PROGRESS_STEP = 1024 * 1024;

    public final FastDownloadTask task;
    public final RebuildCallback callback;
    private volatile boolean cancelled;

    public FileRebuilder(FastDownloadTask task, RebuildCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        List<Chunk> chunks = new ArrayList<>(task.getChunks());
        // Sorting a copy puts the chunks in file order whatever order the task holds them in, and
        // leaves the task's own list untouched.
        chunks.sort(Comparator.comparingLong(Chunk::getStartByteIndex));
        File target = task.getFile();
        byte[] buffer = new byte[64 * 1024];
        long sinceProgress = 0;
        try (OutputStream out = new FileOutputStream(target)) {
            for (Chunk chunk : chunks) {
                try (InputStream in = new FileInputStream(chunk.getFile())) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // A cancelled run returns with no callback and leaves the chunk files and
                        // the partly written target in place.
                        if (cancelled) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        sinceProgress += read;
                        // The counter resets to zero rather than by the step, so with full 64 KB
                        // reads onProgress fires once every 16 reads.
                        if (sinceProgress >= PROGRESS_STEP) {
                            sinceProgress = 0;
                            callback.onProgress();
                        }
                    }
                }
            }
        } catch (IOException e) {
            callback.onFailed(e);
            return;
        }
        // Chunks are deleted only after every byte is written and the output is closed; a failed
        // delete is ignored.
        for (Chunk chunk : chunks) {
            chunk.getFile().delete();
        }
        callback.onCompleted();
    }

    public interface RebuildCallback {
        void onCompleted();

        void onFailed(Throwable throwable);

        void onProgress();
    }
}
