/*
 * Downloads one chunk of a FastDownloadTask over HTTP into the chunk's file. When the task is
 * resumable and not empty, it resumes from the bytes already held. run makes up to three attempts
 * of startDownload. startDownload builds the request from the task's headers plus an optional
 * Range header, then streams the body either into a RandomAccessFile at the chunk's offset or
 * appended through a buffered stream. It advances the chunk's current byte index as it writes.
 * Progress, completion and final failure go to ChunkListener, and cancel sets a volatile flag that
 * the download checks between steps and reads.
 */
package app.download5;

import android.content.Context;

import com.xx.downloader.fast.model.exceptions.NoInternetException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

import model.Chunk;
import model.FastDownloadTask;

/**
 * Chunk download runnable
 *
 */

public class ChunkDownloader implements Runnable {
    public final Context context;
    public final String chunkKey;
    public final ChunkStrategy networkChecker;
    public final FastDownloadTask task;
    /**
     * Counts attempts made by run and is never reset, so every call to run on this instance shares
     * the three-attempt limit.
     */
    public int retryCount = 0;
    /**
     * Volatile so that cancel, called from another thread, is seen by the download loop.
     */
    public volatile boolean cancelled;
    public ChunkListener listener;
    public Chunk chunk;

    public ChunkDownloader(FastDownloadTask task, String chunkKey, ChunkStrategy networkChecker, Context context, ChunkListener listener) {
        this.task = task;
        this.chunkKey = chunkKey;
        this.chunk = task.getChunk(chunkKey);
        this.networkChecker = networkChecker;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Swallows any Throwable so that cleanup in finally blocks never replaces the exception
     * already being thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    private void startDownload() throws IOException {
        if (!networkChecker.isConnected(context)) throw new NoInternetException();
        Request.Builder requestBuilder = new Request.Builder()
                .url(task.getDownloadUrl())
                .header("Connection", "keep-alive")
                .get();

        if (task.getHeaders() != null)
            for (int i = 0; i < task.getHeaders().size(); i++)
                requestBuilder.header(task.getHeaders().get(i).first, task.getHeaders().get(i).second);

        // start is the index of the last byte already held, so the range begins at start + 1, and
        // -1 means nothing is held yet.
        long start = 0, end;

        final File diskFile = chunk.getFile();
        if (task.getResumable() && task.isNotEmpty()) {

            // Random-access mode trusts the stored current byte index. Append mode derives
            // progress from the file length, e.g. start index 1000 with 200 bytes on disk gives
            // start 1199.
            if (task.isRandomAccessBased())
                if (diskFile.exists() && diskFile.isFile())
                    start = chunk.getCurrentByteIndex();
                else
                    start = chunk.getStartByteIndex() - 1;
            else {
                if (diskFile.exists() && diskFile.isFile()) {
                    start = (chunk.getStartByteIndex() == -1 ? 0 : chunk.getStartByteIndex()) + diskFile.length() - 1;
                } else {
                    if (chunk.getStartByteIndex() == -1) start = -1;
                    else start = chunk.getStartByteIndex() - 1;
                }
            }

            // Check if chunk is already downloaded
            if (start >= (chunk.getEndByteIndex() == -1 ? task.getSize() - 1 : chunk.getEndByteIndex())) {
                // The chunk is already complete when start reaches its inclusive end, or size - 1
                // if the end is unknown, so no request is sent.
                chunk.setCurrentByteIndex(start);
                if (!cancelled) listener.onCompleted();
                return;
            }

            end = chunk.getEndByteIndex() == -1 ? task.getSize() : chunk.getEndByteIndex();

            // Both bounds of the Range header are inclusive, e.g. start 1199 and end 1999 request
            // "bytes=1200-1999".
            String rangeHeader = String.format("bytes=%s-%s", start + 1, end);
            requestBuilder.header("Range", rangeHeader);
        }

        Request request = requestBuilder.build();

        /*
        Execute the request
        */
        Response response = HttpClient.request(request);

        // Throwing here lets run's loop retry the request.
        if (response == null || !response.isSuccessful() || response.body() == null) {
            close(response);
            throw new IOException(String.format("Response null in chunk downloader with url %s", task.getDownloadUrl()));
        }

        // Cancellation is checked before touching the disk, and the response is closed to release
        // the connection.
        if (cancelled) {
            close(response);
            return;
        }

        // Make directories
        File directory = diskFile.getParentFile();
        if (!directory.exists()) directory.mkdirs();

        // Without resume, any old file is deleted, since append mode would otherwise write after
        // stale content.
        if (!task.getResumable() || !task.isNotEmpty())
            if (diskFile.exists()) diskFile.delete();

        if (!diskFile.exists()) diskFile.createNewFile();

        if (cancelled) {
            close(response);
            return;
        }

        BufferedOutputStream outputStream = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        try {

            inputStream = response.body().byteStream();

            // Writing at an offset needs both chunk bounds. Otherwise bytes are appended.
            if (task.isRandomAccessBased() && task.isNotEmpty() && chunk.getStartByteIndex() != -1 && chunk.getEndByteIndex() != -1)
                randomAccessFile = new RandomAccessFile(diskFile, "rw");
            else
                outputStream = new BufferedOutputStream(new FileOutputStream(diskFile, true));

            long count;
            byte[] buffer = new byte[4096];

            if (task.isNotEmpty()) {
                // Unknown bounds are treated as the whole file, 0 to size - 1, with progress taken
                // from the file length.
                if (chunk.getStartByteIndex() == -1 || chunk.getEndByteIndex() == -1) {
                    chunk.setStartByteIndex(0);
                    chunk.setEndByteIndex(task.getSize() - 1);
                    chunk.setCurrentByteIndex(diskFile.length() - 1);
                } else if (task.isRandomAccessBased() && randomAccessFile != null)
                    randomAccessFile.seek((chunk.getCurrentByteIndex() + 1));
                else
                    chunk.setCurrentByteIndex(chunk.getStartByteIndex() + (diskFile.length() - 1));

                // Stops at end of stream or once the current index reaches the inclusive end
                // index.
                while ((count = inputStream.read(buffer)) > 0 && chunk.getCurrentByteIndex() < chunk.getEndByteIndex()) {
                    // Returns without any listener call; the finally block still closes the
                    // streams.
                    if (cancelled) return;

                    // Clamps the final write so it does not pass the end, e.g. current 1990, end
                    // 1999 and 4096 bytes read writes only 9.
                    if (chunk.getCurrentByteIndex() + count > chunk.getEndByteIndex())
                        count = chunk.getEndByteIndex() - chunk.getCurrentByteIndex();

                    if (outputStream != null)
                        outputStream.write(buffer, 0, (int) count);
                    else
                        randomAccessFile.write(buffer, 0, (int) count);

                    chunk.setCurrentByteIndex(chunk.getCurrentByteIndex() + count);
                    listener.onProgress();
                }

                if (cancelled) return;

            } else {
                // In case of unknown size
                while ((count = inputStream.read(buffer)) > 0) {
                    if (cancelled) return;
                    outputStream.write(buffer, 0, (int) count);
                    chunk.setCurrentByteIndex(chunk.getCurrentByteIndex() + count);
                    listener.onProgress();
                }
                // With unknown size, the bounds become 0 up to the count of bytes received once
                // the stream ends.
                chunk.setEndByteIndex(chunk.getCurrentByteIndex());
                chunk.setStartByteIndex(0);
                listener.onProgress();
            }

            // Download not complete
            if (task.isNotEmpty()) {

                // A body that ended early is turned into an IOException so that run retries.
                if (chunk.getEndByteIndex() == -1) {
                    if (chunk.getCurrentByteIndex() < task.getSize() - 1)
                        throw new IOException("read returned 0 even when download is not complete");

                } else if (chunk.getCurrentByteIndex() < chunk.getEndByteIndex()) {
                    throw new IOException("read returned 0 even when download is not complete");
                }
            }

        } catch (IOException e) {
            // Rethrown unchanged; the finally block closes the writer and the response either way.
            throw e;
        } finally {
            close(outputStream);
            close(randomAccessFile);
            close(response);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // An exception before the third attempt is swallowed and the next attempt starts at once.
        // Cancellation ends the loop silently, and onFailed receives only the last exception.
        while (retryCount < 3)
            try {
                retryCount++;
                startDownload();
                if (!cancelled) listener.onCompleted();
                return;
            } catch (Exception e) {
                if (cancelled) return;
                else if (retryCount >= 3) listener.onFailed(e);
            }
    }

    public interface ChunkListener {
        void onProgress();

        void onCompleted();

        void onFailed(Throwable e);
    }
}
