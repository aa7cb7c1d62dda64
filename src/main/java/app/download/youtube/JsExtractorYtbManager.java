/*
 * Runs a page-hosted script extractor for a video id inside one of two shared WebViews, then turns
 * the stream list that the script sends back into chosen audio and video entries.
 * useThirdJsExtractorYtbUrl picks the script and builds the page URL. jsParseInternal then sets up
 * the clients and bridge handlers, loads the page and arms a timeout. Once loading passes half
 * progress, the bridge and extractor scripts are injected, and the page replies through the
 * "socialDownload", "processException" or "eventReport" handlers. Stream JSON is parsed on the
 * parseYtIO executor, where candidate URLs are probed over HTTP before the callback runs. The
 * timeout and a failed parse share one counter, which allows a single reload in total.
 */
package app.download.youtube;

import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.download.ytb.NotSupportLiveException;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.webview.BridgeWebView;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import app.analytics.EventPoster2;
import app.analytics.JsExtractEvent;
import app.analytics.JsTaskExtractErrorEvent;
import app.bridge.BridgeJsInjector;
import app.bridge.BridgeWebViewClient;
import app.js.JsScriptCache;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.search.MusicSearchTask;
import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.StorageHelper;
import app.util.TextHelper;
import app.util.ThreadUtils;
import app.util.WebViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsExtractorYtbManager {
    public String logTag = "JsParseYTManager";
    public String fileId;
    public String resultType;
    public String title;
    public String author;
    /**
     * Receives exactly one outcome per finished parse, onSuccess or onError, and may be null;
     * every call site checks for null first.
     */
    public JsParseCallback callback;
    /**
     * Used only for logging and error events; the page that is loaded is built from pageUrl and
     * fileId instead.
     */
    public String sourceUrl;
    /**
     * Passed as the type query parameter of the bundled index.html page.
     */
    public String jsPageType;
    /**
     * Selects the shared tertiary WebView instead of the secondary one, keeps only one audio
     * stream, and suppresses the video picks whenever an audio stream passes the check.
     */
    public boolean playParse;
    /**
     * When audio streams pass the check, audioOnly leaves the video list empty; it has no effect
     * when no audio passes.
     */
    public boolean audioOnly;
    /**
     * Shared retry budget that the constructor sets to 1; each failure path calls getAndDecrement
     * and retries only while the old value is at least 1, so the first failure reloads and the
     * second reports the error.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Posts the timeout runnable on the main looper, so the timeout logic runs on the same thread
     * as the WebView callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards against injecting the scripts twice, because onProgressChanged fires repeatedly for a
     * single load; jsParseInternal resets it for each new load.
     */
    public boolean jsInjected = false;
    /**
     * Holds the single pending timeout; it is kept so that cancelParsingTimeOutHandler and a
     * restart can remove exactly this posted runnable.
     */
    public Runnable timeoutRunnable;
    /**
     * Points at one of the shared MainActivity WebViews while a parse runs, and is null otherwise;
     * destroyDownloadWebView clears only this reference, so the shared view stays in MainActivity
     * for reuse.
     */
    public BridgeWebView webView;

    /**
     * Script and page base are stored, so startParseFile can reload with exactly the same inputs
     * on a retry.
     */
    public String jsCode;
    /**
     * Attached to every JsTaskExtractErrorEvent, so error reports can be matched to the script
     * that produced them.
     */
    public String jsVersion;
    public String pageUrl;
    /**
     * Filled only when the script returns no files; a non-empty value makes processAssertHtmlData
     * report the error without spending the retry.
     */
    public String errorReason;

    public JsExtractorYtbManager(JsParseCallback callback, String fileId, String sourceUrl, String jsPageType, boolean playParse, boolean audioOnly) {
        this.fileId = fileId;
        this.callback = callback;
        this.sourceUrl = sourceUrl;
        this.jsPageType = jsPageType;
        // Overrides the field's initial 0, which gives the instance one retry.
        retryCount.set(1);
        this.playParse = playParse;
        this.audioOnly = audioOnly;
    }

    /**
     * Sends the map as JSON to the page's "bridgeReady" handler; the reply is only logged, and
     * nothing is sent if the view was already torn down.
     */
    private void bridgeWebViewCallHandler(Map<String, Object> m) {
        if (webView != null) {
            webView.callHandler("bridgeReady", GsonProvider.getGson().toJson(m), data -> {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "bridgeReady data= " + data);
                }
            });
        }
    }

    /**
     * Runs as the completion callback of the bridge script injection, so the page receives this
     * message only after the bridge code exists.
     */
    private void bridgeWebViewReady() {
        Map<String,Object> m = new HashMap<>();
        m.put("type", 2);
        m.put("ver", 1315);
        m.put("lang", LanguageUtil.getLocaleLanguage());
        bridgeWebViewCallHandler(m);
    }


    private void cancelParsingTimeOutHandler() {
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "ParsingTimeOutHandler cancelParsingTimeOutHandler---parsingTimeOutRunnable" + timeoutRunnable
                    + ",url=" + sourceUrl);
        }
        // removeCallbacks with a null runnable is harmless, so this may run before any timeout has
        // been armed.
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Performs a blocking HTTP check through HttpHelper, which is why callers invoke it from the
     * IO executor and not the main thread; an empty URL returns false without any request.
     */
    public static boolean checkUrlDownload(ParsedItem parsedItem) {
        if (TextUtils.isEmpty(parsedItem.getUrl())) {
            return false;
        }
        final Pair2<Boolean, Long> pair = HttpHelper.checkHttpUrlDownload(parsedItem.getUrl());
        Long softLong = pair.getValue();
        // Only a positive length overwrites the item's size, so a size already parsed from
        // contentLength survives an unknown or zero reply.
        if (softLong != null && softLong > 0) {
            parsedItem.setSize(softLong);
            parsedItem.setSizeStr(TextHelper.fileSizeToStr(softLong));
        }
        return pair.getKey();
    }

    /**
     * Loads about:blank and stops loading, so the page script cannot call the bridge again, and
     * drops the chrome client so progress callbacks no longer inject scripts; the WebViewClient
     * and handlers stay set until the next jsParseInternal replaces them.
     */
    private void destroyDownloadWebView() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.stopLoading();
            webView.removeAllViews();
            webView = null;
        }
    }

    /**
     * Reports a failure on the main thread because destroyDownloadWebView touches the WebView, and
     * WebView methods must be called on the UI thread.
     */
    private void errorListener(final Throwable throwable) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "errorListener isMainThread=" + ThreadUtils.isMainThread() +
                    ",parseResult=" + resultType + ","+ "throwable="+ throwable);
        }
        if (ThreadUtils.isMainThread()) {
            destroyDownloadWebView();
            if (callback != null) {
                callback.onError(throwable, resultType);
            }
        } else {
            // Reached from the parseYtIO executor in processAssertHtmlData, so teardown and the
            // callback are handed over to the main-thread executor.
            AppExecutors.getInstance().mainThread().execute(() -> {
                destroyDownloadWebView();
                if (callback != null) {
                    callback.onError(throwable, resultType);
                }
            });
        }
    }

    /**
     * Maps the configured parse type to the page's method parameter: 1 becomes "web", 10 becomes
     * "api", and any other value, including 0, becomes "all".
     */
    private String getJsParseMethod() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "getJsParseMethod getJsParseType=" + YtbExtractorManager.getJsParseType());
        }
        int dsd = YtbExtractorManager.getJsParseType();
        switch (dsd) {
            case 1:
                return "web";
            case 10:
                return "api";
            default:
                return "all";
        }
    }

    /**
     * Static entry point so the anonymous chrome client's injection callback can reach the private
     * bridgeWebViewReady.
     */
    public static void notifyBridgeReady(JsExtractorYtbManager parameterManager) {
        parameterManager.bridgeWebViewReady();
    }

    /**
     * Must run on the main thread because it creates and configures a WebView; both the first
     * attempt and every retry arrive here through startParseFile.
     */
    private void jsParseInternal(String jsCode, String pageUrl) {
        // Tears down any previous attempt first, so a retry starts from a blank view instead of a
        // half-finished page.
        destroyDownloadWebView();
        jsInjected = false;
        final BridgeWebView newWebView;
        // Playback parses and download parses use different shared views, so one kind of parse
        // running does not reuse the page of the other.
        if (playParse) {
            if (MainActivity.webViewTertiary == null) {
                MainActivity.webViewTertiary = new BridgeWebView(StorageHelper.getInstance());
            }
            newWebView = MainActivity.webViewTertiary;
        } else {
            if (MainActivity.webViewSecondary == null) {
                MainActivity.webViewSecondary = new BridgeWebView(StorageHelper.getInstance());
            }
            newWebView = MainActivity.webViewSecondary;
        }
        // The field is set before the clients are installed, so handler callbacks that check
        // webView see the current view.
        webView = newWebView;

        // Images are irrelevant to extraction, so they are not fetched, which shortens page load.
        newWebView.getSettings().setBlockNetworkImage(true);
        newWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                    + " bridgeWebView newWebView: " + newWebView);
        }
        // A new client is installed on every attempt because the shared view may still carry the
        // client of an earlier manager or attempt.
        newWebView.setWebViewClient(new BridgeWebViewClient(newWebView) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                            + " onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                }
                // Handles errors only below Android M; from M on, the WebResourceRequest overload
                // below reports errors, so each API level reports an error once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Any error code except ERROR_UNKNOWN ends the parse as a network failure,
                    // cancelling the timeout first so that it cannot also fire a retry.
                    if (errorCode != ERROR_UNKNOWN) {
                        stopTimeOutTimer(JsExtractorYtbManager.this);
                        reportError(JsExtractorYtbManager.this, new NoInternetException());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error responses are only logged and never end the parse; any exception
                // while building the log line is swallowed.
                try {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                                + " onReceivedHttpError errorResponse=" + errorResponse.toString()
                                + ",getStatusCode=" + errorResponse.getStatusCode()
                                + ",getMimeType=" + errorResponse.getMimeType()
                                + ",getUrl=" + request.getUrl()
                                + ",getReasonPhrase=" + errorResponse.getReasonPhrase());
                    }
                } catch (Throwable throwable) {
                    // ignored
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                            + " onReceivedSslError errorCode=" + error);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A request without a URL is treated as an empty string, so the filter checks
                // below are skipped for it.
                final String scheme;
                if (request.getUrl() != null) {
                    scheme = request.getUrl().toString();
                } else {
                    scheme = "";
                }
                if (!TextUtils.isEmpty(scheme)) {
                    // Matching URLs return null at once, which leaves loading to the WebView
                    // itself and skips both the logging and the superclass call.
                    if (scheme.contains("/googleads.g.doubleclick.net/")
                            || scheme.endsWith(".css")
                            || scheme.endsWith(".ttf")
                            || scheme.endsWith("/ad.js")
                            || scheme.endsWith("/ad_status.js")) {
                        return null;
                    }
                }

                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "useThirdJsExtractorYtbUrl"
                            + " shouldInterceptRequest url=" + request.getUrl()
                            + ",getMethod=" + request.getMethod()
                            + ",getRequestHeaders=" + request.getRequestHeaders());
                }
                // Every other request goes through the superclass's interception.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Counterpart of the pre-M overload above: it only acts on Android M and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                                + " onReceivedError error=" + error.getErrorCode()
                                + ",description=" + error.getDescription()
                                + ",failingUrl=" + request.getUrl());
                    }
                    // Same rule as the pre-M path: anything but ERROR_UNKNOWN is reported as no
                    // connection and stops the timeout.
                    if (error.getErrorCode() != ERROR_UNKNOWN) {
                        stopTimeOutTimer(JsExtractorYtbManager.this);
                        reportError(JsExtractorYtbManager.this, new NoInternetException());
                    }
                }

            }
        });

        // Installed fresh on each attempt, so the injection closure reads this attempt's jsCode
        // and jsInjected.
        newWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                            + " bridgeWebView newProgress: " + newProgress
                            + ",getUrl=" + view.getUrl()
                            + ",view=" + view
                            + ",getNetWorkType=" + MobileDataType.getNetWorkType());

                }
                // Network loss is checked on every progress update, so losing the connection
                // mid-load ends the parse without waiting for the timeout.
                if (MobileDataType.isNetWorkNotAvailable()) {
                    stopTimeOutTimer(JsExtractorYtbManager.this);
                    reportError(JsExtractorYtbManager.this, new NoInternetException());
                }
                // inject the bridge script and the extractor script once the page is half loaded
                if (newProgress >= 50 && !jsInjected) {
                    // The bridge script goes in first and its completion callback sends
                    // bridgeReady; the extractor script is evaluated right after it on the same
                    // view.
                    view.evaluateJavascript(BridgeJsInjector.injectScript,
                            s -> notifyBridgeReady(JsExtractorYtbManager.this));
                    view.evaluateJavascript(jsCode, null);
                    // Set right after queuing both scripts, so later progress events, such as 60
                    // or 100, do not inject them again.
                    jsInjected = true;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                            + " webViewModel " + "onReceivedTitle"
                            + " title: " + title);
                }
            }
        });
        // Handles analytics and error reports from the page; a report with a "reason" field ends
        // the parse, while a report with an "event" field only posts an event.
        newWebView.registerHandler("eventReport", (data, function) -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                        + " eventReport, data= " + data);
            }
            try {
                // Any missing field or non-string value throws inside the cast, and the catch
                // below drops the whole report.
                JSONObject jen = new JSONObject(data);

                final String link = (String) jen.get("link");
                if (jen.has("reason")) {
                    final String reason = (String) jen.get("reason");
                    // A non-empty reason ends the parse directly through errorListener, so this
                    // path never uses the retry counter.
                    if (!TextUtils.isEmpty(reason)) {
                        final String code = (String) jen.get("code");
                        String from = (String) jen.get("from");
                        cancelParsingTimeOutHandler();
                        errorListener(new Throwable(reason));
                        EventPoster2.errorPoster.sendEvent(new JsTaskExtractErrorEvent(link, from, reason, code, "extractor", jsVersion));
                        return;
                    }
                } else if (jen.has("event")) {
                    String eve = (String) jen.get("event");
                    // Digit-only event values are skipped; for example an event of "12" posts
                    // nothing, while a named event is sent with its type and time values.
                    if (!TextUtils.isDigitsOnly(eve)) {
                        String eventVal = (String) jen.get("type");
                        String eventCount = (String)  jen.get("time");
                        EventPoster2.appPoster.sendEvent(new JsExtractEvent(eve, link, eventVal, eventCount));
                    }
                }
            } catch (Exception e) {
                // malformed report data is ignored
            }
        });

        // Treats any exception message from the page as final: the timeout is cancelled and the
        // error is reported without a retry.
        newWebView.registerHandler("processException", (data, function) -> {
            cancelParsingTimeOutHandler();
            errorListener(new Throwable(data));
            EventPoster2.errorPoster.sendEvent(new JsTaskExtractErrorEvent(sourceUrl, "ytb", data, "", "extractor", jsVersion));
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                        + " processException, data= " + data);
            }

        });
        // Delivers the extractor's stream JSON; this is the only path that leads to a successful
        // result.
        newWebView.registerHandler("socialDownload", (data, function) -> {
            if (LogUtils.debugEnabled) {
                LogUtils.myLongLog(logTag, "useThirdJsExtractorYtbUrl " + "downloading"
                        + " bridgeWebView socialDownload:"
                        + " fileId=" + fileId
                        + ",downloadParsingWebView=" + webView
                        + ",data=" + data);
            }
            // Cancelled before the heavy work, so the timeout cannot reload the page while the
            // result is being parsed and probed.
            cancelParsingTimeOutHandler();
            // Parsing runs on the parseYtIO executor because processAssertHtmlData makes blocking
            // HTTP checks for each candidate URL.
            AppExecutors.getInstance().parseYtIO().execute(() -> processAssertHtmlData(data));
            // The view is released at once and not after parsing; the later destroyDownloadWebView
            // in the success or error path then finds null and does nothing.
            if (webView != null) {
                destroyDownloadWebView();
            }

        });
        // The fileId completes the trailing "v=" parameter; for example, with type "a", parse type
        // 1 and id "xyz", the page is index.html?type=a&method=web&v=xyz.
        newWebView.loadUrl(pageUrl + fileId);
        // Armed after loadUrl and restarted on each retry, so every attempt gets its own full
        // timeout.
        startParsingUrlTimeOutHandler();
    }

    /**
     * Static wrapper so the anonymous WebView clients can cancel the timeout of their owning
     * manager.
     */
    public static void stopTimeOutTimer(JsExtractorYtbManager parameterManager) {
        parameterManager.cancelParsingTimeOutHandler();
    }

    /**
     * Static wrapper used by the WebView clients; it ends the parse through errorListener and
     * never retries.
     */
    public static void reportError(JsExtractorYtbManager parameterManager, Throwable throwable) {
        parameterManager.errorListener(throwable);
    }

    /**
     * Expects a JSON object whose "param" object holds a "files" array plus optional type, title,
     * author, reason, isCrawlable and isLive fields; every failure is collected into throwable and
     * resolved at the end.
     */
    private void processAssertHtmlData(String jsonStr) {
        Throwable throwable = null;
        try {
            JSONObject parseObj = new JSONObject(jsonStr);
            // A missing "param" or "files" throws a JSONException, which lands in the catch and
            // goes through the retry rule below.
            JSONObject params = parseObj.getJSONObject("param");
            JSONArray jsonArray = params.getJSONArray("files");
            // Type, title and author overwrite earlier values only when they are non-empty, so a
            // retry that returns blanks keeps what an earlier reply set.
            if (params.has("type")) {
                String sd = params.getString("type");
                if (!TextUtils.isEmpty(sd)) {
                    resultType = sd;
                }
            }
            if (params.has("title")) {
                String sd = params.getString("title");
                if (!TextUtils.isEmpty(sd)) {
                    title = sd;
                }
            }
            if (params.has("author")) {
                String sd = params.getString("author");
                if (!TextUtils.isEmpty(sd)) {
                    author = sd;
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "useThirdJsExtractorYtbUrl " + "processData"
                        + " files=" + jsonArray.length());
            }


            // With no files, the cause is chosen in a fixed order: not crawlable, then live, then
            // an empty reason (generic error), then the given reason.
            if (jsonArray.length() == 0) {
                if (params.has("reason")) {
                    errorReason = params.getString("reason");
                } else {
                    errorReason = "";
                }
                // Absent flags default to crawlable and not live, so a bare empty list falls
                // through to the reason checks.
                boolean isCrawlable;
                if (params.has("isCrawlable")) {
                    isCrawlable = params.getBoolean("isCrawlable");
                } else {
                    isCrawlable = true;
                }
                boolean isLive;
                if (params.has("isLive")) {
                    isLive = params.getBoolean("isLive");
                } else {
                    isLive = false;
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "useThirdJsExtractorYtbUrl " + "processData"
                            + " files=" + jsonArray.length()
                            + ",isCrawlable=" + isCrawlable
                            + ",isLive=" + isLive
                            + ",errorReason=" + errorReason
                    );
                }
                if (!isCrawlable) {
                    throw new ContentNotAvailableException(StorageHelper.getInstance().getString(StringResources.not_find_result));
                }
                if (isLive) {
                    throw new NotSupportLiveException();
                }
                if (TextUtils.isEmpty(errorReason)) {
                    throw new Exception("js extractor result:files length is empty");
                } else {
                    throw new ContentNotAvailableException(errorReason);
                }
            } else {
                List<ParsedItem> audioList = new ArrayList<>();
                List<ParsedItem> videoOnlyList = new ArrayList<>();
                List<ParsedItem> videoAudioList = new ArrayList<>();

                // Sorts each usable stream into an audio, video-only or muxed list; entries
                // without a URL, and entries whose mimeType is present but not MP4 with avc1 or
                // mp4a, are skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element makes the cast throw, which aborts the whole parse into
                    // the retry path.
                    JSONObject listItem = (JSONObject) jsonArray.get(i);
                    if (listItem == null) continue;
                    String mimeType = "";
                    if (listItem.has("mimeType")) {
                        mimeType = listItem.getString("mimeType");
                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "useThirdJsExtractorYtbUrl " + "processData"
                                    + " mimeType=" + mimeType);
                        }

                        if (TextUtils.isEmpty(mimeType)) {
                            continue;
                        }
                        // Only H.264 video and AAC audio in MP4 pass, matched by the codec prefix
                        // inside the mime string; any other container or codec is dropped.
                        if (!mimeType.startsWith("video/mp4; codecs=\"avc1.")
                                && !mimeType.startsWith("audio/mp4; codecs=\"mp4a.")
                        ) {
                            continue;
                        }
                    }
                    // getString throws when "url" is missing, so one malformed entry fails the
                    // whole reply.
                    String url = listItem.getString("url");

                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String bitRate = "";
                    String size = "";
                    String resolution = "";
                    // contentLength wins over size; for example, contentLength "1048576" sets size
                    // 1048576 and its display string, while a value like "12.5" fails isDigitsOnly
                    // and leaves the size at its default.
                    if (listItem.has("contentLength")) {
                        size = listItem.getString("contentLength");
                    } else if (listItem.has("size")) {
                        size = listItem.getString("size");
                    }

                    if (listItem.has("averageBitrate")) {
                        bitRate = listItem.getString("averageBitrate");
                    }
                    if (listItem.has("qualityLabel")) {
                        resolution = listItem.getString("qualityLabel");
                    }

                    ParsedItem item = new ParsedItem();
                    if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                        item.setSize(Long.parseLong(size));
                        item.setSizeStr(TextHelper.fileSizeToStr(item.getSize()));
                    }
                    if (!TextUtils.isEmpty(bitRate) && TextUtils.isDigitsOnly(bitRate)) {
                        item.setBiteRate(Integer.parseInt(bitRate));
                    }
                    // without a mimeType field the type is taken from the url
                    if (TextUtils.isEmpty(mimeType)) {
                        if (url.contains("&mime=audio")) {
                            mimeType = "audio/mp4";
                        } else if (url.contains("&mime=video")) {
                            mimeType = "video/mp4";
                        }
                    }
                    item.setMimetype(mimeType);
                    item.setResolution(resolution);
                    item.setUrl(url);

                    // Anything not starting with "audio" goes to the video branch, including an
                    // empty mimeType left when the URL carries neither mime marker.
                    if (mimeType.startsWith("audio")) {
                        audioList.add(item);
                    } else {
                        // A stream counts as muxed only when its mime string names both video and
                        // mp4a; for example, "video/mp4" alone, or an empty type, is treated as
                        // video-only.
                        boolean videoOnly = !(mimeType.contains("video") && mimeType.contains("mp4a"));
                        item.setVideoOnly(videoOnly);
                        // Video-only streams are kept only for labels containing 360, 480, 720 or
                        // 1080, so a "240p" or "1440p" stream is dropped, while "1080p60" is kept.
                        if (item.isVideoOnly() && !TextUtils.isEmpty(resolution)) {
                            if (resolution.contains("360") || resolution.contains("480")
                                    || resolution.contains("720")
                                    || resolution.contains("1080")
                            ) {
                                videoOnlyList.add(item);
                            }
                        } else {
                            videoAudioList.add(item);
                        }
                    }
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "useThirdJsExtractorYtbUrl " + "processData"
                                + " averageBitrate=" + bitRate
                                + "\nurl=" + url
                                + "\nsize=" + size
                                + ",qualityLabel=" + resolution
                        );
                    }
                }

                // The muxed list is scanned to its first entry labelled 360 or 720, and the loop
                // stops there, so at most one of m360 and m720 comes from muxed streams.
                ParsedItem m360 = null;
                ParsedItem m720 = null;
                for (ParsedItem res : videoAudioList) {
                    String ent = res.getResolution();
                    if (TextUtils.isEmpty(ent)) {
                        continue;
                    }
                    if (ent.contains("360")) {
                        m360 = res;
                        break;
                    }
                    if (ent.contains("720")) {
                        m720 = res;
                        break;
                    }
                }
                ParsedItem m480 = null;
                ParsedItem m1080 = null;
                // Then video-only streams fill the picks that are still empty: m360 and m720 take
                // the first match, while m480 and m1080 take the last.
                for (ParsedItem res : videoOnlyList) {
                    String ent = res.getResolution();
                    // A muxed 360 pick with unknown size borrows an estimate: the size of the
                    // video-only stream with the same label plus the size of the first audio
                    // stream, for example 5,000,000 + 1,000,000 gives 6,000,000.
                    if (m360 != null && m360.getSize() == 0 && TextUtils.equals(ent, m360.getResolution())) {
                        m360.setSize(res.getSize() + audioList.get(0).getSize());
                        m360.setSizeStr(TextHelper.fileSizeToStr(m360.getSize()));
                    }
                    if (TextUtils.isEmpty(ent)) {
                        continue;
                    }
                    if (m360 == null && ent.contains("360")) {
                        m360 = res;
                    }
                    if (m720 == null && ent.contains("720")) {
                        m720 = res;
                    }
                    if (ent.contains("480")) {
                        m480 = res;
                    }
                    if (ent.contains("1080")) {
                        m1080 = res;
                    }
                }
                /**
                 * 优先360P，其次选480P的，再次720P的优先，其次是1080P的，
                 * 再次是videoAudio的第一个，如果还没有，就按videoOnly的最后一个
                 */
                if (m360 == null && m480 != null) {
                    // 480 stands in for a missing 360 pick, just as 1080 stands in for a missing
                    // 720 pick below.
                    m360 = m480;
                }
                if (m720 == null) {
                    if (m1080 != null) {
                        m720 = m1080;
                    }
                }
                // The list fallbacks apply only when both picks are still empty: the first muxed
                // stream is preferred, otherwise the last video-only stream.
                if (m360 == null && m720 == null) {
                    if (!videoAudioList.isEmpty()) {
                        m360 = videoAudioList.get(0);
                    } else if (!videoOnlyList.isEmpty()) {
                        m360 = videoOnlyList.get(videoOnlyList.size() - 1);
                    }
                }

                // Audio streams are probed in list order until one (playback) or two (download)
                // pass the HTTP check, and passing entries are tagged m4a.
                List<ParsedItem> tempAudioList = new ArrayList<>();
                for (ParsedItem res : audioList) {
                    if (tempAudioList.size() == (playParse ? 1 : 2)) {
                        break;
                    }
                    // Probing stops at the cap, so later audio streams are never requested once
                    // enough have passed.
                    if (checkUrlDownload(res)) {
                        res.setSuffix("m4a");
                        tempAudioList.add(res);
                    }
                }
                List<ParsedItem> tempVideoList = new ArrayList<>();
                // Without any working audio, a single video stream is returned as the fallback:
                // m360 if it passes the check, otherwise m720.
                if (tempAudioList.isEmpty()) {
                    if (m360 != null && checkUrlDownload(m360)) {
                        m360.setSuffix("mp4");
                        tempVideoList.add(m360);
                    }
                    if (tempVideoList.isEmpty() && m720 != null && checkUrlDownload(m720)) {
                        m720.setSuffix("mp4");
                        tempVideoList.add(m720);
                    }
                } else {
                    // With working audio, the videos are added only for a full download, and both
                    // picks are offered, each on passing its own check.
                    if (!audioOnly) {
                        if (!playParse) {
                            if (m360 != null && checkUrlDownload(m360)) {
                                m360.setSuffix("mp4");
                                tempVideoList.add(m360);
                            }
                            if (m720 != null && checkUrlDownload(m720)) {
                                m720.setSuffix("mp4");
                                tempVideoList.add(m720);
                            }
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "useThirdJsExtractorYtbUrl"
                            + " playParse=" + playParse
                            + ",audioResultList=" + tempAudioList.size()
                            + ",videoResultList=" + tempVideoList.size()
                    );
                }
                // Reached only when the files array was non-empty, even if both result lists end
                // up empty.
                successListener(tempAudioList, tempVideoList, resultType);
                return;
            }
        } catch (Exception e) {
            throwable = e;
        }


        if (LogUtils.debugEnabled) {
            Log.d(logTag, "useThirdJsExtractorYtbUrl"
                    + " selfExtractorRetryTimes="
                    + retryCount + "\ne=" + throwable);
        }
        // Reached only through the catch, so throwable is never null here; a non-empty errorReason
        // short-circuits before the counter, so it fails at once without spending the retry.
        if (!TextUtils.isEmpty(errorReason) || retryCount.getAndDecrement() < 1) {
            errorListener(throwable);
            EventPoster2.errorPoster.sendEvent(new JsTaskExtractErrorEvent(sourceUrl, "ytb", throwable.getMessage(), "", "extractor", jsVersion));
            return;
        }

        // Retries by reloading the whole page on the main thread, since this method runs on the IO
        // executor.
        startParseFile();
    }

    /**
     * Every load, the first and each retry, goes through the main-thread executor because
     * jsParseInternal creates and configures WebViews.
     */
    private void startParseFile() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            jsParseInternal(jsCode, pageUrl);
        });
    }

    /**
     * Replaces any earlier pending timeout, so only one can ever be posted for this manager.
     */
    private void startParsingUrlTimeOutHandler() {
        if (this.timeoutRunnable != null) {
            cancelParsingTimeOutHandler();
            timeoutRunnable = null;
        }
        // The configured timeout is in seconds; it is converted to milliseconds for postDelayed,
        // so a value of 20 becomes 20000.
        int downloadSearchTimeOut = MusicSearchTask.getDownloadSearchTimeOut();
        this.timeoutRunnable = () -> {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "ParsingTimeOutHandler startParsingUrlTimeOutHandler" + "-----selfExtractorRetryTimes------"
                        + retryCount + ",timeOut=" + downloadSearchTimeOut);
            }
            // Shares the counter with processAssertHtmlData: with the initial 1, the first timeout
            // reloads the page and a second failure of either kind reports the error.
            if (retryCount.getAndDecrement() < 1) {
                errorListener(new Throwable("js extractor url time out"));
                EventPoster2.errorPoster.sendEvent(new JsTaskExtractErrorEvent(sourceUrl, "ytb", "files is null", "", "extractor", jsVersion));
            } else {
                startParseFile();
            }
        };
        mainHandler.postDelayed(timeoutRunnable, downloadSearchTimeOut * 1000L);
    }


    /**
     * Delivers the result on the main thread, because destroyDownloadWebView must touch the
     * WebView there and the caller is usually the IO executor.
     */
    private void successListener(final List<ParsedItem> audioStreamList, final List<ParsedItem> videoStreams, final String parseResult) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "successListener isMainThread=" + ThreadUtils.isMainThread() +
                    ",parseResult=" + parseResult + ","+ "audioStreamList="+ audioStreamList +
                    ","+ "videoStreams="+ videoStreams + ",currentThread=" + Thread.currentThread());
        }
        if (ThreadUtils.isMainThread()) {
            destroyDownloadWebView();
            if (callback != null) {
                callback.onSuccess(audioStreamList, videoStreams, parseResult, title, author);
            }
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> {
                destroyDownloadWebView();
                if (callback != null) {
                    callback.onSuccess(audioStreamList, videoStreams, parseResult, title, author);
                }
            });
        }
    }

    /**
     * The preference defaults to true when it has never been set.
     */
    public static boolean useSelfJsExtractor() {
        return PreferenceManager.getBooleanV2("use_self_ext", true);
    }

    /**
     * Entry point for a parse: it checks network and WebView support, picks the script, builds the
     * page URL and starts the first load.
     */
    public void useThirdJsExtractorYtbUrl() {
        if (MobileDataType.isNetWorkNotAvailable()) {
            if (callback != null) {
                callback.onError(new NoInternetException(), "");
                return;
            }
        }
        // Devices without a usable WebView fail at once through errorListener, before any script
        // lookup.
        if (!WebViewUtils.supportsWebView()) {
            errorListener(new Throwable("Not install WebView!"));
            return;
        }
        AtomicReference<String> JsFromServer = new AtomicReference<>();

        // A cached server script is used only when it starts with "javascript:"; any other content
        // is ignored, and the bundled script is used instead.
        String customJsVer = JsScriptCache.getJsByPath(JsScriptCache.getServerJsPathByCate("ytb_v2"));
        if (!TextUtils.isEmpty(customJsVer)) {
            if (customJsVer.startsWith("javascript:")) {
                JsFromServer.set(customJsVer);
            }
        }

        jsVersion = JsScriptCache.jsUpdater.getCustomJsVer();
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "-----parse--JsFromServer can use=" + !TextUtils.isEmpty(JsFromServer.get())
                    + ",jsVersion=" + jsVersion);
        }

        // fall back to the bundled script when the server script is unusable
        if (TextUtils.isEmpty(JsFromServer.get())) {
            // The bundled script from assets is the fallback, so a missing or unusable server copy
            // does not stop extraction.
            JsFromServer.set(BridgeJsInjector.assetFile2Str(StorageHelper.getInstance(), "local/p_web"));
        }
        jsCode = JsFromServer.get();
        // The URL ends with "v=" because jsParseInternal appends fileId to it on every load.
        pageUrl = "file:///android_asset/index.html?type=" + jsPageType + "&method=" + getJsParseMethod()
                + "&v=";
        // The first load is also posted, like the retries, so this method can be called from any
        // thread.
        startParseFile();
    }
}
