/*
 * Runs one download task from start to end on a shared executor. A data: URL is decoded straight
 * into the target file. Any other URL first restores its stored chunk state, then runs InfoFetcher
 * on the same thread to learn the size and range support. InfoListener then trims the chunks,
 * checks free space, and either finishes at once or starts one ChunkDownloader per chunk. While
 * chunks download, ChunkListener throttles progress reports, store writes and chunk splits. When
 * all chunks are done it renames a file or hands the chunks to FileRebuilder. The task object is
 * the lock shared by chunk lists, name counters and store writes.
 */
package app.download5;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.xx.downloader.fast.model.exceptions.InsufficientStorageException;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import storage.DownloadTaskStore;
import storage.TaskStoreProvider;
import model.Chunk;
import model.FastDownloadTask;

public final class Downloader2 implements Runnable {

    public final FastDownloadTask task;
    /**
     * This strategy is handed to every ChunkDownloader and is asked for connectivity in run(); a
     * null argument is replaced by new ChunkStrategy(1).
     */
    public final  ChunkStrategy speedLimiter;
    /**
     * Each started ChunkDownloader is added here under the task lock so that cancelDownload can
     * stop them all; run() replaces it with an empty list before fetching info.
     */
    public ArrayList<ChunkDownloader> chunkDownloaders;
    /**
     * Written under the task lock in cancelDownload but read without it in deleteChunks and
     * isCancelFlag, so volatile makes a cancel visible to those readers.
     */
    public volatile boolean cancelled;
    public Callback2 callback;
    public InfoFetcher infoFetcher;
    public FileRebuilder rebuilder;
    /**
     * Multiplier on the total size in checkFreeSpace; 1 means space for the full file size is
     * required.
     */
    public float sizeRatio = 1f;
    /**
     * Added to the millisecond clock when building chunk names, so names made within the same
     * millisecond still differ; it only ever grows.
     */
    public int tempNameCounter = 0;
    /**
     * These make the completion path and the failure path each run at most once; both flags are
     * checked before and again inside the task lock.
     */
    public boolean completing = false, failed = false;
    /**
     * lastChunkCalcTime limits chunk splitting to once per second; the starting value -1 lets the
     * first call through.
     */
    public long lastSpeedCalcTime = -1, lastChunkCalcTime = -1;
    /**
     * Limits downloadProgress to one callback every 800 ms.
     */
    public long lastProgressTime = -1;
    public long lastUpTimeNanos = -1;
    /**
     * lastSaveTime limits saveCurrentTaskInfo to one store write every 1200 ms; starting at 0 lets
     * the first write through.
     */
    public long lastSaveTime = 0, lastSpeedSize = -1;
    public long lastSpeedNanos = -1;
    public Context context;
    /**
     * Holds task and chunk state under the task's unique file identifier, so a later run can pick
     * up the saved chunks.
     */
    public DownloadTaskStore taskStore;

    private Downloader2(FastDownloadTask task, float sizeRatio, @Nullable ChunkStrategy speedLimiter,
                        Context context, Callback2 callback) {
        this.task = task;
        this.sizeRatio = sizeRatio;
        this.speedLimiter = speedLimiter == null ? new ChunkStrategy(1) : speedLimiter;
        this.context = context;
        this.callback = callback;
        taskStore = new DownloadTaskStore();
        this.chunkDownloaders = new ArrayList<>();
    }

   	  /**
   	   * Each Downloader2 creates these once and binds them to itself, so every fetcher, chunk
   	   * downloader and rebuilder it starts reports back into this object.
   	   */
   	  public  FileRebuilder.RebuildCallback rebuildListener = new RebuildListener();

    public  ChunkDownloader.ChunkListener chunkListener = new ChunkListener();

    public  InfoFetcher.InfoCallback infoListener = new InfoListener();

    /**
     * Gives the context to HttpClient and TaskStoreProvider; it does not depend on any single
     * download.
     */
    public static void init(Context context) {
        HttpClient.init(context);
        TaskStoreProvider.init(context);
    }

    /**
     * Builds the downloader and submits it to the shared executor, then returns at once; the
     * returned object is the handle for cancelDownload and for reading the live task.
     */
    public static Downloader2 start(FastDownloadTask downloadTask, float sizeRatio, ChunkStrategy speedLimiter,
                                    Context context, Callback2 callback) {
        Downloader2 downloader = new Downloader2(downloadTask, sizeRatio, speedLimiter, context, callback);
       Downloader.with().execute(downloader);
        return downloader;
    }

    /**
     * FileRebuilder runs on the executor and reports through rebuildListener; keeping it in the
     * field lets cancelDownload stop it.
     */
    private void startRebuildFile() {
        this.rebuilder = new FileRebuilder(this.task, this.rebuildListener);
        Downloader.with().execute(this.rebuilder);
    }

    /**
     * Random-access tasks give every chunk the same name, the file name plus ".temp", so all
     * chunks share one file. Other tasks get a new name on each call from the clock plus the
     * incremented counter: at clock 1000 with the counter going from 4 to 5, the name is "1005".
     */
    private String getChunkFileName() {
        synchronized (this.task) {
            if (this.task.isRandomAccessBased()) {
                return this.task.getFileName() + this.getTmpSuffixName();
            } else {
                ++this.tempNameCounter;
                return String.valueOf(System.currentTimeMillis() + (long) this.tempNameCounter);
            }
        }
    }

    private String getTmpSuffixName() {
        return ".temp";
    }

    /**
     * Random-access chunks sit in the download location itself. Other chunks go into a hidden
     * ".data" folder below it, named by the task's unique identifier, which deleteChunksFocus
     * later removes.
     */
    private String getTaskDownloadLocation() {
        synchronized (this.task) {
            if (this.task.isRandomAccessBased()) {
                return this.task.getDownloadLocation();
            } else {
            	String destinationPath = this.task.getDownloadLocation() + File.separator + ".data" + File.separator + this.task.getUniqueFileIdentifier();
                return destinationPath;
            }
        }
    }

    /**
     * Creates one chunk for the inclusive byte range start..end (downloadChunks passes 0..size-1).
     * The chunk is recorded in the task and saved to the store before its downloader starts, so a
     * restart still finds it.
     */
    private void startChunkDownload(long start, long end) {
        synchronized (this.task) {
            String tempFilelocation = this.getTaskDownloadLocation();
            String chunkName = this.getChunkFileName();
            String tempName = chunkName;
            // Random-access chunks all share the ".temp" chunk name, so a separate counter-based
            // value is used for the chunk's other name argument.
            if (this.task.isRandomAccessBased()) {
                ++this.tempNameCounter;
                tempName = String.valueOf(System.currentTimeMillis() + (long) this.tempNameCounter);
            }
            final Chunk chunk = new Chunk(this.task.getUniqueFileIdentifier(), tempFilelocation, tempName, chunkName, start, end);
            this.task.addChunk(chunk);
            this.taskStore.saveFastDownloadTask(this.task);
            ChunkDownloader downloader = new ChunkDownloader(this.task, chunk.getId(), this.speedLimiter, this.context, this.chunkListener);
            this.chunkDownloaders.add(downloader);
            Downloader.with().execute(downloader);
        }
    }

    /**
     * Returns true only when there is at least one chunk and every chunk reports complete; a null
     * or empty list counts as not complete. The loop stops at the first unfinished chunk.
     */
    private boolean checkAllChunkDownloadComplete() {
        synchronized (this.task) {
            ArrayList<Chunk> chunks = this.task.getChunks();
            if (chunks != null && !chunks.isEmpty()) {
                Iterator iterator = chunks.iterator();

                Chunk chunk;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    chunk = (Chunk) iterator.next();
                } while (chunk.isCompleteCaught());

                return false;
            } else {
                return false;
            }
        }
    }

    private void calDownloadSpeed() {
        if (System.currentTimeMillis() - this.lastSpeedCalcTime > 1000) {
            this.lastSpeedCalcTime = System.currentTimeMillis();
            synchronized (this.task) {
                this.task.CalCurrentSize();
                long currentTime;
                if (this.lastUpTimeNanos == -1) {
                    this.lastUpTimeNanos = System.nanoTime();
                } else {
                    currentTime = System.nanoTime();
                    this.task.setUpTimeMillis(this.task.getUpTimeMillis() + (long)((float)(currentTime - this.lastUpTimeNanos) / 1000000.0F));
                    this.lastUpTimeNanos = currentTime;
                }

                if (this.lastSpeedNanos == -1) {
                    this.lastSpeedNanos = System.nanoTime();
                    this.lastSpeedSize = this.task.getCurrentSize();
                } else {
                    currentTime = System.nanoTime();
                    if (currentTime - this.lastSpeedNanos >= 1000000000) {
                        this.task.setCurrentDownloadSpeed((long)((double)(this.task.getCurrentSize() - this.lastSpeedSize) / (double)(currentTime - this.lastSpeedNanos) * 1.0E9D));
                        this.lastSpeedSize = this.task.getCurrentSize();
                        this.lastSpeedNanos = currentTime;
                    }
                }
            }
        }

    }

    /**
     * Deletes chunk data regardless of cancel state. Random-access tasks remove each chunk's file.
     * Others remove each chunk's file, then the per-task ".data" directory that all chunks share,
     * but never the plain download location. Failures are ignored so the stored record is still
     * cleared.
     */
    public void deleteChunksFocus() {
        try {
            if (this.task.isRandomAccessBased()) {
                ArrayList<Chunk> chunks = this.task.getChunks();
                if (chunks != null) {
                    Iterator iterator = chunks.iterator();

                    while(iterator.hasNext()) {
                        Chunk chunk = (Chunk)iterator.next();
                        chunk.getFile().delete();
                    }
                }
            } else {
                List<Chunk> chunks = this.task.getChunks();
                if (chunks != null && !chunks.isEmpty()) {
                    Iterator iterator = chunks.iterator();

                    while(iterator.hasNext()) {
                        Chunk chunk = (Chunk)iterator.next();
                        chunk.getFile().delete();
                    }
                    // All chunks share one folder, so the first chunk's location stands for all of
                    // them. In the non-resumable path the single chunk sits directly in the
                    // download location, which is why that folder is compared and kept.
                    File file = new File(((Chunk)chunks.get(0)).getDownloadLocation());
                    if (!TextUtils.equals(file.getAbsolutePath(), new File(this.task.getDownloadLocation()).getAbsolutePath())) {
                        file.delete();
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Passes null as the chunk list, then deletes the stored record and writes the task back,
        // replacing whatever chunk state the store held.
        this.task.addAllChunks((ArrayList)null);
        this.taskStore.deleteFastDownloadTask(this.task.getUniqueFileIdentifier());
        this.taskStore.saveFastDownloadTask(this.task);
    }

    /**
     * Runs once the server info is known, and does nothing after a cancel. A resumable task of
     * known size takes the chunks and random-access flag stored for it, or lets the store fill
     * them through getUpdateChunks; any other task drops its chunk data. The task is saved in
     * every case.
     */
    private void saveTaskDownloadTask() {
        synchronized (this.task) {
            if (this.cancelled) {
                return;
            }

            if (this.task.isNotEmpty() && this.task.getResumable()) {
                FastDownloadTask storedTask = this.taskStore.getFastDownloadTask(this.task.getUniqueFileIdentifier(), this.task.isFetcherUseHEADMethod());
                if (storedTask != null) {
                    this.task.addAllChunks(storedTask.getChunks());
                    this.task.setRandomAccessBased(storedTask.isRandomAccessBased());
                    this.task.CalCurrentSize();
                } else {
                    this.taskStore.getUpdateChunks(this.task);
                }
            } else {
                this.deleteChunks();
            }

            this.taskStore.saveFastDownloadTask(this.task);
        }
    }

    // Splits the largest unfinished chunk in half and starts a downloader for the second half.
    private void calcAddNewChunk() {
        // Runs at most once per second, and only for resumable tasks of known size.
        if (System.currentTimeMillis() - this.lastChunkCalcTime > 1000) {
            this.lastChunkCalcTime = System.currentTimeMillis();
            synchronized (this.task) {
                if (!this.task.isNotEmpty() || !this.task.getResumable()) {
                    return;
                }

                ArrayList<Chunk> chunks = this.task.getChunks();
                if (chunks != null && !chunks.isEmpty()) {
                    int unEndChunksCount = 0;
                    Iterator iterator = chunks.iterator();

                    while (iterator.hasNext()) {
                        Chunk chunk = (Chunk) iterator.next();
                        if (!chunk.isCompleteCaught()) {
                            ++unEndChunksCount;
                        }
                    }

                    // No split happens once the number of unfinished chunks has reached the task's
                    // maximum.
                    if (unEndChunksCount >= this.task.getMaxChunksCount()) {
                        return;
                    }

                    // Finds the unfinished chunk with the most bytes left, counted from its
                    // current byte to its end; on a tie the earliest chunk wins.
                    long maxLen = 0L;
                    int maxLenIndex = -1;

                    int i;
                    Chunk chunk;
                    for (i = 0; i < chunks.size(); ++i) {
                        chunk = (Chunk) chunks.get(i);
                        if (!chunk.isCompleteCaught()) {
                            long len = chunk.getEndByteIndex() - chunk.getCurrentByteIndex();
                            if (len > maxLen) {
                                maxLen = len;
                                maxLenIndex = i;
                            }
                        }
                    }

                    // Chunks with fewer than 409600 bytes left are not split. This also covers the
                    // case where nothing is left at all, since maxLenIndex stays -1 only while
                    // maxLen stays 0.
                    if (maxLen < 409600L) {
                        return;
                    }

                    chunk = (Chunk) chunks.get(maxLenIndex);
                    // Example: current byte 999 and end 1000999 leave 1000000 bytes. The midpoint
                    // is 500999, so the old chunk now ends at 500999 and the new one covers
                    // 501000..1000999, with no overlap and no gap.
                    long newStartIndex = chunk.getCurrentByteIndex() + (long) ((float) (chunk.getEndByteIndex() - chunk.getCurrentByteIndex()) / 2.0F);
                    long newEndIndex = chunk.getEndByteIndex();
                    long newStartByteIndex = newStartIndex + 1L;
                    String tempFilelocation = this.getTaskDownloadLocation();
                    String chunkName = this.getChunkFileName();
                    String tempName = chunkName;
                    if (this.task.isRandomAccessBased()) {
                        ++this.tempNameCounter;
                        tempName = String.valueOf(System.currentTimeMillis() + (long) this.tempNameCounter);
                    }

                    final Chunk newChunk = new Chunk(this.task.getUniqueFileIdentifier(), tempFilelocation, tempName, chunkName, newStartByteIndex, newEndIndex);
                    // Shrinking the old chunk and adding the new one both happen under the task
                    // lock. The list is then written back and saved before the new downloader
                    // starts.
                    chunk.setEndByteIndex(newStartIndex);
                    chunks.add(newChunk);
                    this.task.addAllChunks(chunks);
                    this.taskStore.saveFastDownloadTask(this.task);
                    ChunkDownloader downloader = new ChunkDownloader(this.task, newChunk.getId(), this.speedLimiter, this.context, this.chunkListener);
                    this.chunkDownloaders.add(downloader);
                    Downloader.with().execute(downloader);
                }
            }
        }
    }

    /**
     * For a resumable task of known size with no chunks yet, one chunk covers the whole file; if
     * chunks exist, every one of them gets a downloader, finished or not. Any other task starts
     * over with a single chunk.
     */
    private void downloadChunks() {
        synchronized (this.task) {
            if (this.cancelled) {
                return;
            }

            boolean useBytesRaw = this.task.getResumable() && this.task.isNotEmpty();
            ChunkDownloader downloader;
            if (useBytesRaw) {
                ArrayList<Chunk> chunks = this.task.getChunks();
                if (chunks == null || chunks.isEmpty()) {
                    this.startChunkDownload(0, this.task.getSize() - 1L);
                    return;
                }

                List<Chunk> newChunks = this.task.getChunks();
                Iterator iterator = newChunks.iterator();

                while (iterator.hasNext()) {
                    Chunk chunk = (Chunk) iterator.next();
                    // A chunk whose file has gone is rewound to one byte before its start, so none
                    // of its bytes count as received.
                    if (!chunk.getFile().exists()) {
                        chunk.setCurrentByteIndex(chunk.getStartByteIndex() - 1L);
                    }
                }

                this.task.addAllChunks(newChunks);
                this.taskStore.saveFastDownloadTask(this.task);
                iterator = this.task.getChunks().iterator();

                while (iterator.hasNext()) {
                    Chunk chunk = (Chunk) iterator.next();
                    downloader = new ChunkDownloader(this.task, chunk.getId(), this.speedLimiter, this.context, this.chunkListener);
                    this.chunkDownloaders.add(downloader);
                    Downloader.with().execute(downloader);
                }
            } else {
                // Data that cannot be resumed is cleared first (this is skipped after a cancel). A
                // single chunk is then made in the download location, with -1 as both range
                // bounds.
                this.deleteChunks();
                Chunk chunk = new Chunk(this.task.getUniqueFileIdentifier(), this.task.getDownloadLocation(), String.valueOf(System.currentTimeMillis()), this.getChunkFileName(), -1L, -1L);
                this.task.addChunk(chunk);
                this.taskStore.saveFastDownloadTask(this.task);
                downloader = new ChunkDownloader(this.task, chunk.getId(), this.speedLimiter, this.context, this.chunkListener);
                this.chunkDownloaders.add(downloader);
                Downloader.with().execute(downloader);
            }
        }

    }

    /**
     * onStart, onDownloading and onCompleted receive a new FastDownloadTask built from the live
     * task, while onError receives the live task itself.
     */
    private void downloadStart() {
        this.callback.onStart(new FastDownloadTask(this.task));
    }

    private void downloadComplete() {
        this.callback.onCompleted(new FastDownloadTask(this.task));
    }

    /**
     * Sends at most one progress callback every 800 ms. The snapshot is taken under the task lock,
     * but the callback runs outside it, so a slow listener does not hold the lock that the
     * downloaders need.
     */
    private void downloadProgress() {
        if (System.currentTimeMillis() - this.lastProgressTime > 800) {
            this.lastProgressTime = System.currentTimeMillis();
            FastDownloadTask tmpTask;
            synchronized (this.task) {
                this.task.CalCurrentSize();
                tmpTask = new FastDownloadTask(this.task);
            }

            this.callback.onDownloading(tmpTask);
        }
    }

    private void downloadError(Throwable throwable) {
        this.callback.onError(this.task, throwable);
    }

    private boolean checkFreeSpace() {
        synchronized (this.task) {
            try {
                if (!this.task.isNotEmpty()) {
                    return true;
                }

                // Bytes still needed are size times sizeRatio, minus what is already downloaded,
                // plus one full extra size for non-random-access tasks, whose rebuilt file is
                // written while the chunk files still exist. Example: 100 MB size, ratio 1, 40 MB
                // done, not random-access gives 60 + 100 = 160 MB needed.
                long lastFreeSpace = (long) ((float) this.task.getSize() * this.sizeRatio) - this.task.getCurrentSize() + (this.task.isRandomAccessBased() ? 0L : this.task.getSize());
                File freeFile = this.task.getFile().getParentFile();
                // If the target file has no parent, the app's external files directory is used
                // instead.
                if (freeFile == null) {
                    freeFile = new File(this.context.getExternalFilesDir((String) null).toString());
                }

                // Free space of zero or less is treated as unknown and passes, and any exception
                // also passes, so only a clear shortfall blocks the download.
                return 0L >= freeFile.getFreeSpace() ? true : freeFile.getFreeSpace() > lastFreeSpace;
            } catch (Throwable throwable) {
                return true;
            }
        }
    }

    /**
     * Same test as checkAllChunkDownloadComplete but without taking the task lock; InfoListener
     * calls it right after saveTaskDownloadTask.
     */
    private boolean checkChunkAllComplete() {
        List<Chunk> chunks = this.task.getChunks();
        if (chunks != null && !chunks.isEmpty()) {
            Iterator iterator = chunks.iterator();

            Chunk chunk;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                chunk = (Chunk) iterator.next();
            } while (chunk.isCompleteCaught());

            return false;
        } else {
            return false;
        }
    }

    /**
     * Treats the download as already done when the target exists as a regular file whose length
     * equals the known size; when isNotEmpty is false the result is always false.
     */
    private boolean fileIsDownloadCompletd() {
        synchronized (this.task) {
            if (this.task.isNotEmpty()) {
                File file = this.task.getFile();
                if (file.exists() && file.isFile() && file.length() == this.task.getSize()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Fits the chunks to the size just fetched. A chunk that starts inside the size but ends past
     * it is cut to end at size-1, and one lying wholly at or past the size is removed. Example
     * with size 1000: 900..1200 becomes 900..999, and 1000..1500 is dropped. With size -1, a chunk
     * whose bounds are both -1 is removed.
     */
    private void checkChunksChanged() {
        synchronized (this.task) {
            ArrayList<Chunk> chunks = this.task.getChunks();
            if (chunks != null && !chunks.isEmpty()) {
                Iterator<Chunk> iterator = chunks.iterator();

                boolean changed = false;
                while (iterator.hasNext()) {
                    Chunk chunk = iterator.next();
                    if (chunk.getStartByteIndex() >= this.task.getSize() || chunk.getEndByteIndex() >= this.task.getSize()) {
                        if (chunk.getStartByteIndex() < this.task.getSize() && chunk.getEndByteIndex() >= this.task.getSize()) {
                            chunk.setEndByteIndex(this.task.getSize() - 1L);
                            changed = true;
                        } else if (chunk.getStartByteIndex() >= this.task.getSize() && chunk.getEndByteIndex() >= this.task.getSize()) {
                            iterator.remove();
                            changed = true;
                        }
                    }
                }

                // The old record is deleted before saving, so the stored record is written fresh
                // from the trimmed list.
                if (changed) {
                    this.task.addAllChunks(chunks);
                    this.taskStore.deleteFastDownloadTask(this.task.getUniqueFileIdentifier());
                    this.taskStore.saveFastDownloadTask(this.task);
                }
            }
        }
    }

    /**
     * Bounds how often progress callbacks write the whole task to the store: once every 1200 ms at
     * most.
     */
    private void saveCurrentTaskInfo() {
        if (System.currentTimeMillis() - this.lastSaveTime > 1200) {
            synchronized (this.task) {
                this.taskStore.saveFastDownloadTask(this.task);
            }

            this.lastSaveTime = System.currentTimeMillis();
        }

    }

    public boolean isCancelFlag() {
        return this.cancelled;
    }

    /**
     * Decodes the Base64 text after the first comma of the data URL; with no comma, the whole URL
     * is decoded. The bytes replace any existing target file, and the task's size and current size
     * are then set from the file length. Any failure goes to onError.
     */
    private void decodeBase64Img() {
        try {
            String downloadUrl = this.task.getDownloadUrl();
            String imgContent = downloadUrl.substring(downloadUrl.indexOf(",") + 1);
            byte[] decode = Base64.decode(imgContent, Base64.DEFAULT);
            File tempFile = this.task.getFile();
            if (tempFile.exists()) {
                tempFile.delete();
            }

            tempFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(tempFile);
            fOut.write(decode);
            fOut.flush();
            fOut.close();

            // An empty payload leaves the length at 0, so the loop waits the full time and the
            // task then completes with size 0.
            long waitTime = 0;

            // Wait up to about 8 seconds for the written file to report a non-zero length.
            while(tempFile.length() <= 0 && waitTime < 8000) {
                try {
                    long start= System.currentTimeMillis();
                    Thread.sleep(300);
                    // Adds the real time elapsed, so the 8000 ms cap holds even when a sleep runs
                    // long.
                    waitTime += (System.currentTimeMillis() - start);
                } catch (Throwable ignored) {
                }
            }

            this.task.setCurrentSize(tempFile.length());
            this.task.setSize(tempFile.length());
            this.downloadComplete();
        } catch (Throwable e) {
            this.downloadError(e);
        }

    }

    @Override
    public void run() {
        String downloadUrl = this.task.getDownloadUrl();
        // Data URLs need no network: they are decoded locally and skip the store, the onStart
        // callback, the connectivity check and the info fetch.
        if (downloadUrl != null  &&  downloadUrl.startsWith("data:")) {
            this.decodeBase64Img();
        } else {
            // A stored record for this identifier restores the chunks, size and resumable flag
            // from an earlier run before the server is asked again.
            FastDownloadTask storedTask = this.taskStore.getFastDownloadTask(this.task.getUniqueFileIdentifier(), this.task.isFetcherUseHEADMethod());
            if (storedTask != null) {
                this.task.addAllChunks(storedTask.getChunks());
                this.task.CalCurrentSize();
                this.task.setSize(storedTask.getSize());
                this.task.setResumble(storedTask.getResumable());
            }

            // onStart fires before the connectivity check, so listeners see a start even when the
            // next event is NoInternetException.
            this.downloadStart();
            if (!this.speedLimiter.isConnected(this.context)) {
                this.downloadError(new NoInternetException());
            } else {
                try {
                    this.chunkDownloaders = new ArrayList<>();
                    this.infoFetcher = new InfoFetcher(this.task, this.infoListener);
                    // run() is called directly, so the info request and InfoListener's chunk
                    // scheduling happen on this executor thread; only chunk downloads and the
                    // rebuild are sent to the executor separately.
                    this.infoFetcher.run();
                } catch (Exception exception) {
                    this.downloadError(exception);
                }

            }
        }
    }

    /**
     * Sets the flag and cancels everything started so far, all under the task lock that also
     * guards adding downloaders, so none can be missed while it is being started. No callback is
     * sent, and chunk data is kept because deleteChunks does nothing once cancelled.
     */
    public void cancelDownload() {
        synchronized (this.task) {
            this.cancelled = true;
            if (this.infoFetcher != null) {
                this.infoFetcher.cancel();
            }
            if (this.rebuilder != null) {
                this.rebuilder.cancel();
            }

            if (this.chunkDownloaders != null) {
                Iterator iterator = this.chunkDownloaders.iterator();
                while(iterator.hasNext()) {
                    ChunkDownloader downloader = (ChunkDownloader)iterator.next();
                    downloader.cancel();
                }

            }
        }
    }

    /**
     * Skipped after a cancel, so a cancelled download keeps its chunk files and stored record,
     * which run() can restore later.
     */
    public void deleteChunks() {
        if (!cancelled) {
            this.deleteChunksFocus();
        }
    }

    public FastDownloadTask getFastDownloadTask() {
        return this.task;
    }

    /**
     * A successful rebuild removes the chunk files before reporting completion; a failed one
     * cancels all work before reporting the error.
     */
    public class RebuildListener implements FileRebuilder.RebuildCallback {
        RebuildListener() {
        }

        public void onCompleted() {
            Downloader2.this.deleteChunks();
            Downloader2.this.downloadComplete();
        }

        public void onFailed(Throwable throwable) {
            Downloader2.this.cancelDownload();
            Downloader2.this.downloadError(throwable);
        }

        public void onProgress() {
            Downloader2.this.downloadProgress();
        }
    }

    public class InfoListener implements InfoFetcher.InfoCallback {
        InfoListener() {
        }

        public void onComplete() {
            Downloader2.this.checkChunksChanged();
            // If the target already has its full length, no chunks are needed: leftovers are
            // removed and completion is reported, unless the download was cancelled.
            if (Downloader2.this.fileIsDownloadCompletd()) {
                if (!Downloader2.this.cancelled) {
                    Downloader2.this.deleteChunks();
                    Downloader2.this.downloadComplete();
                }

            } else if (Downloader2.this.checkFreeSpace()) {
                Downloader2.this.saveTaskDownloadTask();
                // All chunks may already be done from an earlier run; the finishing step then runs
                // at once instead of starting downloaders.
                if (Downloader2.this.checkChunkAllComplete()) {
                    Downloader2.this.chunkListener.onCompleted();
                } else {
                    Downloader2.this.downloadChunks();
                }

            } else {
                Downloader2.this.downloadError(new InsufficientStorageException());
            }
        }

        public void onFailed(Throwable throwable) {
            Downloader2.this.downloadError(throwable);
        }
    }

    public class ChunkListener implements ChunkDownloader.ChunkListener {
        ChunkListener() {
        }

        /**
         * Each chunk's downloader calls this when it finishes. Only a call that finds every chunk
         * complete goes on, and the completing flag, checked again under the lock, lets exactly
         * one such call run the finishing step.
         */
        public void onCompleted() {
            if (!Downloader2.this.checkAllChunkDownloadComplete()) {
                return;
            }

            if (!Downloader2.this.completing) {
                synchronized (Downloader2.this.task) {
                    if (Downloader2.this.completing) {
                        return;
                    }

                    Downloader2.this.completing = true;
                    Downloader2.this.taskStore.saveFastDownloadTask(Downloader2.this.task);
                }

                // There are three ways to finish. Random-access tasks of known size rename the
                // shared ".temp" file. Other tasks of unknown size or without range support take
                // chunk 0's file as the result. Resumable non-random-access tasks rebuild the file
                // from their chunks.
                if (!Downloader2.this.task.isNotEmpty() || !Downloader2.this.task.getResumable() || Downloader2.this.task.isRandomAccessBased()) {
                    if (Downloader2.this.task.isRandomAccessBased() && Downloader2.this.task.isNotEmpty()) {
                        try {
	                        File file = new File(
			                        new File(Downloader2.this.task.getDownloadLocation()), Downloader2.this.getChunkFileName());
	                        File oldFIle = Downloader2.this.task.getFile();
	                        // A missing temp file also drops the stored record, so the next run
	                        // finds no chunks to resume.
	                        if (!file.exists()) {
		                        Downloader2.this.taskStore.deleteFastDownloadTask(Downloader2.this.task.getUniqueFileIdentifier());
		                        throw new FileNotFoundException();
	                        }

	                        // The rename is skipped when the temp path already equals the target
	                        // path.
	                        if (!TextUtils.equals(file.getAbsolutePath(), oldFIle.getAbsolutePath()) &&
			                        !file.renameTo(oldFIle)) {
		                        throw new FileNotFoundException();
	                        }

	                        Downloader2.this.downloadComplete();
                        } catch (Exception e) {
	                        Downloader2.this.downloadError(
			                        new IOException("Unable to rename file from .xtmp extension"));
                        }
                    } else {
                        try {
                            Chunk chunk = Downloader2.this.task.getChunks().get(0);
                            chunk.getFile().renameTo(Downloader2.this.task.getFile());
                            // The size comes from the chunk, since the server's size may be
                            // unknown on this path.
                            Downloader2.this.task.setSize(chunk.getSize());
                            Downloader2.this.task.CalCurrentSize();
                            Downloader2.this.taskStore.saveFastDownloadTask(Downloader2.this.task);

                            Downloader2.this.downloadComplete();
                        } catch (Exception e) {
                            Downloader2.this.downloadError(new IOException("Unable to rename file from .xtmp extension"));
                        }
                    }
                } else {
                    Downloader2.this.startRebuildFile();
                }
            }
        }

        /**
         * Only the first failure among the chunk downloaders cancels the rest and reports; any
         * later failures are ignored.
         */
        public void onFailed(Throwable throwable) {
            if (!Downloader2.this.failed) {
                synchronized (Downloader2.this.task) {
                    if (!Downloader2.this.failed) {
                        Downloader2.this.failed = true;
                        Downloader2.this.cancelDownload();
                        Downloader2.this.downloadError(throwable);
                    }
                }
            }
        }

        /**
         * Each progress report may trigger a progress callback, a store write and a chunk split,
         * each with its own timer.
         */
        public void onProgress() {
             Downloader2.this.downloadProgress();
            Downloader2.this.saveCurrentTaskInfo();
            Downloader2.this.calcAddNewChunk();
        }
    }

    /**
     * For data URLs only onCompleted or onError is called; onStart is sent only on the network
     * path.
     */
    public interface Callback2 {
        void onStart(FastDownloadTask task);

        void onDownloading(FastDownloadTask task);

        void onError(FastDownloadTask task, Throwable throwable);

        void onCompleted(FastDownloadTask task);
    }
}
