/*
 * Resolves playable download URLs for queued WebDownloadInfo tasks on a background worker and
 * hands each result to the listener registered for the task's file id. addTask records the task in
 * idTaskMap and queues its id, and ensureStart runs at most one worker loop at a time on the
 * parseYtIO executor, guarded by the parsing flag. For each task, extractContent checks the
 * network and the stored parse type, then tries the ytb-downloader client (VideoInfoClient), the
 * NewPipe StreamExtractor, or both in turn; on failure it can fall back to a JS extractor. On
 * success, updateParsedEntry writes the URL, size, name and parse type back into the task, then
 * notifies the listener, WebDownloadService and the download table. idTaskMap and parseListeners
 * are guarded by this instance's monitor, while pendingParseIds is a thread-safe queue.
 */
package app.download.youtube;


import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;

import net.rentarex.VideoRequestBuilder;

import app.download.parse.VimeoUtils;

import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.extractor.MediaFormat;
import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ContentNotSupportedException;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.exceptions.SignInConfirmNotBotException;
import com.ralriren.extractor.stream.AudioStream;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamType;
import com.ralriren.extractor.stream.VideoStream;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.ytb.NotSupportLiveException;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.ytparse.model.videos.formats.AudioFormat;
import com.ralriren.ytparse.model.videos.formats.VideoFormat;
import com.ralriren.ytparse.model.videos.formats.VideoWithAudioFormat;

import app.analytics.DataUnavailableEvent;
import app.analytics.EventPoster2;
import app.analytics.ExtractSongLinkEvent;
import app.analytics.YoutubeExtractLinkEvent;
import app.file.CommonFileUtil;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.StorageHelper;
import app.telmevia.VideoInfoClient;
import video.model.VideoData;
import model.VideoInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton reached through getInstance; all parse work for every task funnels through its one
 * worker loop.
 */
public class YtbExtractorManager {

    public static String TAG = "YTBExtractorManager";

    /**
     * Created lazily on the first getInstance call.
     */
    public static YtbExtractorManager instance;

    /**
     * Tasks waiting for or under parsing, keyed by file id. An entry is removed when its result is
     * delivered (takeListener), when its task is dropped as cancelled, or when addTask gets an
     * already-parsed task. Read and written only under this instance's lock, apart from debug
     * logging.
     */
    public LinkedHashMap<String, WebDownloadInfo> idTaskMap = new LinkedHashMap<>();
    /**
     * Holds at most one listener per file id, and a later addTask for the same id replaces the
     * earlier listener. The listener is removed when it is called, so each one receives at most
     * one callback.
     */
    public LinkedHashMap<String, ParseListener> parseListeners = new LinkedHashMap<>();
    /**
     * Ids waiting for the worker. An id is queued only when it is first put into idTaskMap, so
     * adding a task twice while it is pending does not parse it twice.
     */
    public LinkedBlockingQueue<String> pendingParseIds = new LinkedBlockingQueue<>();
    /**
     * True from the moment a worker loop is claimed until it exits. compareAndSet in ensureStart
     * keeps a second loop from starting.
     */
    public AtomicBoolean parsing = new AtomicBoolean();

    /**
     * Installs the holder's downloader into NewPipe only if none is set yet, so that extractorUrl
     * can fetch pages later.
     */
    private YtbExtractorManager() {
        if(NewPipe.getDownloader() == null){
            NewPipe.init(DownloaderHolder.getDownloader());
        }
    }

    /**
     * Creates the single instance on first use and returns the same one on later calls.
     */
    public static YtbExtractorManager getInstance() {
        if (instance == null) instance = new YtbExtractorManager();
        return instance;
    }

    /**
     * Registers a task and its listener by file id, then makes sure the worker is running. A task
     * already marked parsed is answered at once on the caller's thread and never queued.
     */
    public void addTask(WebDownloadInfo downloadInfo, ParseListener parseListener) {

        String th_id = downloadInfo.getFile_id();
        if(LogUtils.debugEnabled) LogUtils.logError(TAG, "addTask parse task-------" + downloadInfo.isParsed() + ",listener=" + parseListener + ",th_id=" + th_id+",containsKey="+idTaskMap.containsKey(th_id));
        // For a parsed task, any stale entry and listener for the id are dropped first. The
        // listener is then called directly, so an older listener stored for this id gets no
        // callback.
        if (downloadInfo.isParsed()) {
            synchronized (this) {
                idTaskMap.remove(th_id);
                parseListeners.remove(th_id);
            }
            if (parseListener != null) parseListener.onSuccess(downloadInfo);
            else {
                if(LogUtils.debugEnabled)  LogUtils.logError(TAG, "no task-------");
            }
            return;
        }
        synchronized (this) {
            // A duplicate id keeps the first WebDownloadInfo object and its queue position. Only
            // the listener is replaced.
            if (!idTaskMap.containsKey(th_id)) {
                idTaskMap.put(th_id, downloadInfo);
                pendingParseIds.add(th_id);
            }
            if (parseListener != null) parseListeners.put(th_id, parseListener);
        }
        // Called on every add, but it is cheap when a loop is already running because
        // compareAndSet fails.
        ensureStart();
    }

    /**
     * Starts the worker loop unless one already holds the parsing flag. The loop drains
     * pendingParseIds one id at a time and parses each task synchronously on the executor thread.
     */
    public void ensureStart() {
        if(LogUtils.debugEnabled) LogUtils.logError(TAG, "ensureStart parsing-------" + parsing.get());
        // Only the caller that flips the flag from false to true submits the loop, so parses never
        // run in parallel inside this manager.
        if (parsing.compareAndSet(false, true)) AppExecutors.getInstance().parseYtIO().execute(() -> {
            try {
                while (true) {
                    WebDownloadInfo downloadInfo = this.findNextNeedParseTask();
                    // A null also comes back for a queued id whose entry was removed after it was
                    // queued. The loop stops there, and the finally block restarts it if more ids
                    // are waiting.
                    if (downloadInfo == null) break;
                    if(LogUtils.debugEnabled) LogUtils.logError(TAG, "ensureStart parsing---downloadInfo----" + downloadInfo.getName());
                    // Cancellation is read once, before extraction. Cancelling during extraction
                    // does not stop the result from being delivered.
                    boolean cancelled = downloadInfo.isCancelTask();
                    if (!cancelled) {
                        extractContent(downloadInfo);
                    }
                    if(LogUtils.debugEnabled) LogUtils.logError(TAG, "ensureStart parsing--end-downloadInfo----" + downloadInfo+",idTaskMap="+idTaskMap.size());
                    // The entry is removed when the result is delivered. A repeated addTask for the
                    // same id during parsing therefore does not queue it a second time, and one after
                    // delivery queues it again. Cancelled tasks are dropped here without any listener
                    // callback.
                    if (cancelled) synchronized (this) {
                        // The identity check removes only this exact object, so a replacement task
                        // stored under the same id since then stays in the map.
                        if (idTaskMap.get(downloadInfo.getFile_id()) == downloadInfo) idTaskMap.remove(downloadInfo.getFile_id());
                    }
                }
            } finally {
                // The flag is cleared before the queue is checked again. An id added after the
                // loop's last poll, whose own ensureStart lost the compareAndSet, still gets
                // picked up by this restart.
                parsing.set(false);
                if (!pendingParseIds.isEmpty()) ensureStart();
            }
        });
    }

    /**
     * Detaches the task and its listener in one locked step, so one result reaches exactly one
     * listener. The map entry is removed only if it still holds this same object.
     */
    private synchronized ParseListener takeListener(WebDownloadInfo downloadInfo) {
        if (idTaskMap.get(downloadInfo.getFile_id()) == downloadInfo) idTaskMap.remove(downloadInfo.getFile_id());
        return parseListeners.remove(downloadInfo.getFile_id());
    }

    /**
     * Delivers success on the worker thread, with no switch to another thread. Nothing happens
     * when no listener was registered.
     */
    private void parsingSuccessListener(WebDownloadInfo downloadInfo) {
        ParseListener parseListener = takeListener(downloadInfo);
        if(LogUtils.debugEnabled) Log.e(TAG, "parsingSuccessListener parseListener=" + parseListener + ",getFile_id=" + downloadInfo.getFile_id() );
        if (parseListener != null) parseListener.onSuccess(downloadInfo);
    }

    /**
     * Delivers failure on the worker thread. It removes the task the same way as on success, so a
     * later addTask with the same id queues it again.
     */
    private void parsingErrorListener(WebDownloadInfo downloadInfo, Throwable e) {
        ParseListener parseListener = takeListener(downloadInfo);
        if(LogUtils.debugEnabled) Log.e(TAG, "parsingErrorListener parseListener=" + parseListener + ",getFile_id=" + downloadInfo.getFile_id());
        if (parseListener != null) parseListener.onError(downloadInfo, e);
    }

    /**
     * Runs one task from start to finish and always ends in a success or error callback, unless no
     * listener is registered. Failures of the in-process parsers are caught here and may be
     * retried through the JS extractor.
     */
    private void extractContent(WebDownloadInfo downloadInfo) {
        boolean isDataUnavailableException = false;
        try {
            String net = MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false);
            if(LogUtils.debugEnabled)Log.d(TAG, "extractContent getParseType=" + getParseType() + ",net=" +net);
            // A "0" network code ends the task with MxNoInternetException before any parser or
            // analytics event runs.
            if(TextUtils.equals(net,"0")){
                //no net
               parsingErrorListener(downloadInfo,new MxNoInternetException());
               return;
            }
            // A stored parse type outside the accepted set turns off parsing completely. The task
            // fails without analytics and without the JS fallback.
            if(notUseParse()){
               parsingErrorListener(downloadInfo,new Exception("not use parse---"));
               return;
            }
            // Any exception from parsing or from updateParsedEntry, including the missing-URL
            // check, lands in the catch block below.
            ParseResult parseResult = parseAndReturnUrl(downloadInfo);
            updateParsedEntry(parseResult,downloadInfo);
            return;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) Log.d(TAG, "extractContent exception", e);
            // URLs that start with the Vimeo web URL skip the analytics events and the JS fallback
            // and fail at once.
            if(downloadInfo.getUrl().startsWith(VimeoUtils.webUrl)){
                //vimeo
                parsingErrorListener(downloadInfo, e);
                return;
            }
            // These four exception types mark content that cannot be fetched, such as unavailable,
            // unsupported, bot-check or live streams. For these the JS fallback is skipped even
            // when it is enabled, and a DataUnavailableEvent is also posted.
            if (e instanceof ContentNotAvailableException || e instanceof ContentNotSupportedException
                    || e instanceof SignInConfirmNotBotException || e instanceof NotSupportLiveException) {
                isDataUnavailableException = true;
            }
            // With the default parse type 111, useJsPare is true, so an ordinary parser exception
            // goes to the JS path. With 110 it fails here instead.
            if(isDataUnavailableException||!useJsPare()) {
                //report the failure without falling back to the js parser
                EventPoster2.AppEventPoster.sendEvent(new ExtractSongLinkEvent(downloadInfo.getFile_id(), downloadInfo.getUrl(), e, downloadInfo.getDownloadFrom(), 0, "",  downloadInfo.isMv()?1:0, "download",downloadInfo.getParseType()));
                EventPoster2.ErrorEventPoster.sendEvent(new YoutubeExtractLinkEvent(downloadInfo.getFile_id(), downloadInfo.getUrl(), e));
                if (isDataUnavailableException) {
                    EventPoster2.ErrorEventPoster.sendEvent(new DataUnavailableEvent(downloadInfo.getFile_id(), downloadInfo.getName(), downloadInfo.getUrl()));
                }
                if(LogUtils.debugEnabled)  Log.d(TAG, " extractContent--e-"+e+",idTaskMap="+idTaskMap.size());
                parsingErrorListener(downloadInfo, e);
                return;
            }
            //fall back to the js parser
            try {
                // useJsParse reports its own results through the listeners. Anything it throws,
                // such as an exception from updateParsedEntry, is reported here as one error
                // callback.
                useJsParse(downloadInfo);
            } catch (Throwable t) {
                if (LogUtils.debugEnabled) Log.e(TAG, "useJsParse e", t);
                EventPoster2.ErrorEventPoster.sendEvent(new YoutubeExtractLinkEvent(downloadInfo.getFile_id(), downloadInfo.getUrl(), t));
                this.parsingErrorListener(downloadInfo, t);

            }
        }
    }

    /**
     * Turns a found URL into a finished task. Validates the URL, fills in size, parse type and
     * name, marks the task parsed, then notifies the listener, the download service, the stored
     * downloading task and analytics, in that order.
     */
    private void updateParsedEntry(ParseResult parseResult, WebDownloadInfo downloadInfo) throws Exception {

        checkParsedUrl(parseResult);

        // checkParsedUrl has already thrown for a null result or an empty URL, so the URL written
        // here is never empty.
        downloadInfo.setUrl(parseResult.url);
        if(LogUtils.debugEnabled) Log.e(TAG,"contentLength="+parseResult.contentLength+",getTotalSize="+downloadInfo.getTotalSize());
        // A known positive length is used as it is. Otherwise the length is fetched from the URL,
        // and a failed fetch gives 0.
        if(parseResult.contentLength>0){
            downloadInfo.setTotalSize(parseResult.contentLength);
        }else {
            downloadInfo.setTotalSize(fetchUrlContentLength(parseResult.url));
        }
        if(LogUtils.debugEnabled) Log.e(TAG,"contentLength getTotalSize="+downloadInfo.getTotalSize()+",parseType="+parseResult.parseType);
        // An empty parseType leaves whatever the parser already stored on the task. The no-arg
        // ParseResult built by the in-process parsers carries none.
        if (!TextUtils.isEmpty(parseResult.parseType)) {
             downloadInfo.setParseType(parseResult.parseType);
        }
        // Formats the byte count for display using the StorageHelper instance as the Android
        // context.
        downloadInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), downloadInfo.getTotalSize()));
        String currentExtension = CommonFileUtil.getNeedReplaceExtension(downloadInfo.getName());
        if(LogUtils.debugEnabled) Log.d(TAG, "getName=" + downloadInfo.getName() + ",getExtension=" + currentExtension + ",suffix=" + parseResult.extension);
        // String.replace swaps every occurrence of the returned text, not only a trailing one.
        // When nothing is returned, the name keeps its extension.
        if (!TextUtils.isEmpty(currentExtension)) {
            String newName = downloadInfo.getName().replace(currentExtension, "." + parseResult.extension);
            downloadInfo.setName(newName);
        }

        // Adds a fixed marker suffix, ".mvx" for video and ".mxx" for audio, once only. A name
        // that already ends with it is left alone, so parsing the same task again does not stack
        // suffixes.
        String dot = downloadInfo.isMv() ? ".mvx" : ".mxx";
        if (!downloadInfo.getName().endsWith(dot)) {
            downloadInfo.setName(downloadInfo.getName() + dot);
        }

        // The task is marked parsed before the listener runs. A later addTask with this object is
        // then answered at once instead of being queued.
        downloadInfo.setParsed(true);
        this.parsingSuccessListener(downloadInfo);
        WebDownloadService.parsedFinished(downloadInfo.getId(), downloadInfo.getUniqueKey());
        //更新下载表
        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updateDownloadingTask(downloadInfo.getFile_id(),downloadInfo.getParseType(), downloadInfo.getUrl(),downloadInfo.getTotalSize());

        // The same event type as the failure report, with a null error to mark a successful
        // extraction.
        EventPoster2.AppEventPoster.sendEvent(new ExtractSongLinkEvent(downloadInfo.getFile_id(), downloadInfo.getUrl(), null, downloadInfo.getDownloadFrom(), 0, "",  downloadInfo.isMv()?1:0, "download",downloadInfo.getParseType()));

    }

    /**
     * The accepted parse types read as three decimal digits: hundreds selects ytb-downloader, tens
     * selects NewPipe, and ones enables this JS fallback. So 1, 11, 101 and 111 return true, while
     * 10, 100 and 110 do not.
     */
    public static boolean useJsPare() {
        int parseType = getParseType();
        return parseType == 1 || parseType == 11 || parseType == 101 ||parseType==111;
    }

    /**
     * Accepts exactly the seven digit combinations handled by findCanDownloadVideoUrl and
     * findCanDownloadAudioUrl. Any other stored value, such as 0 or 5, makes extractContent fail
     * the task.
     */
    public static boolean notUseParse() {
        int parseType = getParseType();
        return parseType != 1 && parseType != 10 && parseType != 11 && parseType != 100 && parseType != 101
                && parseType != 110 && parseType != 111;
    }

    /**
     * Runs the asynchronous JS extractor and blocks the worker until its callback fires or 62
     * seconds pass. It then either finishes the task through jsParseSuccess or reports an error.
     */
    private void useJsParse(WebDownloadInfo downloadInfo) throws Exception {

        // Set before extraction so that events carry "js". setJsParseResultType may later narrow
        // it to "web-js" or "api-js".
        downloadInfo.setParseType("js");
        CountDownLatch latch = new CountDownLatch(1);
        List<ParsedItem> itemList = new ArrayList<>();
        List<ParsedItem> mxxItemList = new ArrayList<>();
        AtomicBoolean success = new AtomicBoolean(false);
        // One-element array, so the anonymous callback can hand the error back to this method.
        Throwable[] throwable = {null};

        JsExtractorYtbManager ytbJsExtractor = new JsExtractorYtbManager(new JsParseCallback() {
            @Override
            public void onSuccess(List<ParsedItem> extractorList, List<ParsedItem> list, String msg, String name, String author) {

                // extractorList feeds itemList, which becomes an "m4a" result, and list feeds
                // mxxItemList, which becomes an "mp4" result. Null lists are treated as empty.
                if (extractorList != null) itemList.addAll(extractorList);
                if (list != null) mxxItemList.addAll(list);

                // Artist is filled only when empty. The name is replaced whenever the extractor
                // returns a different non-empty one, before updateParsedEntry adjusts its
                // extension.
                if(TextUtils.isEmpty(downloadInfo.getArtist()))   downloadInfo.setArtist(author);
                if (!TextUtils.equals(downloadInfo.getName(), name) && !TextUtils.isEmpty(name)) {
                    downloadInfo.setName(name);
                }

                setJsParseResultType(msg, downloadInfo);
                success.set(true);
                latch.countDown();
            }

            @Override
            public void onError(Throwable e, String msg) {
                throwable[0] = e;
                setJsParseResultType(msg, downloadInfo);
                success.set(false);
                latch.countDown();
            }
        }, downloadInfo.getFile_id(), downloadInfo.getUrl(), downloadInfo.isMv() ? "video" : "audio",false,false);

        ytbJsExtractor.useThirdJsExtractorYtbUrl();
        try {

            // The boolean result and any interruption are ignored. If the callback has not run by
            // then, success is still false and the task fails with the generic message below.
            latch.await(62, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }
        if (success.get()) jsParseSuccess(downloadInfo, itemList, mxxItemList);
        else {
            // Makes sure the listener gets an error that has a message. A timeout, or an error
            // with an empty message, becomes "js extractor failure".
            if(throwable[0] == null || TextUtils.isEmpty(throwable[0].getMessage())) throwable[0] = new Throwable("js extractor failure");
            parsingErrorListener(downloadInfo, throwable[0]);
        }
    }

    /**
     * Uses only the first item and prefers itemList over mxxItemList. The content length comes
     * from the task's stored parsed length, and when that is 0 updateParsedEntry fetches it from
     * the URL.
     */
    private void jsParseSuccess(WebDownloadInfo downloadInfo, List<ParsedItem> itemList, List<ParsedItem> mxxItemList) throws Exception {
        if (!itemList.isEmpty()) {
            ParsedItem item = itemList.get(0);
            ParseResult parseResult = new ParseResult(item.getUrl(), "m4a", downloadInfo.getParsedContentLength(), downloadInfo.getParseType());
            this.updateParsedEntry(parseResult,downloadInfo);

        } else if (!mxxItemList.isEmpty()) {
            ParsedItem item = mxxItemList.get(0);
            ParseResult parseResult = new ParseResult(item.getUrl(), "mp4", downloadInfo.getParsedContentLength(), downloadInfo.getParseType());
            this.updateParsedEntry(parseResult,downloadInfo);
        }
        // Checked after the branches above, so it fires only when both lists are empty. A failure
        // inside updateParsedEntry propagates as an exception instead.
        if (itemList.isEmpty() && mxxItemList.isEmpty()) {
            parsingErrorListener(downloadInfo, new Exception("js extractor list is empty"));
        }
    }

    /**
     * Chooses the video or audio search from the task's isMv flag. Both return a ParseResult that
     * updateParsedEntry validates.
     */
    private ParseResult parseAndReturnUrl(WebDownloadInfo downloadInfo) throws Exception {
        if (downloadInfo.isMv()) {
            //===video
           return this.findCanDownloadVideoUrl(downloadInfo);
        } else {
            //===audio
            return this.findCanDownloadAudioUrl(downloadInfo);
        }
    }

    /**
     * Dispatches on the parse type digits. Type 1 throws at once so that extractContent goes
     * straight to JS. Types 10/11 use NewPipe, 100/101 use ytb-downloader, and 110/111 try
     * ytb-downloader and then NewPipe.
     */
    private ParseResult findCanDownloadVideoUrl(WebDownloadInfo downloadInfo) throws Exception {
        ParseResult parseResult = new ParseResult();
        // Collects the single reachable candidate chosen by checkParsedUrlCanDownload. Only the
        // ParseResult is returned to the caller.
        ArrayList<Pair2<String, String>> result = new ArrayList<>();
        int parseType = getParseType();
        // The exception is only a signal. Type 1 ends in useJsPare being true, so the catch block
        // in extractContent starts the JS path.
        if (parseType == 1) {
            throw new Exception("use js parse---");
        } else if (parseType == 10 || parseType == 11) {
            // The preference switch can turn NewPipe off even when the parse type selects it. The
            // thrown exception then goes to the JS-fallback decision.
            if (!PreferenceManager.getUseNewpipeParse()) throw new Exception("not use np parse");
            //====newpipe video--pars
            if(LogUtils.debugEnabled)Log.d(TAG, "parseUseNewpipe start-----");
            // Recorded before parsing so that failure events already carry "newpipe".
            downloadInfo.setParseType("newpipe");
            this.parseUseNewPipeFindVideo(downloadInfo,parseResult, result);
        } else if (parseType == 100||parseType==101) {
            if (!PreferenceManager.getUseYTDParse()) throw new Exception("not use ytd parse");
            //===ytb-downloader video--pars
            if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader start-----");
           this.parseUseYTDownloaderFindVideo(downloadInfo,parseResult, result);
        }else if (parseType == 110||parseType==111) {
            //===ytb-downloader video--pars, newpipe as fallback
            try {
                // Any exception from the ytb-downloader attempt, including this preference check,
                // moves on to NewPipe. Intermediate values stored on the task by that attempt are
                // not reset.
                if (!PreferenceManager.getUseYTDParse()) throw new Exception("not use ytd parse");
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader start-----");
               this.parseUseYTDownloaderFindVideo(downloadInfo,parseResult, result);
            } catch (Exception e) {
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader Exception", e);
                if (!PreferenceManager.getUseNewpipeParse()) throw new Exception("not use np parse");
                //====newpipe video--pars
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseNewpipe start-----");
                // Overwrites the "ytb-downloader" label that the failed attempt wrote.
                downloadInfo.setParseType("newpipe");
                this.parseUseNewPipeFindVideo(downloadInfo,parseResult, result);
            }
        }
        return parseResult;
    }

    /**
     * Audio counterpart of findCanDownloadVideoUrl, with the same parse type dispatch, preference
     * switches and ytb-downloader-then-NewPipe fallback for 110/111.
     */
    private ParseResult findCanDownloadAudioUrl(WebDownloadInfo downloadInfo) throws Exception {
        ParseResult parseResult = new ParseResult();
        ArrayList<Pair2<String, String>> result = new ArrayList<>();

        int parseType = getParseType();
        if (parseType == 1) {
            // Type 1 throws at once here as well, so the catch block in extractContent takes the
            // JS path.
            throw new Exception("use js parse---");
        } else if (parseType == 10 || parseType == 11) {
            if (!PreferenceManager.getUseNewpipeParse()) throw new Exception("not use np parse");
            //====newpipe audio--pars
            if(LogUtils.debugEnabled)Log.d(TAG, "parseUseNewpipe start-----");
            downloadInfo.setParseType("newpipe");
            this.parseUseNewPipeFindAudio(downloadInfo,parseResult, result);
        } else if (parseType == 100||parseType==101) {
            if (!PreferenceManager.getUseYTDParse()) throw new Exception("not use ytd parse");
            //===ytb-downloader audio--pars
            if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader start-----");
           this.parseUseYTDownloaderFindAudio(downloadInfo,parseResult, result);
        } else if (parseType == 110||parseType==111) {
            //===ytb-downloader audio--pars, newpipe as fallback
            try {
                // As in the video path, any ytb-downloader failure, including this switch, falls
                // through to NewPipe.
                if (!PreferenceManager.getUseYTDParse()) throw new Exception("not use ytd parse");
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader start-----");
               this.parseUseYTDownloaderFindAudio(downloadInfo,parseResult, result);
            } catch (Exception e) {
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseYTDownloader Exception", e);
                if (!PreferenceManager.getUseNewpipeParse()) throw new Exception("not use np parse");
                //====newpipe audio--pars
                if(LogUtils.debugEnabled)Log.d(TAG, "parseUseNewpipe start-----");
                downloadInfo.setParseType("newpipe");
                this.parseUseNewPipeFindAudio(downloadInfo,parseResult, result);
            }
        }
        return parseResult;
    }

    /**
     * Fetches video metadata through VideoInfoClient and picks one URL. First choice is a combined
     * format whose quality label equals the requested resolution exactly. Next is a separate mp4
     * video and audio pair from findResizeSolutionFiles. Last is the first combined format.
     * Missing or non-downloadable data leaves the candidate list empty, so
     * checkParsedUrlCanDownload throws "ytb-downloader not find video url".
     */
    private void parseUseYTDownloaderFindVideo(WebDownloadInfo downloadInfo, ParseResult parseResult, List<Pair2<String, String>> result) throws Exception {

        downloadInfo.setParseType("ytb-downloader");
        if(LogUtils.debugEnabled) Log.d(TAG, "parseUseYTDownloader video start videoId=" + downloadInfo.getFile_id()+",getResolution="+downloadInfo.getResolution());
        VideoInfoClient client = new VideoInfoClient();
        VideoData videoData = (VideoData) client.getVideoInfo(new VideoRequestBuilder(downloadInfo.getFile_id())).data();
       ArrayList<Pair2<String, String>> arrayList = new ArrayList<>();
        if (videoData != null && videoData.details() != null && videoData.details().isDownloadable()) {
            VideoInfo videoInfo = videoData.details();
            // The cover is filled only when the task has none.
            if(TextUtils.isEmpty(downloadInfo.getCoverUrl()))  downloadInfo.setCoverUrl(videoInfo.getThumbnailUrl());

            List<VideoWithAudioFormat> videoFormats = videoData.videoWithAudioFormats();
            VideoFormat videoWithAudioFormat = null;

            for (VideoFormat videoFormat : videoFormats) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseUseYTDownloader videoFormat extension=" + videoFormat.extension().value() + ",getXtags="+videoFormat.getXtags()+"，mimeType=" + videoFormat.mimeType() + "，duration=" + videoFormat.duration() + "，contentLength=" + videoFormat.contentLength()
                            + ",videoQuality=" + videoFormat.videoQuality() + ",type=" + videoFormat.type() + ",qualityLabel=" + videoFormat.qualityLabel() + "\nurl=" + videoFormat.url());
                }
                // Formats with any xtags are skipped in every selection here.
                if(!TextUtils.isEmpty(videoFormat.getXtags()))continue;
                // The loop does not break, so when several formats share the label, the last one
                // wins.
                if (TextUtils.equals(downloadInfo.getResolution(), videoFormat.qualityLabel())) {
                    videoWithAudioFormat = videoFormat;
                }
            }
            if (LogUtils.debugEnabled) Log.e(TAG, "parseUseYTDownloader videoWithAudioFormat=" + videoWithAudioFormat);
            String defSuffix = "mp4";
            if (videoWithAudioFormat == null) {
                boolean findResultWithResize=findResizeSolutionFiles(downloadInfo, videoData, defSuffix, arrayList);
                // The first combined format is used only when the resize search found nothing and
                // the list is not empty. Otherwise the candidate list stays empty and the check
                // below throws.
                if(!findResultWithResize&&!videoFormats.isEmpty()){
                    videoWithAudioFormat = videoFormats.get(0);
                    // Clears the audio URL so the task holds only this one format's URL.
                    downloadInfo.setAudioUrl("");
                    findDefaultVideoWithAudio(downloadInfo, videoWithAudioFormat, defSuffix, arrayList);
                }

            } else {
                findDefaultVideoWithAudio(downloadInfo, videoWithAudioFormat, defSuffix, arrayList);
            }
        }
        checkParsedUrlCanDownload(arrayList,result,"ytb-downloader","video",downloadInfo,parseResult);
    }

    /**
     * Collects audio candidates from ytb-downloader data in a set order and lets
     * checkParsedUrlCanDownload take the first reachable one. For m4a/mp3 with a requested "48K",
     * a bitrate of at most 100000 is appended and stops the scan. For "128K", a bitrate above
     * 100000 does the same. Other m4a/mp3 formats go to the front of the list, and any other
     * extension goes to the end.
     */
    private void parseUseYTDownloaderFindAudio(WebDownloadInfo downloadInfo, ParseResult parseResult, List<Pair2<String, String>> result) throws Exception {

        downloadInfo.setParseType("ytb-downloader");
        if(LogUtils.debugEnabled) Log.d(TAG, "parseUseYTDownloader find audio start videoId=" + downloadInfo.getFile_id());
        VideoInfoClient client = new VideoInfoClient();
        VideoData videoData = (VideoData) client.getVideoInfo(new VideoRequestBuilder(downloadInfo.getFile_id())).data();
        if(LogUtils.debugEnabled && videoData!=null) Log.d(TAG, "parseUseYTDownloader---video="+videoData.details());
        if(LogUtils.debugEnabled && videoData!=null && videoData.details()!=null) Log.d(TAG, "parseUseYTDownloader---title="+videoData.details().title()+",author="+videoData.details().author()+",getName="+downloadInfo.getName()+",getDownloadFrom="+downloadInfo.getDownloadFrom());
        List<Pair2<String, String>> arrayList = new ArrayList<>();
        Map<String, Long> formatLengths = new HashMap<>();
        if (videoData != null && videoData.details() != null && videoData.details().isDownloadable()) {
            VideoInfo videoInfo = videoData.details();
            if(TextUtils.isEmpty(downloadInfo.getArtist()))downloadInfo.setArtist(videoInfo.author());
            if(TextUtils.isEmpty(downloadInfo.getCoverUrl()))  downloadInfo.setCoverUrl(videoInfo.getThumbnailUrl());
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "parseUseYTDownloader getThumbnailUrl=" + videoInfo.getThumbnailUrl()+",author="+videoInfo.author());
            }
            for (AudioFormat audioFormat : videoData.audioFormats()) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseUseYTDownloader audioFormat extension=" + audioFormat.extension().value() + "，duration=" + audioFormat.duration() + "，contentLength="
                            + audioFormat.contentLength() + "\nurl=" + audioFormat.url());
                }
                String defSuffix = "m4a";
                // A missing extension counts as "m4a", and others are lower-cased before
                // comparison.
                String extension = audioFormat.extension() != null ? audioFormat.extension().value() : null;
                if (extension != null) extension = extension.toLowerCase(Locale.ROOT);
                else extension = defSuffix;
                // Only the first format with a positive duration sets it, divided by 1000, so
                // 215000 becomes 215.
                if (downloadInfo.getParsedDuration() == 0 && audioFormat.duration() > 0) {
                    downloadInfo.setParsedDuration(audioFormat.duration() / 1000);
                }
                // Lengths are keyed by URL, so the size of whichever candidate is finally chosen
                // can be looked up after the check below.
                if(audioFormat.contentLength() != null && audioFormat.contentLength() > 0) {
                    formatLengths.put(audioFormat.url(), audioFormat.contentLength());
                }
                if (TextUtils.equals(extension, "m4a")||TextUtils.equals(extension,"mp3")) {
                    if (LogUtils.debugEnabled) {
                        Log.e(TAG, "parseUseYTDownloader bitrate=" + audioFormat.bitrate() + ",getResolution=" + downloadInfo.getResolution());
                    }
                    if (audioFormat.bitrate()<=100_000&&TextUtils.equals(downloadInfo.getResolution(),"48K")) {
                        arrayList.add(new Pair2<>(audioFormat.url(), extension));
                        break;
                    }
                    if (audioFormat.bitrate()>100_000&&TextUtils.equals(downloadInfo.getResolution(),"128K")) {
                        arrayList.add(new Pair2<>(audioFormat.url(), extension));
                        break;
                    }
                    arrayList.add(0,new Pair2<>(audioFormat.url(), extension));
                } else {
                    arrayList.add(new Pair2<>(audioFormat.url(), extension));
                }

            }
        }
        this.checkParsedUrlCanDownload(arrayList,result,"ytb-downloader","audio",downloadInfo,parseResult);
        // Overrides the length copied by checkParsedUrlCanDownload. A URL with no recorded length
        // gives 0, which makes updateParsedEntry fetch the size.
        Long chosenLength = formatLengths.get(parseResult.url);
        downloadInfo.setParsedContentLength(parseResult.contentLength = chosenLength != null ? chosenLength : 0L);
    }

    /**
     * Uses the NewPipe StreamExtractor to pick a video URL. It fetches the page up to twice while
     * no combined streams come back, takes the first xtag-free stream whose resolution equals the
     * request, and otherwise hands over to getResizeResolutionVideoAndAudioFromNP.
     */
    private void parseUseNewPipeFindVideo(WebDownloadInfo downloadInfo, ParseResult parseResult, List<Pair2<String, String>> result) throws Exception {
        String curResolution = downloadInfo.getResolution();

        VideoStream videoStream = null;
        StreamExtractor streamExtractor = null;
        List<VideoStream> videoStreams = null;
        // The second pass runs only when the first returned an empty list. Live streams throw in
        // checkStreamExtractor on either pass, and after two empty results the empty list is kept.
        for (int index = 0; index < 2; index++) {
            streamExtractor = this.extractorUrl(downloadInfo.getUrl());
            this.checkStreamExtractor(streamExtractor);
            videoStreams = streamExtractor.getVideoStreams();
            if (!videoStreams.isEmpty()) {
                long length = streamExtractor.getLength();
                // NewPipe's length is stored as it comes, with no division.
                downloadInfo.setParsedDuration(parseResult.duration = length);
                break;
            }
        }

        if (LogUtils.debugEnabled) Log.d(TAG, "videoStream---size---" + videoStreams.size());
        for (VideoStream stream : videoStreams) {
            if(!TextUtils.isEmpty(stream.getXtags()))continue;
            // The first exact match wins here, unlike the ytb-downloader loop, which keeps the
            // last.
            if (TextUtils.equals(stream.getResolution(), curResolution)) {
                videoStream = stream;
                break;
            }
        }
        ArrayList<Pair2<String, String>> videoAndAudioResult = new ArrayList<>();
        if (videoStream == null) {
           getResizeResolutionVideoAndAudioFromNP(downloadInfo,curResolution, streamExtractor, videoAndAudioResult, videoStreams);
        } else {
            findDefaultVideoWithAudioFromNp(downloadInfo, curResolution, videoStream, videoAndAudioResult);
        }

        try {
            // Looking up the cover is optional; any failure is ignored so it cannot fail the task.
            if(TextUtils.isEmpty(downloadInfo.getCoverUrl()))downloadInfo.setCoverUrl(CoverUrlPicker.getCoverUrl(streamExtractor.getThumbnails()));
        } catch (Throwable ignored) {
        }
        this.checkParsedUrlCanDownload(videoAndAudioResult,result,"newpipe","video",downloadInfo,parseResult);
        
    }

    /**
     * Uses the NewPipe StreamExtractor to pick an audio URL, with the same two-try fetch and the
     * same front/back ordering as the ytb-downloader audio search. Here the bitrate threshold is
     * 50, so a stream at exactly 50 matches neither "48K" nor "128K" and goes to the front.
     */
    private void parseUseNewPipeFindAudio(WebDownloadInfo downloadInfo, ParseResult parseResult, List<Pair2<String, String>> result) throws Exception {

        StreamExtractor streamExtractor = null;
        List<AudioStream> audioStreams = null;
        for (int index = 0; index < 2; index++) {
            streamExtractor = this.extractorUrl(downloadInfo.getUrl());
            this.checkStreamExtractor(streamExtractor);
            audioStreams = streamExtractor.getAudioStreams();
            if (!audioStreams.isEmpty()) {
                long length = streamExtractor.getLength();
                parseResult.duration = length;
                break;
            }
        }

        if (LogUtils.debugEnabled) {
            for (AudioStream audioStream : audioStreams) {
                MediaFormat format = audioStream.getFormat();
                Log.d(TAG, "audioStreams---url---" + audioStream.getContent() + "\ngetFormatId=" + audioStream.getFormatId() + ",mimeType=" + (format != null ? format.mimeType : null) + ",getName=" + (format != null ? format.getName() : null) + ",getSuffix=" + (format != null ? format.getSuffix() : null)+",getAverageBitrate="+audioStream.getAverageBitrate());
            }
        }

        ArrayList<Pair2<String, String>> videoAndAudioResult = new ArrayList<>();

        try {
            // Artist and cover are filled only when empty. Errors from the extractor, or an empty
            // thumbnail list, are ignored.
            if(TextUtils.isEmpty(downloadInfo.getArtist()))   downloadInfo.setArtist(streamExtractor.getUploaderName());
        } catch (Throwable ignored) {
        }

        try {
            if(TextUtils.isEmpty(downloadInfo.getCoverUrl()))  downloadInfo.setCoverUrl(streamExtractor.getThumbnails().get(0).getUrl());
        } catch (Throwable ignored) {
        }


        for (AudioStream audioStream : audioStreams) {
            MediaFormat format = audioStream.getFormat();
            // A stream with no format is treated as "m4a".
            String suffix = format != null ? format.suffix.toLowerCase(Locale.ROOT) : "m4a";
            if (TextUtils.equals(suffix, "m4a")||TextUtils.equals(suffix,"mp3")) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseUseNP bitrate=" + audioStream.getBitrate() + ",getResolution=" + downloadInfo.getResolution());
                }
                if (audioStream.getBitrate()<50&&TextUtils.equals(downloadInfo.getResolution(),"48K")) {
                    videoAndAudioResult.add(new Pair2<>(audioStream.getContent(), suffix));
                    break;
                }
                if (audioStream.getBitrate()>50&&TextUtils.equals(downloadInfo.getResolution(),"128K")) {
                    videoAndAudioResult.add(new Pair2<>(audioStream.getContent(), suffix));
                    break;
                }
                videoAndAudioResult.add(0,new Pair2<>(audioStream.getContent(), suffix));
            } else {
                videoAndAudioResult.add(new Pair2<>(audioStream.getContent(), suffix));
            }

        }
        this.checkParsedUrlCanDownload(videoAndAudioResult,result,"newpipe","audio",downloadInfo,parseResult);
    }

    /**
     * Final guard before a result is applied: a null result or an empty URL is an error.
     */
    private void checkParsedUrl(ParseResult parseResult) throws Exception {

        if (parseResult == null || TextUtils.isEmpty(parseResult.url)) {
            throw new Exception("can find url---");
        }
    }

    /**
     * Tries candidates in list order and keeps the first URL that HttpHelper.checkUrlDownload
     * accepts. It copies that URL and extension, plus the task's parsed duration and length, into
     * parseResult. Throws "<type> not find <fileType> url" when there are no candidates, and
     * "<type> find <fileType> url can not access" when none is reachable.
     */
    private void checkParsedUrlCanDownload(List<Pair2<String, String>> videoAndAudioResult,final List<Pair2<String, String>> result,String type,String fileType,WebDownloadInfo downloadInfo,ParseResult parseResult) throws Exception {
        if (videoAndAudioResult.isEmpty()) {
            throw new Exception(type + " not find "+fileType+" url");
        }
        for (Pair2<String, String> pair2 : videoAndAudioResult) {
            if (!HttpHelper.checkUrlDownload(pair2.getKey())) continue;
            // At most one pair is added because of the break below. The emptiness check after the
            // loop therefore means no candidate was reachable.
            result.add(pair2);
            parseResult.url = pair2.getKey();
            parseResult.extension = pair2.getValue();
            parseResult.duration = downloadInfo.getParsedDuration();
            parseResult.contentLength=downloadInfo.getParsedContentLength();
            break;
        }
        if (result.isEmpty()) {
            throw new Exception(type + " find "+fileType+" url can not access");
        }
    }

    /**
     * Mutable carrier between the parse methods and updateParsedEntry. The parse methods fill it
     * in place through checkParsedUrlCanDownload.
     */
    public static class ParseResult {
        public String url;
        public String extension;
        /**
         * 0 means unknown, and updateParsedEntry then fetches the length from the URL.
         */
        public long contentLength;
        public long duration;
        /**
         * Set only by the four-argument constructor used on the JS path. When empty, the task
         * keeps the parse type it already has.
         */
        public String parseType;

        public ParseResult(){}

        public ParseResult(String url, String extension, long contentLength,String parseType) {
            this.url = url;
            this.extension = extension;
            this.contentLength = contentLength;
            this.parseType=parseType;
        }
    }

    /**
     * Looks for an adaptive mp4 video format near the requested resolution and, when that format
     * lacks audio, pairs it with an mp4 audio format by storing the audio URL on the task. Returns
     * true after adding the video URL. Returns false when no mp4 video matches, or when audio is
     * needed and there is no audio/mp4 format, so the caller falls back to a combined format.
     */
    private static boolean findResizeSolutionFiles(WebDownloadInfo downloadInfo, VideoData videoData, String defSuffix, List<Pair2<String, String>> arrayList) {
        List<VideoFormat> videoFormats = videoData.videoFormats();
        List<VideoFormat> matchVideoFormats = new ArrayList<>();
        List<VideoFormat> mp4VideoFormats = new ArrayList<>();
        String getResolution=downloadInfo.getResolution();
        for (VideoFormat videoFormat : videoFormats) {
            if(!TextUtils.isEmpty(videoFormat.getXtags()))continue;
            if (videoFormat.mimeType().startsWith("video/mp4")) {
                mp4VideoFormats.add(videoFormat);
                // A prefix match, so "720" matches labels such as "720p" and "720p60".
                if (!videoFormat.qualityLabel().startsWith(getResolution)) continue;
                matchVideoFormats.add(videoFormat);
            }
        }
        if(LogUtils.debugEnabled)Log.e(TAG,"matchVideoFormats="+matchVideoFormats.size()+",getResolution="+getResolution+",mp4VideoFormats="+mp4VideoFormats.size());
        // Steps up one tier when nothing matches: 360 goes to 480 and 720 goes to 1080. Any other
        // request leaves an empty prefix, which every label starts with, so all mp4 formats
        // qualify.
        if(matchVideoFormats.isEmpty()){
            String targetResolution="";
            if(!TextUtils.isEmpty(getResolution)){
                if(getResolution.contains("360")){
                    targetResolution="480";
                }else if(getResolution.contains("720")){
                    targetResolution="1080";
                }
            }
            for (VideoFormat mp4VideoFormat : mp4VideoFormats) {
                if(mp4VideoFormat.qualityLabel().startsWith(targetResolution)){
                    matchVideoFormats.add(mp4VideoFormat);
                }
            }
        }

        if (!matchVideoFormats.isEmpty()) {
            // prefer the first avc1 stream
            VideoFormat matchVideo = null;
            for (VideoFormat videoFormat : matchVideoFormats) {
                // Prefers the first avc1-coded stream, keeping list order, and otherwise takes the
                // first match.
                if (!videoFormat.mimeType().startsWith("video/mp4; codecs=\"avc1.")) continue;
                matchVideo = videoFormat;
                break;
            }
            if(LogUtils.debugEnabled) Log.e(TAG,"matchVideo="+matchVideo);
            if (matchVideo == null) matchVideo = matchVideoFormats.get(0);
            if(LogUtils.debugEnabled)Log.e(TAG, "parseUseYTDownloader matchVideo extension=" + matchVideo.extension().value() + "，mimeType=" + matchVideo.mimeType() + "，duration=" + matchVideo.duration() + "，contentLength=" + matchVideo.contentLength()
                    + ",videoQuality=" + matchVideo.videoQuality() + ",type=" + matchVideo.type() + ",qualityLabel=" + matchVideo.qualityLabel() + "\nurl=" + matchVideo.url());

            // A type without "audio/video" is treated as video-only, so a separate audio format is
            // picked and its URL stored on the task.
            if (!matchVideo.type().contains("audio/video")) {
                List<AudioFormat> audioFormats = videoData.audioFormats();

                List<AudioFormat> matchAudioFormats = new ArrayList<>();
                boolean hasAudioIsDefault = false;
                for (AudioFormat audioFormat : audioFormats) {
                    if (!audioFormat.mimeType().startsWith("audio/mp4")) continue;
                    if (!hasAudioIsDefault && audioFormat.isAudioIsDefault()) hasAudioIsDefault = true;
                    matchAudioFormats.add(audioFormat);
                }
                // Returns before the audio URL or any length is set, so the task is left as it
                // was.
                if(matchAudioFormats.isEmpty())return false;
                if (hasAudioIsDefault) {
                    // List.sort is stable, so default-audio formats move ahead of the rest while
                    // each group keeps its original order.
                    matchAudioFormats.sort((o1, o2) -> Boolean.compare(o2.isAudioIsDefault(), o1.isAudioIsDefault()));
                }
                AudioFormat matchAudio = null;
                for (AudioFormat matchAudioFormat : matchAudioFormats) {
                    // Prefers mp4a.40.2 audio, in the order after sorting, and otherwise takes the
                    // first format.
                    if (matchAudioFormat.mimeType().startsWith("audio/mp4; codecs=\"mp4a.40.2")) {
                        matchAudio = matchAudioFormat;
                        break;
                    }
                }
                if (matchAudio == null) matchAudio = matchAudioFormats.get(0);
                if(LogUtils.debugEnabled) Log.e(TAG,"matchAudio="+matchAudio);
                if(LogUtils.debugEnabled)Log.e(TAG, "parseUseYTDownloader matchAudio extension=" + matchAudio.extension().value() + "，mimeType=" + matchAudio.mimeType() + "，duration=" + matchAudio.duration() + "，contentLength=" + matchAudio.contentLength()
                        + ",videoQuality=" + matchAudio.audioQuality() + ",type=" + matchAudio.type() + ",qualityLabel=" + matchAudio.bitrate()  + "\nurl=" + matchAudio.url());
                downloadInfo.setAudioUrl(matchAudio.url());

                // The sum is stored only when no length was stored before, for example 30000000 +
                // 3000000 = 33000000. Missing sizes count as 0, and a non-zero earlier value is
                // reset to 0.
                if(downloadInfo.getParsedContentLength() == 0)    downloadInfo.setParsedContentLength((matchVideo.contentLength() == null ? 0 : matchVideo.contentLength()) + (matchAudio.contentLength() == null ? 0 : matchAudio.contentLength()));
                else downloadInfo.setParsedContentLength(0);

            }else {
                if(downloadInfo.getParsedContentLength() == 0)  downloadInfo.setParsedContentLength(matchVideo.contentLength() == null ? 0 : matchVideo.contentLength());
                else downloadInfo.setParsedContentLength(0);

            }
            // Lower-cased extension, or "mp4" when the format has none.
            String extension = (matchVideo.extension() != null && matchVideo.extension().value() != null) ? matchVideo.extension().value().toLowerCase(Locale.US) : defSuffix;
            // Only a duration not yet set is filled, divided by 1000.
            if (downloadInfo.getParsedDuration() == 0 && matchVideo.duration() > 0) {
                downloadInfo.setParsedDuration(matchVideo.duration() / 1000);
            }
            arrayList.add(new Pair2<>(matchVideo.url(), extension));
            return true;
        }
        return false;
    }

    /**
     * NewPipe fallback when no combined stream has the exact resolution. It picks an MPEG_4
     * video-only stream at that resolution, or at the next tier up. Failing that, it takes the
     * first combined stream, or else the first MPEG_4 video-only stream. A video-only pick is
     * paired with the first M4A audio stream, and without one no candidate is added.
     */
    private static void getResizeResolutionVideoAndAudioFromNP(WebDownloadInfo downloadInfo,String getResolution, StreamExtractor streamExtractor, List<Pair2<String, String>> result, List<VideoStream> videoStreams) throws ExtractionException {
        List<VideoStream> mp4VideoStreams = new ArrayList<>();
        String upResolution = "";
        VideoStream matchResolutionVideoOnly = null;
        List<VideoStream> videoOnlyStreams = streamExtractor.getVideoOnlyStreams();
        for (VideoStream stream : videoOnlyStreams) {
            if(stream.getFormat()!= MediaFormat.MPEG_4 )continue;
            mp4VideoStreams.add(stream);
            // Stops at the first exact match. Until then every MPEG_4 stream seen is collected for
            // the step-up search.
            if (TextUtils.equals(stream.getResolution(), getResolution)) {
                matchResolutionVideoOnly = stream;
                if (LogUtils.debugEnabled) Log.d(TAG, "videoStream---getFormat---" + stream.getFormat() + ",resolution=" + getResolution + ",getResolution=" + stream.getResolution());
                break;
            }
        }
        if (LogUtils.debugEnabled) Log.d(TAG, "videoOnlyStreams---size---" + videoOnlyStreams.size() + ",matchResolutionVideoOnly=" + matchResolutionVideoOnly + ",resolution=" + getResolution+",mp4Videos="+mp4VideoStreams.size());
        // Same tier rule as findResizeSolutionFiles: 360 goes to 480, 720 goes to 1080, and
        // otherwise the empty prefix matches the first mp4 stream.
        if (matchResolutionVideoOnly == null&&!mp4VideoStreams.isEmpty()) {
            if (!TextUtils.isEmpty(getResolution)) {
                if (getResolution.contains("360")) {
                    upResolution = "480";
                } else if (getResolution.contains("720")) {
                    upResolution = "1080";
                }
            }
            for (VideoStream stream : mp4VideoStreams) {
                if(stream.getResolution().startsWith(upResolution)){
                    matchResolutionVideoOnly = stream;
                    if (LogUtils.debugEnabled) Log.d(TAG, "videoStream---getFormat---" + matchResolutionVideoOnly.getFormat() + ",upResolution=" + upResolution + ",getResolution=" + stream.getResolution());
                    break;
                }
            }

        }

        // A combined stream is preferred over a video-only stream of unmatched resolution.
        if(matchResolutionVideoOnly==null){
            if(!videoStreams.isEmpty()){
                matchResolutionVideoOnly=videoStreams.get(0);
            }else if(!mp4VideoStreams.isEmpty()){
                matchResolutionVideoOnly=mp4VideoStreams.get(0);
            }
        }

        if (matchResolutionVideoOnly != null) {


            Log.d(TAG, "matchResolutionVideoOnly=" + matchResolutionVideoOnly + ",isVideoOnly=" + matchResolutionVideoOnly.isVideoOnly());
            if (matchResolutionVideoOnly.isVideoOnly()) {
                List<AudioStream> audioStreams = getAudioStreams(streamExtractor);
                AudioStream audioStream = null;
                // getAudioStreams puts default-audio streams first, so this picks the first M4A
                // stream in that order.
                for (AudioStream stream : audioStreams) {
                    if(stream.getFormat()!=MediaFormat.M4A)continue;
                    audioStream = stream;
                    if (LogUtils.debugEnabled)
                        Log.d(TAG, "audioStream---getFormat---" + stream.getFormat() + ",getQuality=" + stream.getQuality());
                    break;
                }

                if (audioStream != null) {

                    // Sizes come from each stream's ItagItem, and a missing item counts as 0. The
                    // sum is stored as the expected total download size.
                    long itagItem = matchResolutionVideoOnly.getItagItem() != null ? matchResolutionVideoOnly.getItagItem().getContentLength() : 0;
                    long audioStreamItagItem = audioStream.getItagItem() != null ? audioStream.getItagItem().getContentLength() : 0;

                    if (LogUtils.debugEnabled)
                        Log.d(TAG, "audioStream---videoContentLength=" + itagItem+",audioContentLength="+audioStreamItagItem);
                    downloadInfo.setParsedContentLength(itagItem + audioStreamItagItem);

                    downloadInfo.setAudioUrl(audioStream.getContent());
                    MediaFormat format = matchResolutionVideoOnly.getFormat();
                    result.add(new Pair2<>(matchResolutionVideoOnly.getContent(), format != null ? format.suffix : "mp4"));
                }
            } else {
                // A combined stream needs no audio track, so its own length is used and the audio
                // URL is cleared.
                long itagItem = matchResolutionVideoOnly.getItagItem() != null ? matchResolutionVideoOnly.getItagItem().getContentLength() : 0;
                downloadInfo.setParsedContentLength(itagItem);
                downloadInfo.setAudioUrl("");
                MediaFormat format = matchResolutionVideoOnly.getFormat();
                result.add(new Pair2<>(matchResolutionVideoOnly.getContent(), format != null ? format.suffix : "mp4"));
            }

        }

        if(matchResolutionVideoOnly==null&&!videoStreams.isEmpty()){
            VideoStream stream = videoStreams.get(0);
            findDefaultVideoWithAudioFromNp(downloadInfo, getResolution, stream, result);
        }

    }

    /**
     * Records a single combined NewPipe stream as the candidate. Its ItagItem length, or 0 when
     * there is none, overwrites the task's parsed length, and the suffix is lower-cased with "mp4"
     * as the default.
     */
    private static void findDefaultVideoWithAudioFromNp(WebDownloadInfo downloadInfo, String getResolution, VideoStream stream, List<Pair2<String, String>> result) {
        MediaFormat format = stream.getFormat();
        String suffix = format != null ? format.suffix.toLowerCase(Locale.US) : "mp4";
        long videoContentLength = stream.getItagItem() != null ? stream.getItagItem().getContentLength() : 0;
        if(LogUtils.debugEnabled)Log.d(TAG, "audioStream---videoContentLength=" + videoContentLength);
        downloadInfo.setParsedContentLength(videoContentLength);

        if (LogUtils.debugEnabled)
            Log.d(TAG, "videoStream---suffix---" + suffix + ",resolution=" + getResolution + ",getResolution=" + stream.getResolution());
        result.add(new Pair2<>(stream.getContent(), suffix));
    }

    /**
     * Records a single ytb-downloader format as the candidate. Duration is filled only when unset,
     * divided by 1000. The length is taken only when no length was stored before and the format's
     * own is positive. In every other case it becomes 0, so a stored 5000000 is cleared and
     * updateParsedEntry fetches the size.
     */
    private static void findDefaultVideoWithAudio(WebDownloadInfo downloadInfo, VideoFormat videoWithAudioFormat, String defSuffix, List<Pair2<String, String>> arrayList) {
        String extension;
        extension = (videoWithAudioFormat.extension() != null && videoWithAudioFormat.extension().value() != null) ? videoWithAudioFormat.extension().value().toLowerCase(Locale.US) : defSuffix;
        if (downloadInfo.getParsedDuration() == 0 && videoWithAudioFormat.duration() > 0) {
            downloadInfo.setParsedDuration(videoWithAudioFormat.duration() / 1000);
        }
        if(downloadInfo.getParsedContentLength() == 0 && videoWithAudioFormat.contentLength() != null && videoWithAudioFormat.contentLength() > 0){
            downloadInfo.setParsedContentLength(videoWithAudioFormat.contentLength());
        }else {
            downloadInfo.setParsedContentLength(0);
        }
        arrayList.add(new Pair2<>(videoWithAudioFormat.url(), extension));
    }


    /**
     * Rejects video and audio live streams. extractContent counts NotSupportLiveException as
     * unavailable data, so no JS retry follows.
     */
    private void checkStreamExtractor(StreamExtractor streamExtractor) throws NotSupportLiveException, ParsingException {
        if (streamExtractor.getStreamType() == StreamType.LIVE_STREAM || streamExtractor.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
            throw new NotSupportLiveException();
        }
    }

    /**
     * Builds an extractor from NewPipe service 0 and fetches the page before returning, since the
     * stream getters read from the fetched page. Network or extraction errors propagate to the
     * caller.
     */
    private StreamExtractor extractorUrl(String url) throws ExtractionException, IOException {
        final StreamExtractor extractor = NewPipe.getService(0).getStreamExtractor(url);
        extractor.fetchPage();
        return extractor;
    }

    /**
     * Asks the downloader for the URL's size. Any exception is swallowed and gives 0, so
     * updateParsedEntry can still finish with an unknown size.
     */
    private long fetchUrlContentLength(String url) {
        long contentLength = 0;
        try {
            contentLength = DownloaderHolder.getInstance().getContentLength(url);
            if(LogUtils.debugEnabled) Log.e(TAG,"contentLength="+contentLength);
        } catch (Exception e) {
            if(LogUtils.debugEnabled) Log.e(TAG,"contentLength e="+e);
        }
        return contentLength;
    }

    /**
     * Non-blocking: poll returns null on an empty queue, which ends the worker loop. A queued id
     * whose task was removed in the meantime also gives null.
     */
    private WebDownloadInfo findNextNeedParseTask() {
        String willParseFileId = pendingParseIds.poll();
        if (LogUtils.debugEnabled)
            LogUtils.logError(TAG, "findNextNeedParseTask willParseFileId=" + willParseFileId + ",get=" + idTaskMap.get(willParseFileId));
        if (TextUtils.isEmpty(willParseFileId)) return null;
        synchronized (this) {
            return idTaskMap.get(willParseFileId);
        }
    }

    /**
     * Stored under "js_parse_type" and read back by getJsParseType.
     */
    public static void setJsParseType(int type) {
        PreferenceManager.putIntV2("js_parse_type", type);
    }

    /**
     * Changes the parser used by tasks parsed afterwards, because each step reads getParseType
     * again.
     */
    public static void setParseType(int type) {
        PreferenceManager.putIntV2("yt_parse_type", type);
    }


    /**
     * Defaults to 111: ytb-downloader first, then NewPipe, then JS.
     */
    public static int getParseType() {
        return PreferenceManager.getIntV2("yt_parse_type", 111);
    }

    public static int getJsParseType() {
        return PreferenceManager.getIntV2("js_parse_type", 111);
    }

    /**
     * Reads the two parse types from a key-value map. Values are parsed as doubles and truncated,
     * so 111, "111" and 111.0 all store 111, and 110.7 stores 110. A value that fails to parse is
     * ignored, and if "yt_parse_type" fails, "js_parse_type" is not applied either.
     */
    public static void setYtParseType(Map<String, Object> map) {
        try {
            if (map.containsKey("yt_parse_type")) {
                String valueOf = String.valueOf(map.get("yt_parse_type"));
                int i = (int) Double.parseDouble(valueOf);
                setParseType(i);
            }
            if (map.containsKey("js_parse_type")) {
                String valueOf = String.valueOf(map.get("js_parse_type"));
                int i = (int) Double.parseDouble(valueOf);
                setJsParseType(i);
            }

        } catch (Throwable ignored) {
        }
    }

    /**
     * Narrows the "js" label by the callback message's prefix: "web" gives "web-js" and "api"
     * gives "api-js". An empty or other message leaves "js".
     */
    private void setJsParseResultType(String msg, WebDownloadInfo downloadInfo) {

        if (!TextUtils.isEmpty(msg)) {
            if (msg.startsWith("web")) {
                downloadInfo.setParseType("web-js");
            } else if (msg.startsWith("api")) {
                downloadInfo.setParseType("api-js");
            }
        }
    }

    /**
     * Sorts the extractor's audio list so default-audio streams come first, and returns that same
     * list. Without any default stream the order is left as it is. Because the sort is stable,
     * streams keep their relative order within each group.
     */
    @NonNull
    private static List<AudioStream> getAudioStreams(StreamExtractor streamExtractor) throws ExtractionException {
        List<AudioStream> audioStreams = streamExtractor.getAudioStreams();
        for (AudioStream audioStream : audioStreams) {
            if (!audioStream.isAudioIsDefault()) continue;
            audioStreams.sort((o1, o2) -> Boolean.compare(o2.isAudioIsDefault(), o1.isAudioIsDefault()));
            break;
        }
        return audioStreams;
    }
}
