/*
 * Resolves one audio URL for a page URL and id, then hands it to the subclass through
 * onExtractionAudioListFormats, or hands the failure to onExtractionError. extract stores url,
 * videoId and source in fields that every strategy reads, then extractContent picks a strategy. An
 * all-digit id takes the Vimeo path, a Java URL lookup and then a JS parser. Any other id is
 * routed by YtbExtractorManager.getParseType() to the NewPipe extractor, the video-info client or
 * a JS extractor, and some types fall back from one to another. The JS strategies block the
 * calling thread until their callback fires, so the whole extraction runs synchronously on the
 * caller's thread.
 */
package app.download.youtube;

import android.text.TextUtils;
import android.util.Log;

import app.download.parse.VimeoJsParser;
import app.download.parse.VimeoUtils;

import net.rentarex.VideoRequestBuilder;

import net.result.ApiResult;

import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.extractor.MediaFormat;
import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ContentNotSupportedException;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.stream.AudioStream;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamType;
import com.ralriren.utils.download.ytb.NotSupportLiveException;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.ytparse.model.videos.formats.AudioFormat;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import app.analytics.DataUnavailableEvent;
import app.analytics.EventPoster2;
import app.analytics.ExtractSongLinkEvent;
import app.analytics.YoutubeExtractLinkEvent;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.util.LogUtils;
import app.util.Pair2;

import video.model.VideoData;

import app.telmevia.VideoInfoClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AudioUrlExtractor {
    /**
     * Name of the strategy currently attempted ("newpipe", "js" or "ytb-downloader"). Each
     * strategy sets it before it runs, and it is sent with the analytics events, so after a
     * fallback it names the last strategy tried.
     */
    public String parserName;
    public static String TAG = "PlayYTBExtractor";
    /**
     * url, videoId and source are written by extract and read by every strategy instead of being
     * passed as parameters. Two overlapping extractions on one instance would therefore overwrite
     * each other's inputs.
     */
    public String url = null;
    public String videoId = null;
    public String source = null;

    /**
     * NewPipe keeps one global downloader; the null check initialises it only for the first
     * instance rather than replacing it on every construction.
     */
    public AudioUrlExtractor() {
        if (NewPipe.getDownloader() == null) {
            NewPipe.init(DownloaderHolder.getDownloader());
        }
    }

    /**
     * Routes the request to a strategy and funnels exceptions thrown by any strategy into
     * onExtractionError through the outer catch.
     */
    private void extractContent() {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent---" + this.url + ",fileId=" + this.videoId + ",useParse=" + YtbExtractorManager.getParseType() + ",getMobileType=" + MobileDataType.getMobileType());
            }
            String isNetWorkOK = MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent getParseType=" + YtbExtractorManager.getParseType() + ",net=" + isNetWorkOK);
            }
            // A network code of "0" is treated as offline; the NoInternetException is reported
            // through the outer catch like any other failure.
            if (TextUtils.equals(isNetWorkOK, "0")) {
                throw new NoInternetException();
            }
            // A null or empty id, or one containing non-digits, takes the YouTube branch. Only a
            // non-empty all-digit id reaches the Vimeo branch below.
            if (TextUtils.isEmpty(this.videoId) || !TextUtils.isDigitsOnly(this.videoId)) {
                if (YtbExtractorManager.notUseParse()) {
                    throw new Exception("not use parse---");
                }
                // Routing by parse type: 1 runs the JS extractor, 10/11 run NewPipe, 100/101 run
                // the video-info client (101 falls back to JS inside it), and 110/111 run the
                // video-info client and then NewPipe. Any other value returns without calling
                // either callback.
                int type = YtbExtractorManager.getParseType();
                if (type != 1) {
                    if (type == 10 || type == 11) {
                        useNewPipeExtractor();
                        return;
                    }
                    if (type == 100 || type == 101) {
                        parseUseYTDownloaderFindAudio();
                        return;
                    } else if (type == 110 || type == 111) {
                        // For 110/111 the video-info method does not try JS, because the type is
                        // not 101, so its failure lands here and NewPipe gets the next attempt.
                        try {
                            parseUseYTDownloaderFindAudio();
                            return;
                        } catch (Exception e) {
                            if (LogUtils.debugEnabled) {
                                Log.d(TAG, "parseUseYTDownloader Exception", e);
                            }
                            useNewPipeExtractor();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Type 1: a JS failure is logged as an error event and rethrown, so the outer
                // catch still passes it to onExtractionError.
                try {
                    useJsParse();
                    return;
                } catch (Throwable e2) {
                    EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent(this.videoId, this.url, e2));
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "extractContent--e-", e2);
                    }
                    throw e2;
                }
            }
            // Vimeo ids try the Java URL lookup first, but only when it is enabled and the parse
            // type is not 1. An empty result falls through to the JS parser, which delivers an
            // "m4a" pair with an empty title and duration 0.
            if (VimeoUtils.useJavaParse() && YtbExtractorManager.getParseType() != 1) {
                String videoUrl = VimeoUtils.extractorDownloadUrl(this.videoId, false);
                if (!TextUtils.isEmpty(videoUrl)) {
                    onExtractionAudioListFormats(new Pair2<>(videoUrl, "m4a"), "", this.url, 0, this.videoId);
                    return;
                } else {
                    useJsParseVm();
                    return;
                }
            }
            useJsParseVm();
        } catch (Exception e3) {
            onExtractionError(e3, this.url);
        }
    }

    /**
     * fetchPage performs the network request and must run before any getter on the extractor.
     * Service index 0 selects the first service registered with NewPipe.
     */
    private StreamExtractor extractorUrl() throws ExtractionException, IOException {
        StreamExtractor extractor = NewPipe.getService(0).getStreamExtractor(this.url);
        extractor.fetchPage();
        return extractor;
    }

    /**
     * Disabling NewPipe through the preference is implemented as a thrown exception, so it flows
     * into the same catch and may still fall back to JS.
     */
    private void useNewPipeExtractor() throws Exception {
        boolean useMusic = false;
        this.parserName = "newpipe";
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "start-useNewPipeExtractor parsing-");
        }
        String contentName = "";
        int durationSeconds = 0;
        List<AudioStream> audioStreamList = new ArrayList<>();
        try {
            if (!PreferenceManager.getUseNewpipeParse()) {
                throw new Exception("not use np parse");
            }
            StreamExtractor extractor = extractorUrl();
            contentName = extractor.getName();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "StreamExtractor--title-" + contentName + ",getDescription=\n" + extractor.getDescription());
            }
            // getLength is truncated to an int number of seconds for the callback.
            durationSeconds = (int) extractor.getLength();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "StreamExtractor--duration-" + durationSeconds);
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "StreamExtractor--videoId-" + extractor.getId() + ", getCategory=" + extractor.getCategory() + ",getThumbnailUrl=" + extractor.getThumbnails() + ",getTags" + extractor.getTags() + ",StreamType=" + extractor.getStreamType() + ",getHlsUrl=" + extractor.getHlsUrl() + ",getUploaderName=" + extractor.getUploaderName());
            }
            // Live streams are rejected here. The catch then treats this like unavailable content:
            // no JS fallback, plus a DataUnavailableEvent.
            if (extractor.getStreamType() == StreamType.LIVE_STREAM || extractor.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
                throw new NotSupportLiveException();
            }
            getCanDownloadOrPlayAudioUrl(extractor, audioStreamList, "audioStreams---url---");
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "audioStreams---size---" + audioStreamList.size());
                for (AudioStream stream : audioStreamList) {
                    MediaFormat format = stream.getFormat();
                    String tag = TAG;
                    StringBuilder sb = new StringBuilder().append("audioStreams---url---").append(stream.getContent()).append("\n").append("getFormatId=").append(stream.getFormatId()).append(",").append("mimeType=").append(format != null ? format.mimeType : null).append(",").append("getName=").append(format != null ? format.getName() : null).append(",").append("getSuffix=").append(format != null ? format.getSuffix() : null);
                    Log.d(tag, sb.append(",getAverageBitrate=").append(stream.getAverageBitrate()).toString());
                }
            }
            // When no stream passed the reachability check, the page is fetched a second time and
            // checked again. The title and duration from this second fetch replace the first ones.
            if (audioStreamList.isEmpty()) {
                StreamExtractor extractor2 = extractorUrl();
                contentName = extractor2.getName();
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "StreamExtractor-retry-title-" + contentName);
                }
                durationSeconds = (int) extractor2.getLength();
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "StreamExtractor-retry-duration-" + durationSeconds);
                }
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "StreamExtractor-retry-videoId-" + extractor2.getId() + ", getCategory=" + extractor2.getCategory() + ",getThumbnailUrl=" + extractor2.getThumbnails() + ",getTags" + extractor2.getTags() + ",StreamType=" + extractor2.getStreamType() + ",getHlsUrl=" + extractor2.getHlsUrl() + ",getUploaderName=" + extractor2.getUploaderName());
                }
                if (extractor2.getStreamType() == StreamType.LIVE_STREAM || extractor2.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
                    throw new NotSupportLiveException();
                }
                getCanDownloadOrPlayAudioUrl(extractor2, audioStreamList, "audioStreams-retry--url---");
            }
            // If both attempts found nothing, the callback receives a null pair. Otherwise it gets
            // the first reachable stream's URL with its format suffix, or "m4a" when the format is
            // unknown.
            Pair2<String, String> audioUrl = null;
            if (!audioStreamList.isEmpty()) {
                AudioStream audioStream = audioStreamList.get(0);
                audioUrl = new Pair2<>(audioStream.getContent(), audioStream.getFormat() != null ? audioStream.getFormat().getSuffix() : "m4a");
            }
            onExtractionAudioListFormats(audioUrl, contentName, this.url, durationSeconds, this.videoId);
            // The success event is posted only after the subclass callback has returned normally.
            EventPoster2.appEventPoster.sendEvent(new ExtractSongLinkEvent(this.videoId, this.url, null, this.source, 1, "", 0, "play", this.parserName));
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent--e-" + e);
            }
            // Unavailable, unsupported or live content is marked so that JS is not tried, since it
            // is treated as unplayable rather than as a parser failure.
            if ((e instanceof ContentNotAvailableException) || (e instanceof ContentNotSupportedException) || (e instanceof NotSupportLiveException)) {
                useMusic = true;
            }
            // For other failures the JS extractor gets a second chance when useJsPare() allows it.
            // If JS succeeds, no NewPipe failure events are posted.
            if (!useMusic && YtbExtractorManager.useJsPare()) {
                try {
                    useJsParse();
                    return;
                } catch (Throwable e2) {
                    EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent(this.videoId, this.url, e2));
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "extractContent--e-", e2);
                    }
                    throw e2;
                }
            }
            // Both failure events are posted, plus a DataUnavailableEvent for unplayable content,
            // before rethrowing to the caller.
            EventPoster2.appEventPoster.sendEvent(new ExtractSongLinkEvent(this.videoId, this.url, e, this.source, 1, "", 0, "play", this.parserName));
            EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent(this.videoId, this.url, e));
            if (useMusic) {
                EventPoster2.errorEventPoster.sendEvent(new DataUnavailableEvent(this.videoId, contentName, this.url));
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "extractContent--e-", e);
            }
            throw e;
        }
    }

    /**
     * Walks the extractor's audio streams in their given order and probes each URL with
     * HttpHelper.checkUrlDownload. If no stream passes, audioUrlList is left unchanged, which the
     * caller reads as "nothing found".
     */
    private void getCanDownloadOrPlayAudioUrl(StreamExtractor extractor, List<AudioStream> audioUrlList, String dlTag) throws ExtractionException {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getCanDownloadOrPlayAudioUrl----");
        }
        // Iterates over a copy, so the probe loop works on its own list rather than the one the
        // extractor returned.
        List<AudioStream> audioStreams = new ArrayList<>(extractor.getAudioStreams());
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getCanDownloadOrPlayAudioUrl---audioStreams=" + audioStreams.size());
        }
        for (AudioStream stream : audioStreams) {
            MediaFormat format = stream.getFormat();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, dlTag + stream.getContent() + "\n" + ("getFormatId=" + stream.getFormatId()) + ("," + ("mimeType=" + (format != null ? format.mimeType : null))) + ("," + ("getName=" + (format != null ? format.getName() : null))) + ("," + ("getSuffix=" + (format != null ? format.getSuffix() : null))) + (("," + ("getAverageBitrate=" + stream.getAverageBitrate())) + ""));
            }
            // Only the first reachable stream is kept
            if (HttpHelper.checkUrlDownload(stream.getContent())) {
                audioUrlList.add(stream);
                return;
            }
        }
    }

    /**
     * Runs the Vimeo JS parser and waits for its callback. The current thread object is the
     * monitor that the callbacks notify once they have set done.
     */
    private void useJsParseVm() throws Exception {
        final Thread bT = Thread.currentThread();
        this.parserName = "js";
        final List<String> allUrl = new ArrayList<>();
        final AtomicBoolean succeed = new AtomicBoolean(false);
        final AtomicBoolean done = new AtomicBoolean(false);
        final Throwable[] throwables = {null};
        VimeoJsParser jsParser = new VimeoJsParser(new app.download.parse.JsParseCallback() {
            @Override
            public void onSuccess(String downloadUrl, String cookie) {
                // A null URL is not stored, although the callback still counts as a success.
                if (downloadUrl != null) {
                    allUrl.add(downloadUrl);
                }
                if (LogUtils.debugEnabled) {
                    Log.d(AudioUrlExtractor.TAG, "jsParseSuccess--onSuccess downloadUrl=" + downloadUrl + ",cookie=" + cookie);
                }
                succeed.set(true);
                synchronized (bT) {
                    done.set(true);
                    bT.notify();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwables[0] = throwable;
                succeed.set(false);
                synchronized (bT) {
                    done.set(true);
                    bT.notify();
                }
            }
        }, this.videoId, false, "low");
        jsParser.useJsParseVimUrl();
        // Block until the parser callback wakes this thread
        synchronized (bT) {
            try {
                while (!done.get()) {
                    bT.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        if (!succeed.get()) {
            String errorMessage = "js extractor failure";
            // The callback's error message is used when it has one; otherwise the generic "js
            // extractor failure" is thrown.
            if (throwables[0] != null && !TextUtils.isEmpty(throwables[0].getMessage())) {
                errorMessage = throwables[0].getMessage();
            }
            throw new Exception(errorMessage);
        }
        // Only the first collected URL is delivered, always labelled "m4a", with an empty title
        // and duration 0.
        onExtractionAudioListFormats(new Pair2<>(allUrl.get(0), "m4a"), "", this.url, 0, this.videoId);
    }

    /**
     * Runs the YouTube JS extractor for "audio" and waits on the same done/notify handshake as
     * useJsParseVm, then passes the collected items to jsParseSuccess.
     */
    private void useJsParse() throws Exception {
        this.parserName = "js";
        final Thread bT = Thread.currentThread();
        final List<ParsedItem> allParsedItems = new ArrayList<>();
        final AtomicBoolean succeed = new AtomicBoolean(false);
        final AtomicBoolean done = new AtomicBoolean(false);
        final Throwable[] throwables = {null};
        JsExtractorYtbManager jsYtbManager = new JsExtractorYtbManager(new JsParseCallback() {
            @Override
            public void onSuccess(List<ParsedItem> audioList, List<ParsedItem> videoList, String title, String thumbnail, String uploader) {
                if (audioList != null && !audioList.isEmpty()) {
                    allParsedItems.addAll(audioList);
                }
                // Video items are used only when the callback supplied no audio items. For
                // example, an empty audio list with two video items yields those two video items.
                if (allParsedItems.isEmpty() && videoList != null && !videoList.isEmpty()) {
                    allParsedItems.addAll(videoList);
                }
                succeed.set(true);
                synchronized (bT) {
                    done.set(true);
                    bT.notify();
                }
            }

            @Override
            public void onError(Throwable throwable, String videoTitle) {
                throwables[0] = throwable;
                succeed.set(false);
                synchronized (bT) {
                    done.set(true);
                    bT.notify();
                }
            }
        }, this.videoId, this.url, "audio", true, false);
        // If the extractor calls back synchronously on this thread, done is already true when the
        // wait block is reached, and the loop never waits.
        jsYtbManager.useThirdJsExtractorYtbUrl();
        // Block until the extractor callback wakes this thread
        synchronized (bT) {
            try {
                while (!done.get()) {
                    bT.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        if (!succeed.get()) {
            String errorMessage = "js extractor failure";
            if (throwables[0] != null && !TextUtils.isEmpty(throwables[0].getMessage())) {
                errorMessage = throwables[0].getMessage();
            }
            throw new Exception(errorMessage);
        }
        jsParseSuccess(allParsedItems);
    }

    /**
     * Fetches video info with the video-info client, keeps the audio formats only when the details
     * say the video is downloadable, and delivers the first format whose URL passes the
     * reachability probe.
     */
    private void parseUseYTDownloaderFindAudio() throws Exception {
        this.parserName = "ytb-downloader";
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "parseUseYTDownloader find audio start videoId=" + this.videoId);
        }
        List<AudioFormat> allAudioList = new ArrayList<>();
        String videoTitle = "";
        try {
            // With the preference off, the method throws "not use ytd parse", which is handled by
            // the same catch as a real failure.
            if (PreferenceManager.getUseYTDParse()) {
                VideoInfoClient infoClient = new VideoInfoClient();
                ApiResult<VideoData> apiResult = infoClient.getVideoInfo(new VideoRequestBuilder(this.videoId));
                VideoData videoData = apiResult.data();
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "parseUseYTDownloader response data-------" + apiResult);
                }
                if (videoData != null && videoData.details() != null && videoData.details().isDownloadable()) {
                    List<AudioFormat> audioFormats = videoData.audioFormats();
                    videoTitle = videoData.details().title();
                    for (AudioFormat audioFormat : audioFormats) {
                        if (LogUtils.debugEnabled) {
                            Log.d(TAG, "parseUseYTDownloader audioFormat extension=" + audioFormat.extension().value() + "，duration=" + audioFormat.duration() + "，contentLength=" + audioFormat.contentLength() + ",audioQuality=" + audioFormat.audioQuality());
                        }
                        allAudioList.add(audioFormat);
                    }
                }
                if (!allAudioList.isEmpty()) {
                    boolean useAudio = false;
                    Iterator<AudioFormat> audioIt = allAudioList.iterator();
                    // The loop stops at the first format whose URL answers the probe; later
                    // formats are never checked.
                    while (!useAudio && audioIt.hasNext()) {
                        AudioFormat audio = audioIt.next();
                        String downloadUri = audio.url();
                        if (HttpHelper.checkUrlDownload(downloadUri)) {
                            useAudio = true;
                            // The format's duration is divided by 1000 and truncated to an int, so
                            // 215400 becomes 215.
                            onExtractionAudioListFormats(new Pair2<>(audio.url(), audio.extension().value()), videoTitle, this.url, (int) (audio.duration() / 1000L), this.videoId);
                        }
                    }
                    if (!useAudio) {
                        throw new Exception("ytbDownloader parse url not access");
                    }
                    return;
                }
                // This is reached when the video is not downloadable or no audio formats were
                // returned.
                throw new Exception("ytbDownloader not find audio url");
            }
            throw new Exception("not use ytd parse");
        } catch (Throwable e) {
            // Only parse type 101 falls back to JS here. Other types post failure events and
            // rethrow, which for 110/111 lets extractContent try NewPipe next.
            if (YtbExtractorManager.getParseType() == 101) {
                try {
                    useJsParse();
                    return;
                } catch (Throwable e1) {
                    EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent(this.videoId, this.url, e1));
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "extractContent--e-", e1);
                    }
                    throw e1;
                }
            } else {
                EventPoster2.appEventPoster.sendEvent(new ExtractSongLinkEvent(this.videoId, this.url, e, this.source, 1, "", 0, "play", this.parserName));
                EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent(this.videoId, this.url, e));
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "extractContent--e-", e);
                }
                throw e;
            }
        }
    }

    /**
     * Delivers the first item's URL, always labelled "m4a", with an empty title and duration 0. An
     * empty list throws, so the caller's catch reports it as a failure.
     */
    private void jsParseSuccess(List<ParsedItem> audioList) throws Exception {
        if (!audioList.isEmpty()) {
            ParsedItem audioItem = audioList.get(0);
            onExtractionAudioListFormats(new Pair2<>(audioItem.getUrl(), "m4a"), "", this.url, 0, this.videoId);
        }
        if (audioList.isEmpty()) {
            throw new Exception("js extractor list is empty");
        }
    }

    /**
     * Public entry point. It runs the whole extraction on the calling thread, and results arrive
     * only through the two abstract callbacks.
     */
    public void extract(String url, String videoId, String source) {
        this.url = url;
        this.videoId = videoId;
        this.source = source;
        extractContent();
    }

    /**
     * Receives a pair of audio URL and file suffix, which is null when NewPipe found no reachable
     * stream. The JS and Vimeo paths pass an empty title and duration 0.
     */
    public abstract void onExtractionAudioListFormats(Pair2<String, String> audioUrlWithFormat, String title, String pageUrl, int duration, String fileId);

    /**
     * Receives any exception caught by extractContent, together with the page URL that was being
     * extracted.
     */
    public abstract void onExtractionError(Throwable e, String url);
}
