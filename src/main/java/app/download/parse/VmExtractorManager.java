/*
 * Runs link extraction for download infos one at a time on a background worker. addTask answers at
 * once for already-parsed infos; otherwise it records the info and listener by file id, queues the
 * id and calls ensureStart, which launches a worker only when the running flag is clear. The
 * worker takes ids in order, extracts each info not canceled, then drops it from the pending map.
 * Extraction tries the native parser unless the JS path is forced. It falls back to the JS parser,
 * which the worker blocks on, and ends by taking the listener out and calling onSuccess or
 * onError.
 */
package app.download.parse;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.ralriren.db.AppDatabase;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.WebDownloadInfo;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import app.download.youtube.YtbExtractorManager;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VM 解析请求，目前逻辑是串行请求
 */
public class VmExtractorManager {
    public static VmExtractorManager instance;

    public static VmExtractorManager getInstance() {
        if (instance == null) {
            instance = new VmExtractorManager();
        }
        return instance;
    }

    private VmExtractorManager() {
    }

    // 待解析任务
    public LinkedHashMap<String, WebDownloadInfo> pendingInfos = new LinkedHashMap<>();
    // 解析监听
    public LinkedHashMap<String, ExtractListener> parseListeners = new LinkedHashMap<>();
    // 解析队列
    public LinkedBlockingQueue<String> parseQueue = new LinkedBlockingQueue<>();

    /**
     * True while a worker loop is scheduled or running; compareAndSet in ensureStart keeps a
     * second loop from starting.
     */
    public AtomicBoolean running = new AtomicBoolean();
    public static String TAG = "VMExtractorManager";

    /**
     * Parsed link with its type, size and duration; duration stays 0 with the three-argument
     * constructor, which the JS path uses.
     */
    public static class ParseResult {
        public String url;
        public String type;
        public long size;
        public long duration;

        public ParseResult() {
        }

        public ParseResult(String url, String type, long size) {
            this.url = url;
            this.type = type;
            this.size = size;
        }

        public ParseResult(String url, String type, long size, long duration) {
            this.url = url;
            this.type = type;
            this.size = size;
            this.duration = duration;
        }
    }

    /**
     * Keyed by file id: calling again for an id already pending does not queue it twice but
     * replaces its listener, so only the latest listener is notified.
     */
    public void addTask(WebDownloadInfo ytbInfo, ExtractListener listener) {
        String thid = ytbInfo.getFile_id();
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "addTask-------th_id=" + thid + ",isParsed=" + ytbInfo.isParsed() + ",containsKey=" + pendingInfos.containsKey(thid));
        }
        //如果已经解析完成,直接返回
        if (ytbInfo.isParsed()) {
            // An already-parsed info skips the queue; any stale pending entry and listener are
            // dropped and the listener runs on the caller's thread.
            synchronized (this) {
                pendingInfos.remove(thid);
                parseListeners.remove(thid);
            }
            if (listener != null) {
                listener.onSuccess(ytbInfo);
            } else if (LogUtils.debugEnabled) {
                Log.e(TAG, "no task-------");
            }
            return;
        }
        synchronized (this) {
            if (!pendingInfos.containsKey(thid)) {
                pendingInfos.put(thid, ytbInfo);
                parseQueue.add(thid);
            }
            if (listener != null) {
                parseListeners.put(thid, listener);
            }
        }
        ensureStart();
    }

    /**
     * Polls ids until one still has a pending info; empty ids and ids whose info was removed by
     * removeTask are thrown away, and null means the queue is empty.
     */
    private synchronized WebDownloadInfo findNextNeedParseTask() {
        String willParseFileId;
        WebDownloadInfo info = null;
        while (info == null && (willParseFileId = parseQueue.poll()) != null) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError(TAG, "findNextNeedParseTask willParseFileId=" + willParseFileId
                        + ",get=" + pendingInfos.get(willParseFileId));
            }
            if (!TextUtils.isEmpty(willParseFileId)) {
                info = pendingInfos.get(willParseFileId);
            }
        }
        return info;
    }

    /**
     * Removes as well as returns the listener, so each result reaches a listener at most once.
     */
    private synchronized ExtractListener takeListener(String fileId) {
        return parseListeners.remove(fileId);
    }

    public void ensureStart() {
        if (running.compareAndSet(false, true)) {
            AppExecutors.getInstance().parseYtIO().execute(() -> {
                try {
                    while (true) {
                        WebDownloadInfo next = findNextNeedParseTask();
                        if (next == null) {
                            break;
                        }
                        // Canceled infos are not extracted and no listener is called for them; the
                        // info leaves the pending map either way.
                        if (!next.isCancelTask()) {
                            extractContent(next);
                        }
                        synchronized (this) {
                            // Removing only after extraction means addTask for the same id during
                            // extraction swaps the listener instead of queuing a repeat.
                            pendingInfos.remove(next.getFile_id());
                        }
                    }
                } finally {
                    // The flag is cleared before the queue check, so an id added after the loop
                    // saw an empty queue still gets a worker, from here or from its own addTask.
                    running.set(false);
                    if (!parseQueue.isEmpty()) {
                        ensureStart();
                    }
                }
            });
        }
    }

    private void extractContent(WebDownloadInfo ytbInfo) {
        try {
            // No network ends extraction with NoInternetException, which the catch below reports
            // to the listener.
            if (MobileDataType.isNetWorkNotAvailable()) {
                throw new NoInternetException();
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, " extractContent-2-useJavaParse=" + VimeoUtils.useJavaParse());
            }
            // The JS parser is used directly when the parse type from YtbExtractorManager is 1 or
            // Java parsing is off; otherwise it is the fallback for an empty native result.
            if (YtbExtractorManager.getParseType() == 1 || !VimeoUtils.useJavaParse()) {
                useJsParse(ytbInfo);
                return;
            }
            String downloadUrl = VimeoUtils.extractorDownloadUrl(ytbInfo.getFile_id(), ytbInfo.isMv(), ytbInfo);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, " extractContent--downloadUrl=" + downloadUrl + ",getTotalSize=" + ytbInfo.getTotalSize());
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                useJsParse(ytbInfo);
            } else {
                //java 解析成功
                ytbInfo.setUrl(downloadUrl);
                // A native result counts as parsed with type m-api; the size saved is whatever
                // total size the info already held.
                ytbInfo.setParsed(true);
                ytbInfo.setParseType("m-api");
                parsingSuccessListener(ytbInfo);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, " extractContent--e-", e);
            }
            // Any throwable from the checks or parsers is reported to the listener's onError.
            parsingErrorListener(ytbInfo, e);
        }
    }

    private void parsingErrorListener(WebDownloadInfo info, Throwable e) {
        ExtractListener parseListener = takeListener(info.getFile_id());
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "parsingErrorListener parseListener=" + parseListener +
                    ",getFile_id=" + info.getFile_id()
            );
        }
        if (parseListener != null) {
            parseListener.onError(info, e);
        }
    }

    private void parsingSuccessListener(WebDownloadInfo info) {
        // Marks parsing finished and stores URL, parse type and size before the listener is taken
        // and called.
        WebDownloadService.parsedFinished(info.getId(), info.getUniqueKey());
        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                .updateDownloadingTask(info.getFile_id(), info.getParseType(), info.getUrl(), info.getTotalSize());
        ExtractListener parseListener = takeListener(info.getFile_id());
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "parsingSuccessListener parseListener=" + parseListener +
                    ",getFile_id=" + info.getFile_id()
            );
        }
        if (parseListener != null) {
            parseListener.onSuccess(info);
        }
    }

    private void useJsParse(WebDownloadInfo ytbInfo) throws Exception {
        // The worker thread's own monitor is the lock: callbacks set isFinished and notify under
        // it, and the loop below waits until the flag is set, which also covers a callback firing
        // before waiting starts.
        final Thread thread = Thread.currentThread();
        // js 解析
        ytbInfo.setParseType("js");
        // Holders for results written from the parser callbacks, which may run on another thread.
        final List<String> downloadUrl = new ArrayList<>();
        final AtomicBoolean isResultSuccess = new AtomicBoolean(false);
        final AtomicBoolean isFinished = new AtomicBoolean(false);
        final Throwable[] errorResult = {null};
        new VimeoJsParser(new JsParseCallback() {
            @Override
            public void onSuccess(String success, String cookie) {
                if (success != null) {
                    downloadUrl.add(success);
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "jsParseSuccess--onSuccess downloadUrl=" + success + ",hasCookie=" + (cookie != null));
                }
                ytbInfo.setCookie(cookie);
                isResultSuccess.set(true);
                synchronized (thread) {
                    isFinished.set(true);
                    thread.notify();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                errorResult[0] = throwable;
                isResultSuccess.set(false);
                synchronized (thread) {
                    isFinished.set(true);
                    thread.notify();
                }
            }
        }, ytbInfo.getFile_id(), ytbInfo.isMv(), "low").useJsParseVimUrl();
        synchronized (thread) {
            try {
                // An interrupt ends the wait early; unless success was already recorded, the error
                // branch then reports a failure.
                while (!isFinished.get()) {
                    thread.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        //解析成功的话地址会变化的。
        if (isResultSuccess.get()) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "jsParseSuccess--getUrl-" + ytbInfo.getUrl() +
                        "\nhasCookie=" + (ytbInfo.getCookie() != null));
            }
            jsParseSuccess(ytbInfo, downloadUrl);
        } else {
            // An error that is missing or has no message is replaced by a generic one, so onError
            // gets text.
            if (errorResult[0] == null || TextUtils.isEmpty(errorResult[0].getMessage())) {
                errorResult[0] = new Throwable("js extractor failure");
            }
            parsingErrorListener(ytbInfo, errorResult[0]);
        }
    }

    private void jsParseSuccess(WebDownloadInfo ytbInfo, List<String> ytbUrl) throws Exception {
        if (!ytbUrl.isEmpty()) {
            // Only the first URL is used; the type is mp4 when isMv is true and m4a otherwise, and
            // the size is the info's parsed content length.
            updateParsedEntry(new ParseResult(ytbUrl.get(0), ytbInfo.isMv() ? "mp4" : "m4a", ytbInfo.getParsedContentLength()), ytbInfo);
        }
        if (ytbUrl.isEmpty()) {
            parsingErrorListener(ytbInfo, new Exception("js extractor list is empty"));
        }
    }

    private void updateParsedEntry(ParseResult data, WebDownloadInfo ytbInfo) throws Exception {
        // An empty URL throws here, and the exception travels back to extractContent's catch to be
        // reported as an error.
        this.checkParsedUrl(data);
        ytbInfo.setUrl(data.url);
        ytbInfo.setTotalSize(data.size);
        ytbInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), ytbInfo.getTotalSize()));
        ytbInfo.setParsedDuration(data.duration);
        ytbInfo.setParsed(true);
        parsingSuccessListener(ytbInfo);
        WebDownloadService.parsedFinished(ytbInfo.getId(), ytbInfo.getUniqueKey());
    }

    private void checkParsedUrl(ParseResult data) throws Exception {
        if (data == null || TextUtils.isEmpty(data.url)) {
            throw new Exception("can find url---");
        }
    }

    /**
     * The id stays in parseQueue, and the worker later discards it because its info is gone; an
     * extraction already running still finishes but finds no listener.
     */
    public synchronized void removeTask(String th_id) {
        if (!TextUtils.isEmpty(th_id)) {
            pendingInfos.remove(th_id);
            parseListeners.remove(th_id);
        }
    }

}
