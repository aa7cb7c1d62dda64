/*
 * Turns an HLS stream into one saved file. start reads the segment list through readSegments,
 * submits a fetchSegment task per segment to a fixed pool, and waits on the futures in order while
 * reporting progress. It then concatenates the numbered segment files and saves the result through
 * AudioFileUtil. pauseDownload and cancelDownload only set volatile flags, which the running start
 * and fetchSegment read; a cancel makes start delete the segment folder, while a pause keeps it.
 */
package download;

import android.net.Uri;
import android.text.TextUtils;

import com.ralriren.manager.AudioFileUtil;
import com.ralriren.utils.download.WebDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.file.CommonFileUtil;
import app.net.Md5Utils;
import app.util.LogUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an HLS (m3u8) stream: reads the playlist (a master playlist goes on to its variant of
 * the highest bandwidth), fetches the segments on threadCount threads into a folder of their own
 * under getM3u8CacheDir(), joins them in order into dir/name, and saves that file as a download.
 * Segments already fetched are kept across a pause, so a resumed task only fetches the rest.
 */
public class M3u8Cache {
    private static final String TAG = "M3u8Cache";

    public final WebDownloadInfo info;
    public String dir;
    /**
     * The setter clamps this to at least 1. The pool uses the smaller of threadCount and the
     * segment count.
     */
    public int threadCount = 1;
    /**
     * Extra attempts per segment after the first one: 0 means one try, 2 means up to three tries.
     */
    public int retryCount;
    public long timeoutMillisecond = 10000L;
    /**
     * Milliseconds between progress reports while start waits on one segment's future.
     */
    public long interval = 1000L;
    public final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean paused;
    public volatile boolean canceled;

    public M3u8Cache(WebDownloadInfo info) {
        this.info = info;
    }

    public static File getM3u8CacheDir() {
        File cacheDir = new File(CommonFileUtil.getExternalCacheDir(), "m3u8");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeoutMillisecond(long timeoutMillisecond) {
        this.timeoutMillisecond = timeoutMillisecond;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void pauseDownload() {
        paused = true;
        info.setDownload_state(14);
    }

    public void cancelDownload() {
        canceled = true;
        info.setCancelTask();
    }

    /**
     * Runs the whole download on the calling thread; the listeners hear start, progress every
     * interval ms, then complete or error. A pause or cancel ends it quietly.
     */
    public void start() {
        // Both flags are reset, so a task that was paused or canceled can be started again on the
        // same object.
        paused = false;
        canceled = false;
        info.startDownload();
        for (DownloadListener2 listener : listeners) {
            listener.start(info);
        }
        // The same url gives the same MD5 and so the same folder, which is how segments fetched by
        // an earlier run are found again.
        File segmentDir = new File(getM3u8CacheDir(), Md5Utils.string2MD5(info.getUrl()));
        ExecutorService pool = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMillisecond, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMillisecond, TimeUnit.MILLISECONDS).build();
            // The playlist is read before the pool starts. Its failure, like an empty list,
            // reaches the catch as an error.
            List<String> segments = readSegments(client, info.getUrl());
            if (segments.isEmpty()) {
                throw new IOException("no segments in " + info.getUrl());
            }
            segmentDir.mkdirs();
            int total = segments.size();
            AtomicInteger done = new AtomicInteger();
            // For example, threadCount 4 with 3 segments gives 3 threads.
            pool = Executors.newFixedThreadPool(Math.min(threadCount, total));
            List<Future<?>> futures = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                // The name i.ts fixes the join order, no matter which thread finishes first.
                File part = new File(segmentDir, i + ".ts");
                String url = segments.get(i);
                futures.add(pool.submit(() -> {
                    fetchSegment(client, url, part);
                    done.incrementAndGet();
                    return null;
                }));
            }
            // Futures are awaited in submit order. A slow segment 0 holds up the loop even when
            // later segments are done, but progress reports still come every interval.
            for (Future<?> future : futures) {
                while (true) {
                    try {
                        // A failed segment throws ExecutionException here, which leaves the loop
                        // for the catch and ends the whole download.
                        future.get(interval, TimeUnit.MILLISECONDS);
                        break;
                    } catch (java.util.concurrent.TimeoutException e) {
                        report(done.get(), total);
                    }
                }
                // The flags are checked only after a future completes. fetchSegment also stops its
                // retries when either flag is set.
                if (paused || canceled) {
                    break;
                }
            }
            // A cancel deletes the segments fetched so far. A pause keeps them for the next start.
            if (canceled) {
                deleteDir(segmentDir);
                return;
            }
            if (paused) {
                return;
            }
            // A final 100% report, because the wait loop reports only on timeouts.
            report(total, total);
            File joined = new File(dir, info.getName());
            try (OutputStream out = new FileOutputStream(joined)) {
                for (int i = 0; i < total; i++) {
                    // Appends each segment to the open stream in index order. A missing segment
                    // file throws, and the run fails.
                    Files.copy(new File(segmentDir, i + ".ts").toPath(), out);
                }
            }
            // The segments are removed before saving, so if saveAudio fails the next start fetches
            // them all again.
            deleteDir(segmentDir);
            info.setTotalSize(joined.length());
            info.setDownloadSize(joined.length());
            Uri uri = AudioFileUtil.saveAudio(joined, info.getName());
            if (uri == null) {
                // A null uri becomes an error, so listeners hear error instead of complete.
                throw new IOException("movie file failure");
            }
            info.setUri(uri);
            info.setPath(AudioFileUtil.getFilePathFromUri(uri, ""));
            info.downloadSuccess();
            for (DownloadListener2 listener : listeners) {
                listener.complete(info);
            }
        } catch (Throwable e) {
            // Errors caused by a pause or cancel, such as interrupted fetches, end the run with no
            // downloadFailure and no listener call.
            if (paused || canceled) {
                return;
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError(TAG, "m3u8 download failed e=" + e);
            }
            info.downloadFailure();
            // Unwraps the ExecutionException from future.get, so listeners see the segment's own
            // exception.
            Throwable cause = e instanceof java.util.concurrent.ExecutionException && e.getCause() != null ? e.getCause() : e;
            for (DownloadListener2 listener : listeners) {
                listener.error(info, cause);
            }
        } finally {
            if (pool != null) {
                // Interrupts fetches still running, for example after a pause or after a segment
                // has failed.
                pool.shutdownNow();
            }
        }
    }

    private void report(int current, int total) {
        // Progress counts segments, not bytes: 37 of 200 gives 18.5.
        float percentage = current * 100f / total;
        info.setProgress(percentage);
        for (DownloadListener2 listener : listeners) {
            listener.downloading(info, current, total, percentage);
        }
    }

    /**
     * The segment urls of a media playlist, relative ones resolved against the playlist's url.
     */
    private List<String> readSegments(OkHttpClient client, String playlistUrl) throws IOException {
        String text = new String(get(client, playlistUrl), "UTF-8");
        List<String> segments = new ArrayList<>();
        String bestVariant = null;
        long bestBandwidth = -1;
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // The variant uri is the line right after this tag, and a tag without BANDWIDTH counts
            // as 0. Because the comparison is strict, the first of two variants with equal
            // bandwidth is kept.
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                long bandwidth = 0;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("BANDWIDTH=(\\d+)").matcher(line);
                if (m.find()) {
                    bandwidth = Long.parseLong(m.group(1));
                }
                // A tag on the last line has no uri after it, so it is skipped.
                if (i + 1 < lines.length && bandwidth > bestBandwidth) {
                    bestBandwidth = bandwidth;
                    bestVariant = lines[i + 1].trim();
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                // Any line that is not empty and not a comment is taken as a uri. In a master
                // playlist this also collects the variant uris, but that list is dropped once a
                // variant is chosen.
                segments.add(resolve(playlistUrl, line));
            }
        }
        if (bestVariant != null) {
            // Reads the chosen variant, resolved against this playlist's url. A variant that is
            // itself a master playlist goes one level deeper.
            return readSegments(client, resolve(playlistUrl, bestVariant));
        }
        return segments;
    }

    private static String resolve(String base, String ref) {
        // A relative ref replaces the last path part of the base, so a base ending in
        // /a/index.m3u8 with seg1.ts gives /a/seg1.ts on the same host. An absolute ref is kept as
        // it is.
        return java.net.URI.create(base).resolve(ref).toString();
    }

    private void fetchSegment(OkHttpClient client, String url, File part) throws IOException {
        // A part file that is not empty counts as done. Part files appear only through the rename
        // below, after a full write.
        if (part.exists() && part.length() > 0) {
            return;
        }
        IOException last = null;
        // Stops early on a pause or cancel. If that happens before any attempt, last stays null,
        // the method returns normally, and no part file is written.
        for (int attempt = 0; attempt <= retryCount && !paused && !canceled; attempt++) {
            try {
                byte[] bytes = get(client, url);
                // Written to .part first and then renamed, so an interrupted write never leaves an
                // i.ts that the existence check above would accept.
                File tmp = new File(part.getPath() + ".part");
                Files.write(tmp.toPath(), bytes);
                if (!tmp.renameTo(part)) {
                    throw new IOException("rename failed " + part);
                }
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        if (last != null) {
            // After retryCount + 1 failures, the last IOException propagates to the future.
            throw last;
        }
    }

    private byte[] get(OkHttpClient client, String url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        // The cookie and referer stored on the download are sent with the playlist requests and
        // with every segment request.
        if (!TextUtils.isEmpty(info.getCookie())) {
            builder.header("Cookie", info.getCookie());
        }
        if (!TextUtils.isEmpty(info.getReferer())) {
            builder.header("Referer", info.getReferer());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The whole playlist or segment is held in memory before being returned.
            return response.body().bytes();
        }
    }

    private static void deleteDir(File folder) {
        // Deletes only the files directly inside the folder, then the folder itself; the segment
        // folder holds nothing but files.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }
}
