/*
 * Queues parse requests keyed by th_id and works out, on one background worker at a time, which
 * audio and video URLs each request can download. addTask stores the entity and listener in shared
 * maps and enqueues the id. ensureStart runs a worker that polls ids through findNextNeedParseTask
 * and calls extractContent for each one. extractContent picks a parser from
 * YtbExtractorManager.getParseType(): the NewPipe extractor, the VideoInfoClient path, or both in
 * turn. It falls back to the JS extractor unless the error is one of four content errors or JS
 * parsing is off. Candidate URLs are probed over HTTP, at most two reachable audio and two video
 * items are stored on the entity, and the listener is removed and notified once.
 */
package app.download.youtube;


import android.text.TextUtils;
import android.util.Log;

import net.rentarex.VideoRequestBuilder;

import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.extractor.MediaFormat;
import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ContentNotSupportedException;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.exceptions.SignInConfirmNotBotException;
import com.ralriren.extractor.services.ytb.ItagItem;
import com.ralriren.extractor.stream.AudioStream;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamType;
import com.ralriren.extractor.stream.VideoStream;
import com.ralriren.utils.download.DownloadFileInfo;
import com.ralriren.utils.download.ytb.NotSupportLiveException;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.ytparse.model.videos.formats.AudioFormat;
import com.ralriren.ytparse.model.videos.formats.VideoFormat;
import com.ralriren.ytparse.model.videos.formats.VideoWithAudioFormat;

import app.analytics.DataUnavailableEvent;
import app.analytics.EventPoster2;
import app.analytics.YoutubeExtractLinkEvent;
import app.file.CommonFileUtil;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.SettingsHelper;
import app.util.TextHelper;
import app.telmevia.VideoInfoClient;

import video.model.VideoData;
import model.VideoInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton. The entities, listeners and parseQueue maps are guarded by this
 * instance's monitor in addTask, findNextNeedParseTask and the listener helpers. The parse itself
 * runs outside that lock on an executor thread, so a slow network parse does not block new addTask
 * calls.
 */
public class ParseManager {

    /**
     * Tag used for every debug log line in this class; it does not match the class name.
     */
    public static String TAG = "ExtractorManager";
    //任务列表
    public LinkedHashMap<String, ParsedEntity> entities = new LinkedHashMap<>();
    //监听列表
    public LinkedHashMap<String, ParseListener> listeners = new LinkedHashMap<>();
    //等待队列
    public LinkedBlockingQueue<String> parseQueue = new LinkedBlockingQueue<>();
    //解析线程是否在运行
    public AtomicBoolean running;
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    public static ParseManager instance;

    /**
     * Lazily builds the manager on first use. Building it also sets up the NewPipe downloader, so
     * it must be called before any parse runs.
     */
    public static ParseManager getInstance() {
        if (instance == null) {
            instance = new ParseManager();
        }
        return instance;
    }

    /**
     * Creates the idle flag that ensureStart flips, and installs the shared downloader into
     * NewPipe. This must happen before extractorUrl can fetch pages.
     */
    private ParseManager() {
        running = new AtomicBoolean();
        // Only installs a downloader if none is registered yet, so one set up earlier elsewhere is
        // kept rather than replaced.
        if (NewPipe.getDownloader() == null) {
            NewPipe.init(DownloaderHolder.getDownloader());
        }
    }

    /**
     * 添加解析任务
     *
     * @param parseEntity 任务实体
     * @param parseListener    监听者
     */
    public synchronized void addTask(ParsedEntity parseEntity, ParseListener parseListener) {
        // th_id is the key for all three shared collections, so two entities with the same th_id
        // count as the same task.
        String th_id = parseEntity.getTh_id();
        if (LogUtils.debugEnabled)
            LogUtils.logError(TAG, "addTask parse task-------" + parseEntity.isParsed() + ",listener=" + parseListener
                    + ",th_id=" + th_id + ",containsKey=" + entities.containsKey(th_id));
        // An entity already marked parsed is answered at once on the caller's thread, and no
        // network work is done. Its map entries are dropped here. A th_id still waiting in
        // parseQueue then maps to no entity, and findNextNeedParseTask skips it.
        if (parseEntity.isParsed()) {//解析过直接返回
            entities.remove(th_id);
            listeners.remove(th_id);
            if (parseListener != null) {
                parseListener.onSuccess(parseEntity);
            } else {
                if (LogUtils.debugEnabled)
                    LogUtils.logError(TAG, "no task-------");
            }
            return;
        }
        // A duplicate add while the same th_id is still queued or parsing is not queued again. The
        // first entity object stays the one that gets parsed. Once the worker removes the id from
        // entities after extraction, the same th_id can be queued again.
        if (!entities.containsKey(th_id)) {//未加入过的任务才入队
            entities.put(th_id, parseEntity);
            parseQueue.add(th_id);
        }
        // put overwrites, so only the listener from the latest addTask for a th_id is notified. A
        // null listener keeps any earlier one in place.
        if (parseListener != null) {
            listeners.put(th_id, parseListener);
        }
        // Called on every add, including duplicates. It does nothing if a worker is already
        // running, because that worker will poll this id itself.
        ensureStart();
    }

    /**
     * 启动解析线程，依次处理队列中的任务
     */
    public void ensureStart() {
        // compareAndSet on running lets only one caller start a worker, so tasks are parsed one at
        // a time in queue order.
        if (LogUtils.debugEnabled)
            LogUtils.logError(TAG, "ensureStart parsing-------" + running.get());
        //查询当前解析的状态是否为空闲
        if (running.compareAndSet(false, true)) {
            // The worker runs on the parseYtIO executor, so extractContent and the listener
            // callbacks it triggers run on that thread, not on the thread that called addTask.
            AppExecutors.getInstance().parseYtIO().execute(() -> {
                try {
                    ParsedEntity downloadInfo;
                    // Tasks run one after another in queue order. The loop ends when the queue is
                    // empty; polled th_ids with no entity in the map are skipped.
                    while (true) {
                        // Returns null only when the queue is empty. Ids whose entity is gone are
                        // skipped inside the call.
                        downloadInfo = findNextNeedParseTask();
                        //如果任务不为空开始解析
                        if (downloadInfo != null) {
                            if (LogUtils.debugEnabled) {
                                LogUtils.logError(TAG, "ensureStart parsing---downloadInfo----" + downloadInfo.getTitle());
                            }
                            // Never throws out of the loop, since extractContent catches
                            // Throwable. One bad task cannot stop the rest of the queue.
                            extractContent(downloadInfo);
                            if (LogUtils.debugEnabled) {
                                LogUtils.logError(TAG, "ensureStart parsing--end-downloadInfo----" +
                                        downloadInfo + ",idTaskMap=" + entities.size());
                            }
                            // Removes the entity only after its listener has been notified. A
                            // duplicate addTask made during the parse is ignored until this point.
                            synchronized (ParseManager.this) {
                                entities.remove(downloadInfo.getTh_id());
                            }
                        } else {
                            break;
                        }
                    }
                } finally {
                    // Clearing the flag before checking the queue closes a gap. An addTask between
                    // the loop seeing an empty queue and this line saw running as true and did not
                    // start a worker. The re-check below picks that id up.
                    running.set(false);
                    // Example: the worker polls null, then addTask enqueues an id and its
                    // ensureStart fails the compareAndSet. Here the queue is non-empty, so a new
                    // worker is started.
                    if (!parseQueue.isEmpty()) {
                        ensureStart();
                    }
                }
            });
        }

    }

    /**
     * 获取下一个待解析任务
     *
     * @return 待解析任务，没有时为null
     */
    private synchronized ParsedEntity findNextNeedParseTask() {
        ParsedEntity parseEntity = null;
        // poll does not block and returns null on an empty queue, which is what ends the worker
        // loop.
        String willParseFileId = parseQueue.poll();
        if (LogUtils.debugEnabled)
            LogUtils.logError(TAG, "findNextNeedParseTask willParseFileId=" + willParseFileId
                    + ",get=" + entities.get(willParseFileId));
        if (!TextUtils.isEmpty(willParseFileId)) {
            parseEntity = entities.get(willParseFileId);
        }
        // A polled id with no entity was removed by addTask's already-parsed branch. The method
        // recurses to the next id. Example: queue [a, b] with a removed returns b's entity. Queue
        // [a] with a removed recurses once more and returns null.
        if (willParseFileId != null && parseEntity == null) {
            return findNextNeedParseTask();
        }
        return parseEntity;
    }

    /**
     * 开始解析
     */
    private void extractContent(ParsedEntity downloadInfo) {
        // Set when the failure is about the content itself, so the JS extractor would not help and
        // is skipped.
        boolean dontIntoJsExtractor = false;
        try {
            // Network type code is read fresh here, not from a cache, so a connection lost since
            // enqueueing is noticed before any request is sent.
            String netTypeCode = MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent getParseType=" + YtbExtractorManager.getParseType() +
                        ",net=" + netTypeCode);
            }
            // With no connection the task fails at once with MxNoInternetException. No parser runs
            // and no analytics event is sent.
            if (TextUtils.equals(netTypeCode, "0")) {//网络不存在直接中断解析
                parsingErrorListener(downloadInfo, new MxNoInternetException());
                return;
            }
            // A remote or config switch can turn parsing off entirely. The task then fails with a
            // plain Exception, and the JS fallback is not tried either.
            if (YtbExtractorManager.notUseParse()) {//不走解析直接返回错误
                parsingErrorListener(downloadInfo, new Exception("not use parse---"));
                return;
            }
            // Throws on any parser failure, including a parse type of 1, which throws on purpose.
            // In that case the catch below moves on to the JS extractor when useJsPare allows it.
            DownloadFileInfo info = parseAndReturnUrl(downloadInfo);
            // Reached only when parseAndReturnUrl returned normally. That means at least one
            // reachable audio item was stored, or the parse type matched no switch case.
            updateParsedEntry(info, downloadInfo);//直接解析成功
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent exception", e);
            }
            // Unavailable, unsupported, bot sign-in and live-stream errors are treated as final:
            // the JS extractor is not tried for them.
            dontIntoJsExtractor = e instanceof ContentNotAvailableException
                    || e instanceof ContentNotSupportedException
                    || e instanceof SignInConfirmNotBotException
                    || e instanceof NotSupportLiveException;
            // Errors that need a recaptcha or login are passed, with the th_id, to SettingsHelper
            // before the error is reported, so a later prompt can refer to this video.
            if (SettingsHelper.isNeedRecaptchaException(e)) {
                SettingsHelper.parseErrorNeedLogin(e, downloadInfo.getTh_id());
            }
            // The task fails here if the error is final or JS parsing is switched off. A
            // YoutubeExtractLinkEvent is always sent. A DataUnavailableEvent is added only for the
            // final content errors.
            if (dontIntoJsExtractor || !YtbExtractorManager.useJsPare()) {
                EventPoster2.instance.sendEvent(new YoutubeExtractLinkEvent(
                        downloadInfo.getTh_id(), downloadInfo.getWatchUrl(), e));
                if (dontIntoJsExtractor) {
                    EventPoster2.instance.sendEvent(new DataUnavailableEvent(
                            downloadInfo.getTh_id(),
                            downloadInfo.getTitle(), downloadInfo.getWatchUrl()));
                }
                if (LogUtils.debugEnabled)
                    Log.d(TAG, " extractContent--e-" + e + ",idTaskMap=" + entities.size());
                //直接返回不需要走解析
                parsingErrorListener(downloadInfo, e);
                return;
            }
            //使用js解析
            try {
                // Runs the JS extractor on this worker thread and blocks for up to 50 seconds. It
                // reports its own success or failure, so this catch only handles exceptions thrown
                // from the setup itself.
                useJsParse(downloadInfo);
            } catch (Throwable throwable) {
                if (LogUtils.debugEnabled)
                    Log.e(TAG, "useJsParse e", throwable);
                EventPoster2.instance.sendEvent(new YoutubeExtractLinkEvent(
                        downloadInfo.getTh_id(), downloadInfo.getWatchUrl(), throwable));
                parsingErrorListener(downloadInfo, throwable);
            }
        }
    }

    /**
     * Chooses the audio-only or the audio-plus-video search from the entity's isOnlyMusic flag.
     * Both fill and return a fresh DownloadFileInfo whose url field names the parser that
     * succeeded.
     */
    private DownloadFileInfo parseAndReturnUrl(ParsedEntity downloadEntity) throws Exception {
        DownloadFileInfo info;
        if (downloadEntity.isOnlyMusic()) {
            info = findCanDownloadAudioUrls(downloadEntity);
        } else {
            info = findCanDownloadVideoAndAudioUrls(downloadEntity);
        }
        return info;
    }


    /**
     * 找到能下载到的音频的url
     */
    private DownloadFileInfo findCanDownloadAudioUrls(ParsedEntity downloadEntity) throws Exception {
        // Parse type decides the parser: 1 forces the JS path by throwing, 10 and 11 use NewPipe
        // only, 100 and 101 use VideoInfoClient only, and 110 and 111 try VideoInfoClient first
        // and then NewPipe. Any other value matches no case and returns info with nothing set.
        DownloadFileInfo info = new DownloadFileInfo();
        int parseType = YtbExtractorManager.getParseType();
        if (parseType == 1) {
            throw new Exception("use js parse---");
        }
        switch (parseType) {
            case 10:
            case 11: {
                //Step 1 首先走NP
                if (!PreferenceManager.getUseNewpipeParse()) {
                    throw new Exception("not use np parse");
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseNewpipe start-----");
                }
                // Parse_type is set before the attempt, so a failed NewPipe run still leaves
                // "newpipe" recorded on the entity.
                downloadEntity.setParse_type("newpipe");
                parseUseNewPipeFindAudio(downloadEntity, info);
                break;
            }
            case 100:
            case 101: {
                //Step 2 走ytd
                if (!PreferenceManager.getUseYTDParse()) {
                    throw new Exception("not use ytd parse");
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseYTDownloader start-----");
                }
                parseUseYTDownloaderFindAudio(downloadEntity, info);
                break;
            }
            case 110:
            case 111: {
                //YTD优先
                try {
                    if (!PreferenceManager.getUseYTDParse()) {
                        throw new Exception("not use ytd parse");
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseYTDownloader start-----");
                    }
                    parseUseYTDownloaderFindAudio(downloadEntity, info);
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseYTDownloader Exception", e);
                    }
                    // If NewPipe is also disabled, the original VideoInfoClient error is dropped
                    // and this message is what extractContent sees.
                    if (!PreferenceManager.getUseNewpipeParse()) {
                        throw new Exception("not use np parse");
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseNewpipe start-----");
                    }
                    downloadEntity.setParse_type("newpipe");
                    parseUseNewPipeFindAudio(downloadEntity, info);
                }
                break;
            }
        }
        return info;
    }

    /**
     * 找到能下载到的视频和声音的url
     */
    private DownloadFileInfo findCanDownloadVideoAndAudioUrls(ParsedEntity downloadEntity) throws Exception {
        // Same dispatch as findCanDownloadAudioUrls, with the same parse-type values and fallback
        // order, but it calls the video-and-audio search of each parser.
        DownloadFileInfo info = new DownloadFileInfo();
        int parseType = YtbExtractorManager.getParseType();
        if (parseType == 1) {
            throw new Exception("use js parse---");
        }
        switch (parseType) {
            case 10:
            case 11: {
                //Step 1 首先走NP
                if (!PreferenceManager.getUseNewpipeParse()) {
                    throw new Exception("not use np parse");
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseNewpipe start-----");
                }
                downloadEntity.setParse_type("newpipe");
                parseUseNewPipeFindVideo(downloadEntity, info);
                break;
            }
            case 100:
            case 101: {
                //Step 2 走ytd
                if (!PreferenceManager.getUseYTDParse()) {
                    throw new Exception("not use ytd parse");
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseYTDownloader start-----");
                }
                parseUseYTDownloaderFindVideo(downloadEntity, info);
                break;
            }
            case 110:
            case 111: {
                //YTD优先
                try {
                    if (!PreferenceManager.getUseYTDParse()) {
                        throw new Exception("not use ytd parse");
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseYTDownloader start-----");
                    }
                    parseUseYTDownloaderFindVideo(downloadEntity, info);
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseYTDownloader Exception", e);
                    }
                    if (!PreferenceManager.getUseNewpipeParse()) {
                        throw new Exception("not use np parse");
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "parseUseNewpipe start-----");
                    }
                    downloadEntity.setParse_type("newpipe");
                    parseUseNewPipeFindVideo(downloadEntity, info);
                }
                break;
            }
        }
        return info;
    }

    /**
     * Fetches the stream page with NewPipe, builds one ParsedItem per audio stream, orders them,
     * and passes them to checkParsedUrlCanDownload. That call fills the entity's audio list or
     * throws.
     */
    private void parseUseNewPipeFindAudio(ParsedEntity downloadEntity, DownloadFileInfo info) throws Exception {
        List<AudioStream> audioStreams = null;
        StreamExtractor extractor = null;
        // Tries the page fetch up to twice and stops at the first non-empty audio list. If both
        // tries are empty, audioStreams is the empty list and checkParsedUrlCanDownload throws
        // "newpipe not find audio url". Live streams throw on the first try, with no retry.
        for (int i = 0; i < 2; i++) {
            extractor = extractorUrl(downloadEntity.getWatchUrl());
            checkStreamExtractor(extractor);
            audioStreams = extractor.getAudioStreams();
            if (!audioStreams.isEmpty()) {
                // Stream length in seconds from the extractor is stored in lastModified. It is set
                // only when streams were found.
                info.lastModified = extractor.getLength();
                break;
            }
        }
        if (LogUtils.debugEnabled) {
            for (AudioStream audioFormat : audioStreams) {
                MediaFormat mediaFormat = audioFormat.getFormat();
                Log.d(TAG, "audioStreams---url---" + audioFormat.getContent()
                        + "\ngetFormatId=" + audioFormat.getFormatId()
                        + ",mimeType=" + (mediaFormat != null ? mediaFormat.mimeType : null)
                        + ",getName=" + (mediaFormat != null ? mediaFormat.getName() : null)
                        + ",getSuffix=" + (mediaFormat != null ? mediaFormat.getSuffix() : null)
                        + ",getAverageBitrate=" + audioFormat.getAverageBitrate());
            }
        }
        boolean findDefault = false;
        // Title and artist updates are best-effort. A failure reading the name or uploader is
        // swallowed so that the URLs can still be used.
        try {
            updateTitleAndArtist(downloadEntity, extractor.getName(), extractor.getUploaderName());
        } catch (Throwable e) {

        }
        List<Pair2<String, ParsedItem>> audioUrls = new ArrayList<>();
        for (AudioStream audioFormat : audioStreams) {
            ParsedItem item = new ParsedItem();
            String suffix;
            MediaFormat mediaFormat = audioFormat.getFormat();
            if (mediaFormat != null) {
                // Suffix comes from the stream's MediaFormat, in lower case. Streams with no known
                // format are treated as m4a, which also puts them at the front of the list below.
                suffix = mediaFormat.suffix.toLowerCase(Locale.ROOT);
                item.setMimetype(mediaFormat.mimeType);
            } else {
                suffix = "m4a";
            }
            item.setResolution(audioFormat.getQuality());
            item.setSuffix(suffix);
            item.setUrl(audioFormat.getContent());
            item.setBiteRate(audioFormat.getBitrate());
            item.setAudioIsDefault(audioFormat.isAudioIsDefault());
            if (audioFormat.isAudioIsDefault()) {
                findDefault = true;
            }
            // m4a and mp3 items are inserted at index 0, others are appended. Example: streams
            // webm A, m4a B, mp3 C give [C, B, A]. The last preferred stream seen comes first.
            String prefer = "m4a";
            if (TextUtils.equals(suffix, prefer)) {
                audioUrls.add(0, new Pair2<>(audioFormat.getContent(), item));
            } else if (TextUtils.equals(suffix, "mp3")) {
                audioUrls.add(0, new Pair2<>(audioFormat.getContent(), item));
            } else {
                audioUrls.add(new Pair2<>(audioFormat.getContent(), item));
            }
        }
        // When any stream is flagged as the default track, the list is re-sorted by ItemPriority
        // in ascending order. List.sort is stable, so items with equal priority keep the m4a-first
        // order built above.
        if (findDefault) {
            audioUrls.sort((o1, o2) -> {
                ParsedItem item1 = o1.getValue();
                ParsedItem item2 = o2.getValue();
                return Integer.compare(ItemPriority.getItemPriority(item1), ItemPriority.getItemPriority(item2));
            });
        }
        // The video list is passed empty, so the entity's video list ends up empty for audio-only
        // parses.
        checkParsedUrlCanDownload(audioUrls, new ArrayList<>(), "newpipe", "audio",
                downloadEntity, info);
    }

    /**
     * Collects audio items as in the audio-only search, then picks at most one medium and one high
     * video stream (360/720, else 480/1080) across the stream lists. The chosen ones are turned
     * into ParsedItems and passed, with the audio items, to checkParsedUrlCanDownload.
     */
    private void parseUseNewPipeFindVideo(ParsedEntity downloadEntity, DownloadFileInfo info) throws Exception {
        StreamExtractor extractor = null;
        List<VideoStream> videoStreams = null;
        List<AudioStream> audioStreams = null;
        VideoStream mediumVideoStream = null, highVideoStream = null;
        // Two fetch attempts, stopping at the first one with a non-empty getVideoStreams list. The
        // audio streams come from the same attempt as the video streams, even when that audio list
        // is empty.
        for (int i = 0; i < 2; i++) {
            extractor = extractorUrl(downloadEntity.getWatchUrl());
            checkStreamExtractor(extractor);
            videoStreams = extractor.getVideoStreams();
            audioStreams = extractor.getAudioStreams();
            if (!videoStreams.isEmpty()) {
                info.lastModified = extractor.getLength();
                break;
            }
        }
        // Errors from the extractor's name or uploader are swallowed, as in the audio search.
        try {
            updateTitleAndArtist(downloadEntity, extractor.getName(), extractor.getUploaderName());
        } catch (Throwable e) {

        }
        boolean findDefault = false;
        List<Pair2<String, ParsedItem>> videoUrls = new ArrayList<>();
        List<Pair2<String, ParsedItem>> audioUrls = new ArrayList<>();
        for (AudioStream audioFormat : audioStreams) {
            ParsedItem audioItem = new ParsedItem();
            // Quality is lower-cased here, unlike in the audio-only search, which stores
            // getQuality as returned.
            audioItem.setResolution(audioFormat.getQuality().toLowerCase(Locale.ROOT));
            String suffix;
            MediaFormat mediaFormat = audioFormat.getFormat();
            if (mediaFormat != null) {
                suffix = mediaFormat.suffix.toLowerCase(Locale.ROOT);
                audioItem.setMimetype(mediaFormat.mimeType);
            } else {
                suffix = "m4a";
            }
            audioItem.setSuffix(suffix);
            audioItem.setUrl(audioFormat.getContent());
            audioItem.setBiteRate(audioFormat.getBitrate());
            audioItem.setAudioTrackDisplayName(audioFormat.getAudioTrackName());
            audioItem.setAudioIsDefault(audioFormat.isAudioIsDefault());
            if (audioItem.isAudioIsDefault()) {
                findDefault = true;
            }
            // Size is known up front only when the itag reports a positive content length.
            // Otherwise it stays 0, and checkUrlDownload may fill it from the HTTP probe.
            ItagItem itagItem = audioFormat.getItagItem();
            if (itagItem != null && itagItem.getContentLength() > 0) {
                audioItem.setSize(itagItem.getContentLength());
                audioItem.setSizeStr(TextHelper.fileSizeToStr(itagItem.getContentLength()));
            }
            String prefer = "m4a";
            // m4a and mp3 go to the front and others go to the back, the same ordering rule as in
            // the audio search but written as one condition.
            if (TextUtils.equals(suffix, prefer) || TextUtils.equals(suffix, "mp3")) {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseNP audioFormat=" + audioFormat.getFormat() + ",isAudioIsDefault=" + audioFormat.isAudioIsDefault()
                            + ",getAudioTrackName=" + audioFormat.getAudioTrackName() + ",getAudioTrackId=" + audioFormat.getAudioTrackId()
                            + ",getQuality=" + audioFormat.getQuality() + ",getCodec=" + audioFormat.getCodec()
                            + ",getAverageBitrate=" + audioFormat.getAverageBitrate());
                }
                audioUrls.add(0, new Pair2<>(audioFormat.getContent(), audioItem));
            } else {
                audioUrls.add(new Pair2<>(audioFormat.getContent(), audioItem));
            }
        }
        if (findDefault) {
            audioUrls.sort((o1, o2) -> {
                ParsedItem item1 = o1.getValue();
                ParsedItem item2 = o2.getValue();
                return Integer.compare(ItemPriority.getItemPriority(item1), ItemPriority.getItemPriority(item2));
            });
        }
        // The first audio item after ordering is the one whose size is added to the medium video's
        // size, so that the size shown covers video plus audio.
        ParsedItem firstAudioParsedItem = null;
        if (!audioUrls.isEmpty()) {
            firstAudioParsedItem = audioUrls.get(0).getValue();
        }
        // needItem collects the chosen video streams in the order they were found. Each one later
        // becomes a candidate URL.
        List<VideoStream> needItem = new ArrayList<>();
        VideoStream mergedStream = null;
        // mergedStream ends as the stream where the loop stopped: the one that completed the
        // 360/720 pair, or else the last stream in the list.
        for (VideoStream videoStream : videoStreams) {
            mergedStream = videoStream;
            String resolution = mergedStream.getResolution();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "parseUseNP mimeType=" + mergedStream.getFormat()
                        + ",qualityLabel=" + resolution + ",getXtags=" + mergedStream.getXtags());
            }
            if (TextUtils.isEmpty(resolution)) {
                continue;
            }
            // Matching is a substring test on the resolution label, so "360p" and "360p60" both
            // qualify. The first match in list order wins.
            if (mediumVideoStream == null && resolution.contains("360")) {
                needItem.add(mergedStream);
                mediumVideoStream = videoStream;
            }
            if (highVideoStream == null && resolution.contains("720")) {
                needItem.add(mergedStream);
                highVideoStream = videoStream;
            }
            if (mediumVideoStream != null && highVideoStream != null) {
                break;
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "videoStream---size---" + videoStreams.size()
                    + ",mediumVideoStream=" + mediumVideoStream
                    + ",highVideoStream=" + highVideoStream);
        }
        // The video-only list is searched only if the first pass did not find both sizes. A slot
        // filled in the first pass is kept.
        if (mediumVideoStream == null || highVideoStream == null) {
            List<VideoStream> videoOnlyStreams = extractor.getVideoOnlyStreams();
            for (VideoStream videoStream : videoOnlyStreams) {
                String resolution = videoStream.getResolution();
                if (TextUtils.isEmpty(resolution)) {
                    continue;
                }
                if (mediumVideoStream == null && resolution.contains("360")) {
                    needItem.add(videoStream);
                    mediumVideoStream = videoStream;
                }
                if (highVideoStream == null && resolution.contains("720")) {
                    needItem.add(videoStream);
                    highVideoStream = videoStream;
                }
                if (mediumVideoStream != null && highVideoStream != null) {
                    break;
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "videoStream-find 360 and 720 result-"
                        + "mediumVideoStream=" + mediumVideoStream
                        + ",highVideoStream=" + highVideoStream);
            }
            // Example: getVideoStreams gives only 360p, and the video-only streams hold 480p and
            // 1080p but no 720p. Medium stays the 360p stream and high becomes 1080p, so needItem
            // is [360p, 1080p].
            if (mediumVideoStream == null || highVideoStream == null) {
                //find 480 and 1080
                for (VideoStream videoStream : videoOnlyStreams) {
                    String resolution = videoStream.getResolution();
                    if (TextUtils.isEmpty(resolution)) {
                        continue;
                    }
                    if (mediumVideoStream == null && resolution.contains("480")) {
                        needItem.add(videoStream);
                        mediumVideoStream = videoStream;
                    }
                    if (highVideoStream == null && resolution.contains("1080")) {
                        needItem.add(videoStream);
                        highVideoStream = videoStream;
                    }
                    if (mediumVideoStream != null && highVideoStream != null) {
                        break;
                    }
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "videoStream---"
                        + "mediumVideoStream=" + mediumVideoStream
                        + ",highVideoStream=" + highVideoStream
                        + ",mergedStream=" + mergedStream);
            }
            // If no stream matched any of the four sizes, the last stream from getVideoStreams is
            // offered instead, so at least one video candidate exists. Otherwise the medium pick,
            // which may be null if only high was found, becomes the target for the size fill-in.
            if (mediumVideoStream == null && highVideoStream == null && mergedStream != null) {
                needItem.add(mergedStream);
            } else {
                mergedStream = mediumVideoStream;
            }
            // Runs only in this fallback branch. When both sizes came from the first pass, no size
            // is filled in here.
            findMediumVideoContentLengthFromNP(mergedStream, videoOnlyStreams, firstAudioParsedItem);
        }
        // Each chosen stream becomes a ParsedItem. Streams with no known format get an mp4 suffix.
        for (VideoStream videoStream : needItem) {
            if (LogUtils.debugEnabled){
                Log.d(TAG, "videoFormat getResolution=" + videoStream.getResolution()
                        + ",mimeType=" + videoStream.getFormat()
                        + ",isVideoOnly=" + videoStream.isVideoOnly());
            }
            ParsedItem parsedItem = new ParsedItem();
            String suffix;
            MediaFormat mediaFormat = videoStream.getFormat();
            if (mediaFormat != null) {
                suffix = mediaFormat.suffix.toLowerCase(Locale.ROOT);
                parsedItem.setMimetype(mediaFormat.getMimeType());
            } else {
                suffix = "mp4";
            }
            parsedItem.setSuffix(suffix);
            parsedItem.setVideoOnly(videoStream.isVideoOnly());
            parsedItem.setUrl(videoStream.getContent());
            parsedItem.setResolution(videoStream.getResolution());
            ItagItem itagItem = videoStream.getItagItem();
            if (itagItem != null && itagItem.getContentLength() > 0) {
                parsedItem.setSize(itagItem.getContentLength());
                parsedItem.setSizeStr(TextHelper.fileSizeToStr(itagItem.getContentLength()));
            }
            // A size set on the stream itself wins over the itag length. That includes the
            // video-plus-audio total written by findMediumVideoContentLengthFromNP.
            if (videoStream.getSize() > 0) {
                parsedItem.setSize(videoStream.getSize());
                parsedItem.setSizeStr(TextHelper.fileSizeToStr(videoStream.getSize()));
            }
            parsedItem.setBiteRate(videoStream.getBitrate());
            videoUrls.add(new Pair2<>(videoStream.getContent(), parsedItem));
        }
        // checkParsedUrlCanDownload throws only when no audio is reachable. An empty or
        // unreachable video list still counts as success.
        checkParsedUrlCanDownload(audioUrls, videoUrls, "newpipe", "video",
                downloadEntity, info);
    }

    /**
     * Same item building and ordering as the NewPipe audio search, but the formats come from
     * VideoInfoClient using the th_id as the video id rather than the watch URL.
     */
    private void parseUseYTDownloaderFindAudio(ParsedEntity downloadEntity,
                                               DownloadFileInfo info) throws Exception {
        downloadEntity.setParse_type("ytb-downloader");
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "parseUseYTDownloader find audio start videoId=" + downloadEntity.getTh_id());
        }
        // One request, with no retry. A null result, missing details or a not-downloadable flag
        // leaves audioUrls empty, and checkParsedUrlCanDownload then throws "ytb-downloader not
        // find audio url".
        VideoData video = new VideoInfoClient().getVideoInfo(
                new VideoRequestBuilder(downloadEntity.getTh_id())).data();
        if (LogUtils.debugEnabled && video != null) {
            Log.d(TAG, "parseUseYTDownloader---video=" + video.details());
            if (video.details() != null) {
                Log.d(TAG, "parseUseYTDownloader---title=" + video.details().title() + ",author=" + video.details().author()
                        + ",getName=" + downloadEntity.getTitle());
            }

        }
        List<Pair2<String, ParsedItem>> audioUrls = new ArrayList<>();
        // Title and artist are updated only inside this branch, so videos that are not
        // downloadable leave the entity's names as they were.
        if (video != null && video.details() != null && video.details().isDownloadable()) {
            VideoInfo details = video.details();
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "parseUseYTDownloader getThumbnailUrl=" + details.getThumbnailUrl()
                        + ",author=" + details.author());
            }
            updateTitleAndArtist(downloadEntity, details.title(), details.author());
            boolean findDefault = false;
            for (AudioFormat audioFormat : video.audioFormats()) {
                ParsedItem item = new ParsedItem();
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseUseYTDownloader audioFormat extension=" + audioFormat.extension().value()
                            + "，duration=" + audioFormat.duration()
                            + "，contentLength=" + audioFormat.contentLength() + "\nurl=" + audioFormat.url()
                            + "\nhasAudioTrack=" + audioFormat.isHasAudioTrack()
                            + ",getAudioTrackId=" + audioFormat.getAudioTrackId()
                            + ",getAudioTrackName=" + audioFormat.getAudioTrackName()
                            + ",isAudioIsDefault=" + audioFormat.isAudioIsDefault());
                }
                // Extension value becomes the suffix. Formats with no extension or no value
                // default to m4a.
                String suffix = audioFormat.extension() != null && audioFormat.extension().value() != null
                        ? audioFormat.extension().value().toLowerCase(Locale.ROOT)
                        : "m4a";
                item.setResolution(audioFormat.audioQuality().name());
                item.setSuffix(suffix);
                item.setMimetype(audioFormat.mimeType());
                item.setUrl(audioFormat.url());
                item.setBiteRate(audioFormat.bitrate());
                item.setAudioIsDefault(audioFormat.isAudioIsDefault());
                item.setAudioTrackDisplayName(audioFormat.getAudioTrackName());
                if (audioFormat.isAudioIsDefault()) {
                    findDefault = true;
                }
                String prefer = "m4a";
                if (TextUtils.equals(suffix, prefer)) {
                    audioUrls.add(0, new Pair2<>(audioFormat.url(), item));
                } else if (TextUtils.equals(suffix, "mp3")) {
                    audioUrls.add(0, new Pair2<>(audioFormat.url(), item));
                } else {
                    audioUrls.add(new Pair2<>(audioFormat.url(), item));
                }
            }
            // Re-sorts by ItemPriority only when some format is flagged default. This is the same
            // stable sort as the NewPipe path.
            if (!audioUrls.isEmpty() && findDefault) {
                audioUrls.sort((o1, o2) -> {
                    ParsedItem item1 = o1.getValue();
                    ParsedItem item2 = o2.getValue();
                    return Integer.compare(ItemPriority.getItemPriority(item1), ItemPriority.getItemPriority(item2));
                });
            }
        }
        // Parse_type was set to "ytb-downloader" at the top, so a failure here leaves that value
        // on the entity for the NewPipe fallback to overwrite.
        checkParsedUrlCanDownload(audioUrls, new ArrayList<>(), "ytb-downloader", "audio",
                downloadEntity, info);
    }

    /**
     * VideoInfoClient counterpart of parseUseNewPipeFindVideo. It picks medium and high among the
     * muxed formats first, then among avc1 MP4 formats, and sends the chosen video items and the
     * ordered audio items to checkParsedUrlCanDownload.
     */
    private void parseUseYTDownloaderFindVideo(ParsedEntity downloadEntity,
                                               DownloadFileInfo info) throws Exception {
        downloadEntity.setParse_type("ytb-downloader");
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "parseUseYTDownloader video start videoId=" + downloadEntity.getTh_id());
        }
        // A missing or not-downloadable result leaves both lists empty, and the audio check then
        // throws.
        VideoData video = new VideoInfoClient().getVideoInfo(
                new VideoRequestBuilder(downloadEntity.getTh_id())).data();
        List<Pair2<String, ParsedItem>> videoUrls = new ArrayList<>();
        List<Pair2<String, ParsedItem>> audioUrls = new ArrayList<>();
        VideoFormat mergedVideoFormat = null;
        VideoFormat mediumVideoStream = null, highVideoStream = null;
        // Everything from the format search to item building happens only for a downloadable
        // result.
        if (video != null && video.details() != null && video.details().isDownloadable()) {
            updateTitleAndArtist(downloadEntity, video.details().title(), video.details().author());
            List<VideoWithAudioFormat> videoWithAudioFormats = video.videoWithAudioFormats();
            List<VideoFormat> needItem = new ArrayList<>();
            // mergedVideoFormat ends as the muxed format where the loop stopped, either because
            // the 360/720 pair was complete or because the list ran out.
            for (VideoWithAudioFormat videoFormat : videoWithAudioFormats) {
                mergedVideoFormat = videoFormat;
                String qualityLabel = videoFormat.qualityLabel();
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "parseUseYTDownloader getXtags=" + videoFormat.getXtags()
                            + ",qualityLabel=" + qualityLabel + ",contentLength=" + videoFormat.contentLength());
                }
                if (TextUtils.isEmpty(qualityLabel)) {
                    continue;
                }
                if (mediumVideoStream == null && qualityLabel.contains("360")) {
                    needItem.add(videoFormat);
                    mediumVideoStream = videoFormat;
                }
                if (highVideoStream == null && qualityLabel.contains("720")) {
                    needItem.add(videoFormat);
                    highVideoStream = videoFormat;
                }
                if (mediumVideoStream != null && highVideoStream != null) {
                    break;
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "videoStream---size---" + videoWithAudioFormats.size()
                        + ",mediumVideoStream=" + mediumVideoStream
                        + ",highVideoStream=" + highVideoStream);
            }
            // Audio items are built before the video-only search, because the first audio item's
            // size is needed to fill in the medium video's size.
            boolean findDefault = false;
            for (AudioFormat audioFormat : video.audioFormats()) {
                ParsedItem item = new ParsedItem();
                item.setResolution(audioFormat.audioQuality().name());
                String suffix = audioFormat.extension() != null && audioFormat.extension().value() != null
                        ? audioFormat.extension().value().toLowerCase(Locale.ROOT)
                        : "m4a";
                item.setSuffix(suffix);
                item.setMimetype(audioFormat.mimeType());
                item.setUrl(audioFormat.url());
                item.setBiteRate(audioFormat.bitrate());
                item.setAudioIsDefault(audioFormat.isAudioIsDefault());
                item.setAudioTrackDisplayName(audioFormat.getAudioTrackName());
                if (audioFormat.isAudioIsDefault()) {
                    findDefault = true;
                }
                String prefer = "m4a";
                if (TextUtils.equals(suffix, prefer)) {
                    audioUrls.add(0, new Pair2<>(audioFormat.url(), item));
                } else if (TextUtils.equals(suffix, "mp3")) {
                    audioUrls.add(0, new Pair2<>(audioFormat.url(), item));
                } else {
                    audioUrls.add(new Pair2<>(audioFormat.url(), item));
                }
            }
            if (!audioUrls.isEmpty() && findDefault) {
                audioUrls.sort((o1, o2) -> {
                    ParsedItem item1 = o1.getValue();
                    ParsedItem item2 = o2.getValue();
                    return Integer.compare(ItemPriority.getItemPriority(item1), ItemPriority.getItemPriority(item2));
                });
            }
            ParsedItem firstAudioParsedItem = null;
            if (!audioUrls.isEmpty()) {
                firstAudioParsedItem = audioUrls.get(0).getValue();
            }
            // The second search runs only if the muxed formats did not supply both a medium and a
            // high format.
            if (mediumVideoStream == null || highVideoStream == null) {
                List<VideoFormat> videoFormats = video.videoFormats();
                List<VideoFormat> mp4VideoFormats = new ArrayList<>();
                for (VideoFormat videoFormat : videoFormats) {
                    // Only MP4 formats with an avc1 codec string are considered. Other codecs in
                    // videoFormats are skipped.
                    if (videoFormat.mimeType().startsWith("video/mp4")
                            && videoFormat.mimeType().startsWith("video/mp4; codecs=\"avc1.")) {
                        if (LogUtils.debugEnabled) {
                            Log.d(TAG, "parseUseYTDownloader mimeType=" + videoFormat.mimeType()
                                    + ",qualityLabel=" + videoFormat.qualityLabel()
                                    + ",getXtags=" + videoFormat.getXtags()
                                    + ",contentLength=" + videoFormat.contentLength());
                        }
                        String qualityLabel = videoFormat.qualityLabel();
                        if (TextUtils.isEmpty(qualityLabel)) {
                            continue;
                        }
                        if (mediumVideoStream == null && qualityLabel.contains("360")) {
                            needItem.add(videoFormat);
                            mp4VideoFormats.add(videoFormat);
                            mediumVideoStream = videoFormat;
                        }
                        if (highVideoStream == null && qualityLabel.contains("720")) {
                            needItem.add(videoFormat);
                            mp4VideoFormats.add(videoFormat);
                            highVideoStream = videoFormat;
                        }
                        if (mediumVideoStream != null && highVideoStream != null) {
                            break;
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "mp4VideoFormats---size---" + mp4VideoFormats.size()
                            + ",mediumVideoStream=" + mediumVideoStream
                            + ",highVideoStream=" + highVideoStream);
                }
                // A 480 label fills medium and a 1080 label fills high if they are still unset.
                // This pass walks mp4VideoFormats, the formats gathered by the 360/720 pass above.
                if (mediumVideoStream == null || highVideoStream == null) {
                    //find 480 and 1080
                    for (VideoFormat videoFormat : mp4VideoFormats) {
                        String qualityLabel = videoFormat.qualityLabel();
                        if (TextUtils.isEmpty(qualityLabel)) {
                            continue;
                        }
                        if (mediumVideoStream == null && qualityLabel.contains("480")) {
                            needItem.add(videoFormat);
                            mediumVideoStream = videoFormat;
                        }
                        if (highVideoStream == null && qualityLabel.contains("1080")) {
                            needItem.add(videoFormat);
                            highVideoStream = videoFormat;
                        }
                        if (mediumVideoStream != null && highVideoStream != null) {
                            break;
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, ",mediumVideoStream=" + mediumVideoStream
                            + ",mediumVideoStream contentLength=" + (mediumVideoStream != null ? mediumVideoStream.contentLength() : null)
                            + ",mergedStream=" + mergedVideoFormat);
                }
                // If no format matched, the last muxed format is offered instead. Otherwise the
                // medium pick, possibly null, becomes the target for the size fill-in.
                if (mediumVideoStream == null && highVideoStream == null && mergedVideoFormat != null) {
                    needItem.add(mergedVideoFormat);
                } else {
                    mergedVideoFormat = mediumVideoStream;
                }
                // Fills in the medium format's content length from a same-label avc1 format, plus
                // the first audio size, when its own length is unknown.
                findMediumVideoContentLengthFromYt(mergedVideoFormat, videoFormats, firstAudioParsedItem);
            }
            // Each chosen format becomes a ParsedItem. Formats with no extension get an mp4
            // suffix.
            for (VideoFormat videoFormat : needItem) {
                if (LogUtils.debugEnabled){
                    Log.d(TAG, "videoFormat Resolution=" + videoFormat.qualityLabel()
                            + ",mimeType=" + videoFormat.mimeType()
                            + ",isVideoOnly=" + videoFormat.isVideoOnly());
                }
                ParsedItem parsedItem = new ParsedItem();
                parsedItem.setResolution(videoFormat.qualityLabel());
                String suffix = videoFormat.extension() != null && videoFormat.extension().value() != null
                        ? videoFormat.extension().value().toLowerCase(Locale.ROOT)
                        : "mp4";
                parsedItem.setVideoOnly(videoFormat.isVideoOnly());
                parsedItem.setSuffix(suffix);
                parsedItem.setMimetype(videoFormat.mimeType());
                // contentLength is a boxed value that can be null. The size is set only when it is
                // known, so otherwise checkUrlDownload may fill it from the HTTP probe.
                if (videoFormat.contentLength() != null) {
                    parsedItem.setSize(videoFormat.contentLength());
                    parsedItem.setSizeStr(TextHelper.fileSizeToStr(parsedItem.getSize()));
                }
                parsedItem.setUrl(videoFormat.url());
                parsedItem.setBiteRate(videoFormat.bitrate());
                videoUrls.add(new Pair2<>(videoFormat.url(), parsedItem));
            }
        }
        // Shares the rule that only reachable audio decides success, and at most two items per
        // list are kept.
        checkParsedUrlCanDownload(audioUrls, videoUrls, "ytb-downloader", "video",
                downloadEntity, info);
    }

    /**
     * Gives a medium stream of unknown size the size of a video-only stream with the same
     * resolution label, plus the first audio item's size when there is one. Example: 360p with
     * itag length 0, video-only 360p with 5,000,000 bytes and audio of 1,200,000 gives
     * setSize(6,200,000).
     */
    private static void findMediumVideoContentLengthFromNP(VideoStream mediumVideoStream,
                                                           List<VideoStream> videoOnlyStreams,
                                                           ParsedItem firstAudioParsedItem) {
        try {
            // Only a stream whose itag exists and reports no positive length is changed. Streams
            // with a known length keep it.
            if (mediumVideoStream != null && mediumVideoStream.getItagItem() != null
                    && mediumVideoStream.getItagItem().getContentLength() <= 0) {
                for (VideoStream videoOnlyStream : videoOnlyStreams) {
                    if (TextUtils.equals(mediumVideoStream.getResolution(), videoOnlyStream.getResolution())
                            && videoOnlyStream.getItagItem() != null
                            && videoOnlyStream.getItagItem().getContentLength() > 0) {
                        // Audio size is 0 when neither the itag nor a probe has set it yet, so the
                        // total then equals the video size alone.
                        if (firstAudioParsedItem != null) {
                            mediumVideoStream.setSize(firstAudioParsedItem.getSize()
                                    + videoOnlyStream.getItagItem().getContentLength());
                        } else {
                            mediumVideoStream.setSize(videoOnlyStream.getItagItem().getContentLength());
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same size fill-in for VideoFormat. It fires when contentLength is null and matches the first
     * avc1 MP4 format with the same quality label and a known length. Any exception, such as a
     * null mime type, leaves the size unset.
     */
    private static void findMediumVideoContentLengthFromYt(VideoFormat mediumVideoStream,
                                                           List<VideoFormat> videoFormats,
                                                           ParsedItem firstAudioParsedItem) {
        try {
            // A null medium format, possible when only a high format was found, is skipped.
            if (mediumVideoStream != null && mediumVideoStream.contentLength() == null) {
                for (VideoFormat videoFormat : videoFormats) {
                    if (TextUtils.equals(mediumVideoStream.qualityLabel(), videoFormat.qualityLabel())
                            && videoFormat.contentLength() != null
                            && videoFormat.mimeType().startsWith("video/mp4; codecs=\"avc1.")) {
                        if (firstAudioParsedItem != null) {
                            mediumVideoStream.setContentLength(firstAudioParsedItem.getSize()
                                    + videoFormat.contentLength());
                        } else {
                            mediumVideoStream.setContentLength(videoFormat.contentLength());
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Service 0 is the NewPipe service used for every watch URL here. fetchPage performs the
     * network request, so every stream getter used afterwards reads from the fetched page.
     */
    private StreamExtractor extractorUrl(String url) throws ExtractionException, IOException {
        StreamExtractor extractor = NewPipe.getService(0).getStreamExtractor(url);
        extractor.fetchPage();
        return extractor;
    }

    /**
     * Live video and live audio streams are rejected with NotSupportLiveException. extractContent
     * treats that as final and does not try the JS extractor.
     */
    private void checkStreamExtractor(StreamExtractor extractor) throws NotSupportLiveException, ParsingException {
        if (extractor.getStreamType() == StreamType.LIVE_STREAM
                || extractor.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
            throw new NotSupportLiveException();
        }
    }

    /**
     * Called only on success. The url field carries the parser name set by
     * checkParsedUrlCanDownload, and it overwrites parse_type when it is non-empty.
     */
    private void updateParsedEntry(DownloadFileInfo info, ParsedEntity downloadEntity) {
        if (!TextUtils.isEmpty(info.url)) {
            // When info.url is empty, parse_type keeps whatever the parser set earlier.
            downloadEntity.setParse_type(info.url);
        }
        // The parsed flag lets a later addTask for this entity answer at once without parsing
        // again.
        downloadEntity.setParsed(true);
        parsingSuccessListener(downloadEntity);
    }

    /**
     * Probes audio candidates in order and keeps the first two reachable. It does the same for
     * video candidates, stores both lists on the entity and records the parser in info.url. It
     * throws if there are no audio candidates or none is reachable.
     */
    private void checkParsedUrlCanDownload(List<Pair2<String, ParsedItem>> urls,
                                           List<Pair2<String, ParsedItem>> videoUrls, String parseType,
                                           String parseValue,
                                           ParsedEntity downloadEntity,
                                           DownloadFileInfo info) throws Exception {
        // No candidates at all fails before any HTTP probe is made. The message names the parser
        // and the kind of media.
        if (urls.isEmpty()) {
            throw new Exception(parseType + " not find " + parseValue + " url");
        }
        List<ParsedItem> list = new ArrayList<>();
        List<ParsedItem> videoList = new ArrayList<>();
        for (Pair2<String, ParsedItem> url : urls) {
            ParsedItem parsedItem = url.getValue();
            if (checkUrlDownload(parsedItem)) {
                list.add(parsedItem);
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "audioUrls getQuality=" + parsedItem.getQuality()
                            + ",getMimetype=" + parsedItem.getMimetype()
                            + ",getBiteRate=" + parsedItem.getBiteRate()
                            + ",isAudioIsDefault=" + parsedItem.isAudioIsDefault()
                            + ",getAudioTrackDisplayName=" + parsedItem.getAudioTrackDisplayName());
                }
                // Probing stops after two hits, so later and lower-ranked items are never
                // requested. Example: [X unreachable, Y, Z, W] gives [Y, Z].
                if (list.size() == 2) {
                    break;
                }
            }
        }
        // Video candidates are optional. An empty or fully unreachable list leaves videoList empty
        // without failing.
        for (Pair2<String, ParsedItem> url : videoUrls) {
            ParsedItem parsedItem = url.getValue();
            if (checkUrlDownload(parsedItem)) {
                videoList.add(parsedItem);
                if (videoList.size() == 2) {
                    break;
                }
            }
        }
        // The lists are stored even when the audio list is empty, so a failed attempt still
        // overwrites the entity's earlier lists.
        downloadEntity.setAudio_list(list);
        downloadEntity.setVideo_list(videoList);
        info.url = parseType;
        // Only unreachable audio throws. In the parse-type 110/111 path this triggers the NewPipe
        // fallback.
        if (list.isEmpty()) {
            throw new Exception(parseType + " find " + parseValue + " url can not access");
        }
    }

    /**
     * Empty URLs are rejected without a request. Otherwise one HTTP check is made per item, and
     * its result decides whether the item is kept.
     */
    private boolean checkUrlDownload(ParsedItem parsedItem) {
        if (TextUtils.isEmpty(parsedItem.getUrl())) {
            return false;
        }
        // The pair holds the reachability flag and the content size the check reported. The size
        // may be null.
        Pair2<Boolean, Long> aboot = HttpHelper.checkHttpUrlDownload(parsedItem.getUrl());
        Long fileSize = aboot.getValue();
        // A size reported by the server fills the item only when none was known. Example: size 0
        // with a reported 4,096 gives size 4,096. A size already set from an itag is kept.
        if (fileSize != null && parsedItem.getSize() == 0 && fileSize > 0) {
            parsedItem.setSize(fileSize);
            parsedItem.setSizeStr(TextHelper.fileSizeToStr(fileSize));
        }
        return aboot.getKey();
    }

    /**
     * Renames the entity from parser metadata only for the "ytb_web" scene and only when a name
     * was returned. Other scenes keep their original title and artist.
     */
    private void updateTitleAndArtist(ParsedEntity downloadEntity,
                                      String name, String author) {
        String fromScene = downloadEntity.getFromScene();
        if (TextUtils.equals(fromScene, "ytb_web")) {
            if (!TextUtils.isEmpty(name)) {
                // The name passes through changeFileNameIfIsInvalid, presumably because the title
                // is later used as a file name. The artist is set in the same step.
                downloadEntity.setTitle(CommonFileUtil.changeFileNameIfIsInvalid(name, false));//重新命名
                downloadEntity.setArtist(TextHelper.replaceMathAlphabets(author));
            }
        }
    }

    /**
     * Taking the listener out of the map under the lock makes it fire at most once per addTask.
     * The callback itself runs outside the lock, so it may call addTask again without deadlocking.
     */
    private void parsingErrorListener(ParsedEntity downloadEntity, Throwable e) {
        ParseListener parseListener;
        synchronized (this) {
            parseListener = listeners.remove(downloadEntity.getTh_id());
        }
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "parsingErrorListener parseListener=" + parseListener
                    + ",getFile_id=" + downloadEntity.getTh_id());
        }
        // With no listener registered, the failure is only logged.
        if (parseListener != null) {
            parseListener.onError(downloadEntity, e);
        }
    }

    /**
     * Success counterpart of parsingErrorListener, with the same remove-then-notify order and the
     * same lock use.
     */
    private void parsingSuccessListener(ParsedEntity downloadEntity) {
        ParseListener parseListener;
        synchronized (this) {
            parseListener = listeners.remove(downloadEntity.getTh_id());
        }
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "parsingSuccessListener parseListener=" + parseListener
                    + ",getFile_id=" + downloadEntity.getTh_id());
        }
        if (parseListener != null) {
            parseListener.onSuccess(downloadEntity);
        }
    }

    /**
     * Runs the JS extractor and blocks this worker until its callback fires or 50 seconds pass. It
     * then stores the lists through jsParseSuccess, or reports the failure.
     */
    private void useJsParse(ParsedEntity downloadEntity) {
        // "js" is the default parse type. setJsParseResultType may refine it to "web-js" or
        // "api-js" from the callback's type.
        downloadEntity.setParse_type("js");
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "useJsParse=" + downloadEntity.isOnlyMusic()
                    + ",getMusic_video_type=" + downloadEntity.getMusic_video_type());
        }
        //sync
        CountDownLatch latch = new CountDownLatch(1);
        // The lists are filled inside the callback and read only after the latch, so the worker
        // sees what the callback added.
        List<ParsedItem> list = new ArrayList<>();
        List<ParsedItem> videoList = new ArrayList<>();
        // Stays false on error or timeout. The worker then reports a failure even if the lists
        // hold items.
        AtomicBoolean allowUse = new AtomicBoolean(false);
        // The array lets the anonymous callback hand the error back to this method.
        final Throwable[] throwables = new Throwable[1];
        JsExtractorYtbManager jsExtractorYtbManager = new JsExtractorYtbManager(new JsParseCallback() {
            @Override
            public void onSuccess(List<ParsedItem> audioList, List<ParsedItem> videoList2,
                                  String type, String title, String artist) {
                if (audioList != null) {
                    list.addAll(audioList);
                }
                if (videoList2 != null) {
                    videoList.addAll(videoList2);
                }
                // JS metadata fills the artist only when it is still empty. The title is replaced
                // whenever a different, non-empty title comes back.
                if (TextUtils.isEmpty(downloadEntity.getArtist())) {
                    downloadEntity.setArtist(artist);
                }
                if (!TextUtils.equals(downloadEntity.getTitle(), title) && !TextUtils.isEmpty(title)) {
                    downloadEntity.setTitle(title);
                }
                // The result type is recorded on both the success and the error path, so analytics
                // can tell which JS source was used.
                forwardJsParseResultType(ParseManager.this, type, downloadEntity);
                allowUse.set(true);
                latch.countDown();
            }

            @Override
            public void onError(Throwable throwable, String type) {
                // The callback stores the error and counts down the latch. The worker then turns
                // it into the failure passed to parsingErrorListener.
                throwables[0] = throwable;
                forwardJsParseResultType(ParseManager.this, type, downloadEntity);
                allowUse.set(false);
                latch.countDown();
            }
        }, downloadEntity.getTh_id(), downloadEntity.getWatchUrl(), "audio",
                false, downloadEntity.isOnlyMusic());
        // The callback may fire on another thread, which is why the latch is needed to wait for
        // it.
        jsExtractorYtbManager.useThirdJsExtractorYtbUrl();
        try {
            // On timeout or interrupt, await returns without the callback, allowUse is still
            // false, and the task fails.
            latch.await(50, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        if (allowUse.get()) {
            jsParseSuccess(downloadEntity, list, videoList);
        } else {
            Throwable t = throwables[0];
            // A missing error, as on timeout, or one without a message is replaced with a generic
            // "js extractor failure" before it is reported.
            if (t == null || TextUtils.isEmpty(t.getMessage())) {
                throwables[0] = new Throwable("js extractor failure");
            }
            parsingErrorListener(downloadEntity, throwables[0]);
        }
    }

    /**
     * Fails the task only when both lists are empty. A JS result with video but no audio is
     * accepted, unlike checkParsedUrlCanDownload.
     */
    private void jsParseSuccess(ParsedEntity downloadEntity, List<ParsedItem> list, List<ParsedItem> videoList) {
        if (list.isEmpty() && videoList.isEmpty()) {
            parsingErrorListener(downloadEntity, new Exception("js extractor list is empty"));
            return;
        }
        downloadEntity.setAudio_list(list);
        downloadEntity.setVideo_list(videoList);
        // The entity's current parse type is passed in, then updateParsedEntry marks the entity
        // parsed and notifies the listener.
        DownloadFileInfo info = new DownloadFileInfo("", "",
                downloadEntity.getParse_type());
        updateParsedEntry(info, downloadEntity);
    }

    /**
     * Static bridge that the JS callback uses to reach the private setter on the given manager
     * instance.
     */
    public static void forwardJsParseResultType(ParseManager manager, String resultType, ParsedEntity newEntity) {
        manager.setJsParseResultType(resultType, newEntity);
    }

    /**
     * A type starting with "web" becomes "web-js" and one starting with "api" becomes "api-js". An
     * empty or other type keeps the existing parse_type, normally "js".
     */
    private void setJsParseResultType(String resultType, ParsedEntity newEntity) {
        if (!TextUtils.isEmpty(resultType)) {
            if (resultType.startsWith("web")) {
                newEntity.setParse_type("web-js");
            } else if (resultType.startsWith("api")) {
                newEntity.setParse_type("api-js");
            }
        }
    }
}
