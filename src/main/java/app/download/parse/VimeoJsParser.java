/*
 * Extracts a downloadable media URL for one file id by loading a bundled local HTML page in a
 * headless bridge WebView, injecting an extraction script once the page reports its title, and
 * waiting for that script to answer through named bridge handlers. A "socialDownload" message is
 * parsed on the parseYtIO executor into title, URL and cookie. The result then goes to the
 * JsParseCallback on the main thread. A "processException" message, lost connectivity, a malformed
 * message or a 30-second timeout end in onError instead. The timeout and the message-parsing
 * failure share one retry. Every attempt builds a fresh WebView and both outcomes destroy it
 * before the callback, so callers only start with useJsParseVimUrl.
 */
package app.download.parse;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.js.JsScriptCache;
import app.network.MobileDataType;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ThreadUtils;
import app.util.WebViewUtils;

import com.ralriren.utils.webview.BridgeWebView;
import com.xx.downloader.fast.model.exceptions.NoInternetException;

import app.bridge.BridgeJsInjector;
import app.bridge.BridgeWebViewClient;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * An instance runs one extraction at a time. Its fields are shared by the main-thread WebView
 * callbacks, the main-looper timeout runnable and the executor that parses results. A second
 * useJsParseVimUrl call on the same instance therefore replaces the script, page URL and WebView
 * of the first attempt.
 */
public class VimeoJsParser {
    /**
     * May be null. Every delivery path checks it first, so with no callback the results are
     * dropped after the WebView is torn down.
     */
    public JsParseCallback callback;
    /**
     * Used only as the log tag. Nothing is logged unless LogUtils.debugEnabled is set.
     */
    public String tag = "JsParseVMManager";
    /**
     * Goes through Uri.encode into the id query parameter of the asset page. The built-in script
     * reads it back as urlParams.id and builds the config request from it.
     */
    public String fileId;
    /**
     * Appended to the page URL as the text true or false. The built-in script treats any value
     * other than the string 'false' as video, so only false selects the audio path.
     */
    public boolean isVideo;
    /**
     * Sent as the p query parameter. For progressive video the built-in script maps 'low' to 360
     * and anything else to 720. For audio it looks the value up among low, medium and high, with
     * 'low' as its own default when p is absent.
     */
    public String quality;
    /**
     * Both retry paths (timeout and unparsable message) retry only while this is below 1, so one
     * instance gets at most one re-run in total. Nothing resets it, so a reused instance gets no
     * further retry.
     */
    public int parseRetryCount = 0;

    /**
     * Bound to the main looper, so the timeout runnable runs on the same thread as the WebView
     * callbacks and can call jsParseInternal directly.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending timeout. It is kept so removeCallbacks can find the exact instance. It stays
     * null until the first attempt starts.
     */
    public Runnable parsingTimeOutRunnable;
    /**
     * Null between attempts. It is created in jsParseInternal and set back to null by
     * destroyDownloadWebView, which is how the next attempt knows to build a new one.
     */
    public BridgeWebView bridgeWebView;
    /**
     * Makes sure the script is injected only once per attempt, because onReceivedTitle can fire
     * more than once for a page. Each attempt resets it to false.
     */
    public boolean jsLoaded = false;

    /**
     * Stored by useJsParseVimUrl so that startParseFile can rerun the same script on a retry
     * without reading the cache again.
     */
    public String jsScript;
    /**
     * The asset page with id, isVideo and p in its query. A retry reloads this exact URL.
     */
    public String pageUrl;

    /**
     * Only stores the arguments. No WebView exists and nothing is loaded until useJsParseVimUrl is
     * called.
     */
    public VimeoJsParser(JsParseCallback callback, String fileId, boolean isVideo,
                         String quality) {
        this.fileId = fileId;
        this.callback = callback;
        this.isVideo = isVideo;
        this.quality = quality;
    }

    /**
     * Called by the bridge handlers before they handle a script message. This stops the 30-second
     * runnable from retrying or failing an attempt whose result is already being processed.
     */
    private void cancelParsingTimeOutHandler() {
        if (LogUtils.debugEnabled) {
            Log.e(this.tag, "ParsingTimeOutHandler cancelParsingTimeOutHandler---parsingTimeOutRunnable"
                    + parsingTimeOutRunnable + ",fileId=" + fileId);
        }
        // Removes only this exact runnable instance. A runnable that was replaced earlier must
        // already have been removed by startParsingUrlTimeOutHandler.
        mainHandler.removeCallbacks(parsingTimeOutRunnable);
    }

    /**
     * Adds a dash marker to HLS playlist URLs and returns every other URL unchanged. For example,
     * "a.m3u8" becomes "a.m3u8?f=dash" and "a.m3u8?x=1" becomes "a.m3u8?x=1&f=dash". A URL that
     * already has a query containing f=dash is returned as it is. Null and empty strings are
     * returned as received.
     */
    private String changeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // This is a substring test, so ".m3u8" anywhere in the URL, including inside a query
            // value, triggers the marker.
            if (url.contains(".m3u8")) {
                // HLS links get the f=dash marker
                if (url.contains("?")) {
                    // Without this check a URL that already has the marker would get a second
                    // f=dash parameter.
                    if (!url.contains("f=dash")) {
                        url += "&f=dash";
                    }
                } else {
                    url += "?f=dash";
                }
            }
        }
        return url;
    }

    /**
     * The single failure exit. It can be reached from the main thread (WebView callbacks, the
     * timeout) or from the parseYtIO executor (processData). Both branches destroy the WebView
     * before notifying the callback, so the callback never sees a live WebView.
     */
    private void errorListener(Throwable throwable) {
        if (LogUtils.debugEnabled) {
            Log.d(this.tag, "errorListener isMainThread=" + ThreadUtils.isMainThread() + ",throwable=" + throwable);
        }
        // WebView methods must run on the main thread, so calls from the executor are moved there
        // before teardown.
        if (ThreadUtils.isMainThread()) {
            destroyDownloadWebView();
            if (callback != null) {
                callback.onError(throwable);
            }
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> {
                destroyDownloadWebView();
                if (callback != null) {
                    callback.onError(throwable);
                }
            });
        }
    }

    /**
     * Static access to the private timeout cancel, used from inside the anonymous WebChromeClient.
     */
    public static void cancelParsingTimeOut(VimeoJsParser parser) {
        parser.cancelParsingTimeOutHandler();
    }

    /**
     * Static access to the private error path, used together with cancelParsingTimeOut when
     * connectivity is lost.
     */
    public static void reportError(VimeoJsParser parser, Throwable throwable) {
        parser.errorListener(throwable);
    }

    /**
     * Runs one attempt and must be called on the main thread, which startParseFile ensures. It
     * tears down any previous WebView first. bridgeWebView is then always null, so the block below
     * always runs and every attempt gets a new WebView with its own clients and handlers. It loads
     * the page and then arms the timeout.
     */
    private void jsParseInternal(String script, String url) {
        destroyDownloadWebView();
        // Reset so that onReceivedTitle on the new page injects the script again.
        jsLoaded = false;
        if (LogUtils.debugEnabled) {
            Log.e(this.tag, "bridgeWebView: " + bridgeWebView);
        }
        if (bridgeWebView == null) {
            bridgeWebView = new BridgeWebView(StorageHelper.getInstance());
            // The page exists only to run the script, so image loading is skipped.
            bridgeWebView.getSettings().setBlockNetworkImage(true);
            // The page is loaded from a file: asset URL. This setting lets script on that page
            // read responses from network origins, and the injected script's fetch calls to the
            // video service depend on that.
            bridgeWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            // The overrides below only add logging. Load, HTTP and SSL errors do not end the
            // attempt; only the script's messages, the network check and the timeout do.
            bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (LogUtils.debugEnabled) {
                        Log.e(VimeoJsParser.this.tag, "onReceivedError errorCode=" + errorCode
                                + ",description=" + description + ",failingUrl=" + failingUrl);
                    }
                }

                // Anything thrown while building the log line, such as a null response, is
                // swallowed so that logging cannot break request handling.
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    try {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (LogUtils.debugEnabled) {
                            Log.e(VimeoJsParser.this.tag, "onReceivedHttpError errorResponse=" + errorResponse.toString()
                                    + ",getStatusCode=" + errorResponse.getStatusCode()
                                    + ",getMimeType=" + errorResponse.getMimeType()
                                    + ",getUrl=" + request.getUrl()
                                    + ",getReasonPhrase=" + errorResponse.getReasonPhrase());
                        }
                    } catch (Throwable e) {
                    }
                }

                // The superclass decides whether to proceed or cancel. This override only logs.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    if (LogUtils.debugEnabled) {
                        Log.e(VimeoJsParser.this.tag, "onReceivedSslError errorCode=" + error);
                    }
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                    // Defaults to an empty string, so a request without a URL skips the filter
                    // below and is still logged and passed to the bridge client.
                    String url = "";
                    if (request.getUrl() != null) {
                        url = request.getUrl().toString();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("/analytics.google.com/") || url.contains("/stats.g.doubleclick") || url.contains("/www.google-analytics.com/")
                                || url.contains("/fonts/") || url.contains("/event?") || url.contains("?event=") || url.contains("/favicon.ico")
                                || url.endsWith(".css") || url.endsWith(".ttf") || url.endsWith(".woff") || url.endsWith("/ad.js")
                                || url.endsWith("/ad_status.js")) {
                            // Tracking, fonts and static assets are neither logged nor passed on to the bridge client
                            return null;
                        }
                    }
                    // Requests for the config endpoint and master.json are the ones the script
                    // parses, so they are logged at error level to stand out from other traffic.
                    if (!TextUtils.isEmpty(url) && (url.contains("/config") || url.contains("master.json"))) {
                        if (LogUtils.debugEnabled) {
                            Log.e(VimeoJsParser.this.tag, "shouldInterceptRequest url=" + url
                                    + ",getMethod=" + request.getMethod()
                                    + ",getRequestHeaders=" + request.getRequestHeaders());
                        }
                    } else {
                        if (LogUtils.debugEnabled) {
                            Log.d(VimeoJsParser.this.tag, "shouldInterceptRequest url=" + url
                                    + ",getMethod=" + request.getMethod()
                                    + ",getRequestHeaders=" + request.getRequestHeaders());
                        }
                    }
                    // Delegates to the bridge client, which gets the chance to serve bridge
                    // requests itself.
                    return super.shouldInterceptRequest(webView, request);
                }
            });
            // Progress updates are used for the connectivity check and the title event is used as
            // the page-ready signal.
            bridgeWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (LogUtils.debugEnabled) {
                        Log.e(VimeoJsParser.this.tag, "bridgeWebView newProgress: "
                                + newProgress + ",getUrl=" + view.getUrl() + ",view=" + view + ",hasLoadJS=" + jsLoaded);
                    }
                    // Checked on every progress update. Lost connectivity cancels the timeout and
                    // fails at once with NoInternetException and no retry. errorListener destroys
                    // the WebView, so no further updates follow.
                    if (MobileDataType.isNetWorkNotAvailable()) {
                        cancelParsingTimeOut(VimeoJsParser.this);
                        reportError(VimeoJsParser.this, new NoInternetException());
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (LogUtils.debugEnabled) {
                        Log.d(VimeoJsParser.this.tag,
                                "onReceivedTitle title: " + title + ",hasLoadJS=" + jsLoaded);
                    }
                    // The bridge JS is loaded first so that the JSBHandlers object the script
                    // calls exists before the script runs. The script text starts with
                    // "javascript:", which JavaScript parses as a statement label, so the arrow
                    // function after it still runs.
                    if (!jsLoaded) {
                        BridgeJsInjector.webViewLoadBridgeJs(view);
                        view.evaluateJavascript(script, null);
                        jsLoaded = true;
                    }
                }
            });

            // Only logs. The response function is never called.
            bridgeWebView.registerHandler("eventReport", (data, function) -> {
                if (LogUtils.debugEnabled) {
                    Log.d(this.tag, "eventReport, data= " + data);
                }
            });

            // The script's error report becomes the message of the Throwable handed to onError.
            // This path ends the attempt without a retry.
            bridgeWebView.registerHandler("processException", (data, function) -> {
                cancelParsingTimeOutHandler();
                errorListener(new Throwable(data));
                if (LogUtils.debugEnabled) {
                    Log.d(VimeoJsParser.this.tag, "processException, data= " + data);
                }
            });

            // The script's result message. The timeout is cancelled first, parsing moves to the
            // parseYtIO executor, and the WebView is destroyed at once on this thread. If
            // processData fails and retries, startParseFile builds a new WebView.
            bridgeWebView.registerHandler("socialDownload", (data, function) -> {
                if (LogUtils.debugEnabled) {
                    LogUtils.myLongLog(tag, "bridgeWebView socialDownload: fileId=" + fileId + ",downloadParsingWebView=" + bridgeWebView + ",data=" + data);
                }
                cancelParsingTimeOutHandler();
                AppExecutors.getInstance().parseYtIO().execute(() -> {
                    processData(data);
                });
                if (null != bridgeWebView) {
                    destroyDownloadWebView();
                }
            });
        }
        // The timeout is armed after loadUrl, so it covers page load, script injection and every
        // network request the script makes.
        bridgeWebView.loadUrl(url);
        startParsingUrlTimeOutHandler();
    }

    /**
     * Expects a JSON object with a "param" object holding string fields "title" and "url".
     * "cookie" is optional, and a missing or null cookie becomes "". For example,
     * {"param":{"title":"Clip","url":"a.m3u8"}} gives onSuccess("a.m3u8?f=dash", ""). A missing
     * field makes getString throw, which lands in the catch below.
     */
    private void processData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONObject paramObj = object.getJSONObject("param");
            String name, downloadUrl, cookie = "";
            name = paramObj.getString("title");
            downloadUrl = paramObj.getString("url");
            if (!paramObj.isNull("cookie")) {
                cookie = paramObj.getString("cookie");
            }
            if (LogUtils.debugEnabled) {
                Log.d(this.tag, "processData paramObj=" + name
                        + ",downloadUrl=" + downloadUrl);
            }
            successListener(downloadUrl, name, cookie);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d(this.tag, "selfExtractorRetryTimes=" + parseRetryCount + "\ne=" + e);
            }
            // The first failure reruns the whole page load; a second failure is reported through
            // onError.
            if (parseRetryCount < 1) {
                parseRetryCount++;
                // Runs on the executor thread. startParseFile moves the WebView work back to the
                // main thread.
                startParseFile();
            } else {
                errorListener(e);
            }
        }
    }

    /**
     * Moves jsParseInternal onto the main thread because WebView methods must not be called from
     * the executor that processData runs on.
     */
    private void startParseFile() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            jsParseInternal(jsScript, pageUrl);
        });
    }

    /**
     * Any earlier pending timeout is removed before the field is overwritten. Otherwise an old
     * runnable could still fire and retry or fail the new attempt.
     */
    private void startParsingUrlTimeOutHandler() {
        if (parsingTimeOutRunnable != null) {
            cancelParsingTimeOutHandler();
        }
        parsingTimeOutRunnable = () -> {
            if (LogUtils.debugEnabled) {
                Log.e(this.tag, "ParsingTimeOutHandler startParsingUrlTimeOutHandler-----timeout------");
            }
            // Runs on the main looper. It shares parseRetryCount with processData, so a timeout
            // after a failed parse goes straight to onError.
            if (parseRetryCount < 1) {
                parseRetryCount++;
                startParseFile();
            } else {
                errorListener(new Throwable("js extractor url time out"));
            }
        };
        // The timeout is 30 seconds per attempt, measured from loadUrl. It is counted again from
        // zero on a retry.
        mainHandler.postDelayed(parsingTimeOutRunnable, 1000 * 30);
    }

    /**
     * Counterpart of errorListener for results. It can be called from the executor, so teardown
     * and the callback are moved to the main thread.
     */
    private void successListener(String downloadUrl, String name, String cookie) {
        if (LogUtils.debugEnabled) {
            Log.e(this.tag, "successListener name=" + name
                    + ",downloadUrl=" + downloadUrl + ",currentThread=" + Thread.currentThread());
        }
        if (ThreadUtils.isMainThread()) {
            destroyDownloadWebView();
            if (callback != null) {
                // The download URL is rewritten by changeUrl here and only here; the cookie is
                // passed through unchanged.
                callback.onSuccess(changeUrl(downloadUrl), cookie);
            }
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> {
                destroyDownloadWebView();
                if (callback != null) {
                    callback.onSuccess(changeUrl(downloadUrl), cookie);
                }
            });
        }
    }

    /**
     * Public so that an owner can drop the WebView early. It does not remove the timeout runnable;
     * only cancelParsingTimeOutHandler does that. Calling it when no WebView exists does nothing.
     */
    public void destroyDownloadWebView() {
        if (LogUtils.debugEnabled) {
            Log.d(this.tag, "destroyDownloadWebView-----------");
        }
        if (null != bridgeWebView) {
            // Navigating to a blank page and clearing the chrome client first stop the old page's
            // scripts and stop further progress and title callbacks from reaching this parser
            // before destroy().
            bridgeWebView.loadUrl("about:blank");
            bridgeWebView.setWebChromeClient(null);
            bridgeWebView.clearHistory();
            bridgeWebView.stopLoading();
            bridgeWebView.removeAllViews();
            bridgeWebView.destroy();
            // Setting the field to null is what makes the next jsParseInternal build a new
            // WebView. It also makes the null check in the socialDownload handler skip a second
            // teardown.
            bridgeWebView = null;
        }
    }

    /**
     * Entry point. It fails immediately if the platform has no WebView. Otherwise it chooses the
     * extraction script, builds the asset page URL and starts the first attempt on the main
     * thread. For fileId "123", isVideo true and quality "low", the page is the asset index.html
     * with the query id=123&isVideo=true&p=low.
     */
    public void useJsParseVimUrl() {
        if (!WebViewUtils.supportsWebView()) {
            // errorListener handles whichever thread this method was called on.
            errorListener(new Throwable("Not install WebView!"));
            return;
        }
        // Used only as a mutable holder within this method; nothing here runs concurrently.
        AtomicReference<String> finalJs = new AtomicReference<>();
        String js = JsScriptCache.getJsByPath(JsScriptCache.getJsPathByCate("vim_parse"));
        if (LogUtils.debugEnabled) {
            Log.e(this.tag, "bridgeWebView js: " + js);
        }
        // A cached script is used only if it is non-empty and starts with "javascript:", the same
        // form as the built-in script. Anything else falls back to getSelfVimJs.
        if (!TextUtils.isEmpty(js) && js.startsWith("javascript:")) {
            finalJs.set(js);
        }
        if (TextUtils.isEmpty(finalJs.get())) {
            finalJs.set(getSelfVimJs());
        }
        this.jsScript = finalJs.get();
        // fileId and quality are percent-encoded so that characters such as & or = cannot split
        // the query. isVideo is appended as the text true or false.
        this.pageUrl = "file:///android_asset/index.html?id=" + Uri.encode(fileId) + "&isVideo=" + isVideo + "&p=" + Uri.encode(quality);
        startParseFile();
    }

    /**
     * Returns the built-in extraction script. On load it reads id, isVideo (default 'true') and p
     * (default 'low') from the page query and fetches the video's config JSON. If that request
     * fails, it fetches the video page and cuts the config_url value out of the HTML. Results go
     * to JSBHandlers.socialDownload as fileInfo (id, title, duration, type, url, cookie). Error
     * codes go to processException, each code reported at most once and only if it appears in the
     * code-to-message table o. The object is also exposed as window.downloadApi.
     */
    public static String getSelfVimJs() {
        // For video, config data with progressive files picks the entry whose quality contains 360
        // (p low) or 720. With no progressive files it follows the DASH master.json, building part
        // URLs as origin plus the first two path segments plus "/parcel/video/" plus the id, and
        // picks 360 or 720 by width or height, else the nearest height. For audio it reads the HLS
        // master playlist and resolves the chosen URI against the master URL. For a master path
        // /a/b/c/master.m3u8 and an entry "../../x/y.m3u8", the two "../" segments keep "/a",
        // giving host + "/a/x/y.m3u8".
        return "javascript:(() => {\n" +
                "    \"use strict\";\n" +
                "    var e, t, o, i, l, r = {\n" +
                "        replaceAll(e, t, o) {\n" +
                "            var i;\n" +
                "            return i = \"\".replaceAll ? e.replaceAll(t, o) : e.replace(new RegExp(t, \"gm\"), o), console.log(i), i;\n" +
                "        },\n" +
                "        getResourceUrl(e, t, o) {\n" +
                "            let i = new URL(e), l = i.pathname.split(\"/\");\n" +
                "            return l.length > 1 ? i.protocol + \"//\" + i.hostname + l.slice(0, l.length - t - 1).join(\"/\") + o : \"\";\n" +
                "        },\n" +
                "        searchStrSplit(e, t) {\n" +
                "            return e.split(t).length - 1;\n" +
                "        },\n" +
                "        getBaseUrlPath(e, t) {\n" +
                "            var o = e.indexOf(t), i = e.lastIndexOf(t), l = \"\";\n" +
                "            return 0 === o ? \"/\" === (l = e.substr(i + t.length)) ? \"\" : \"/\" + l : e.substr(0);\n" +
                "        },\n" +
                "        getFileType(e) {\n" +
                "            var t = e.split(\"/\");\n" +
                "            return 2 === t.length ? \".\" + t[1] : \".mp4\";\n" +
                "        },\n" +
                "        getVideoIdFromUrl: function () {\n" +
                "            var e = new URL(window.location.href).pathname.split(\"/\");\n" +
                "            try {\n" +
                "                let t = e.length - 1;\n" +
                "                return \"\" === e[0] && parseInt(e[t]) == e[t] ? parseInt(e[t]) : null;\n" +
                "            }\n" +
                "            catch (e) {\n" +
                "                return null;\n" +
                "            }\n" +
                "        },\n" +
                "        generateFilename: function (e, t) {\n" +
                "            return t ? e + t : \"\";\n" +
                "        },\n" +
                "        getFilename: function (t) {\n" +
                "            try {\n" +
                "                return t.video.title || r.generateFilename();\n" +
                "            }\n" +
                "            catch (t) {\n" +
                "                return r.generateFilename();\n" +
                "            }\n" +
                "        },\n" +
                "        getConfigUrl(urlId) {\n" +
                "            return urlId ? 'https://player.vimeo.com/video/' + urlId + '/config' : ''\n" +
                "        },\n" +
                "        async getText(e) {\n" +
                "            var t = e.url || \"\", o = null;\n" +
                "            try {\n" +
                "                let i = await fetch(t);\n" +
                "                return i.ok ? (o = await i.text(), e.success(o), !0) : (e.error(i), !1);\n" +
                "            } catch (e) {\n" +
                "                console.error(\"Request Failed\", e);\n" +
                "            }\n" +
                "        },\n" +
                "        async getJSON(e) {\n" +
                "            var t = e.url || \"\", o = null;\n" +
                "            try {\n" +
                "                let i = await fetch(t);\n" +
                "                return i.ok ? (o = await i.json(), e.success(o), !0) : (e.error(i), !1);\n" +
                "            } catch (e) {\n" +
                "                console.error(\"Request Failed\", e);\n" +
                "            }\n" +
                "        },\n" +
                "        getUrlParam(u, n) {\n" +
                "            return new URL(u).searchParams.get(n);\n" +
                "        },\n" +
                "        getUrlParams(u) {\n" +
                "            let url = new URL(u);\n" +
                "            let params = {};\n" +
                "            let entries = url.searchParams.entries();\n" +
                "            for (let entry of entries) { params[entry[0]] = entry[1]; }\n" +
                "            return params\n" +
                "        }\n" +
                "    };\n" +
                "    t = r;\n" +
                "    o = {\n" +
                "        \"000\": \"下载成功\",\n" +
                "        \"001\": \"master.json解析异常\",\n" +
                "        \"002\": \"getDoms获取页面元素异常\",\n" +
                "        \"003\": \"视频已下架\",\n" +
                "        \"004\": \"\",\n" +
                "        \"005\": \"\",\n" +
                "        \"006\": \"\",\n" +
                "        \"007\": \"打开页面超时\",\n" +
                "        \"008\": \"下载链接错误\",\n" +
                "        \"009\": \"\",\n" +
                "        \"010\": \"\",\n" +
                "        \"011\": \"\",\n" +
                "        \"012\": \"链接可能损坏，或页面已移除\",\n" +
                "        \"100\": \"\",\n" +
                "        \"700\": \"未知异常\"\n" +
                "    };\n" +
                "    var u = {\n" +
                "        sys: \"Android\",\n" +
                "        ver: \"1.0.0\",\n" +
                "        timestamp: \"2023.10.26-14.13\",\n" +
                "        siteName: \"Vimeo\",\n" +
                "        filePre: \"vim_\",\n" +
                "        urlParams: {},\n" +
                "        clipId: \"\",\n" +
                "        expList: {},\n" +
                "        masterURL: null,\n" +
                "        masterUrl: \"\",\n" +
                "        masterOrigin: \"\",\n" +
                "        baseUrl: \"\",\n" +
                "        fileInfo: {\n" +
                "            id: \"\",\n" +
                "            title: \"\",\n" +
                "            duration: 0,\n" +
                "            type: \"audio\",\n" +
                "            url: \"\",\n" +
                "        },\n" +
                "        videoList: [],\n" +
                "        videoQuality: '720p',\n" +
                "        videoListIdx: -1,\n" +
                "        masterAudioList: [],\n" +
                "        masterVideoList: [],\n" +
                "        downloadIconUrl: \"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAABXUlEQVRYR+2XTytFQRiHn9/nYWvvS7CgCEWxoCiKcm9RFMWCohDFwv0S9rbu53k1NadOc2fOnHOSu5lZnTpz3ueZ97zzT0y5acp8eguY2Skw8AMYSqqeO42pCJQMlAyUDJQMlAyUDExkwMzmgRfgW9Jiam/tsh2b2ScwB6xJ+qrHjAn8ADO+0ygl0VbAwxd8vLGk2ZyAs60+cH2jEm0EAng0VrQIzewdWKqZTkjkBCLwD0nL4S9NzgIzewVWUhJNAhH4m6TVWD01TkMzewLWYxKBwEDS0PWLwJ8lbaSKObsOmNkDsBlKxAQi8EdJW02n1KyAH9UdsF2XAMa1U7E7EbuZUy/ee0k7uSNyKwEvcQPsBhIVcBTAbyXt5eDufWsBL3EF7GcCX0s6aAPvLOAlLoDDBOBS0lFbeC8BL3EGHAegc0knXeC9BbyEKzx3PXPt/69mXUfaex34K1Aqzi+sBNchtia5wAAAAABJRU5ErkJggg==\",\n" +
                "        exFileType: {\n" +
                "            \".mpd\": \"\"\n" +
                "        },\n" +
                "        fileType: {\n" +
                "            \".mp4\": \".mp4\",\n" +
                "            \".jpg\": \".jpg\",\n" +
                "            \".jpeg\": \".jpeg\",\n" +
                "            \".png\": \".png\",\n" +
                "            \".gif\": \".gif\"\n" +
                "        },\n" +
                "        throwExp: function (e) {\n" +
                "            var t = this, i = {};\n" +
                "            if (e.etype) {\n" +
                "                if (o[e.etype]) {\n" +
                "                    if (t.expList[e.etype]) return;\n" +
                "                    i.etype = e.etype;\n" +
                "                    i.version = t.ver;\n" +
                "                    i.from = t.siteName;\n" +
                "                    i.sys = t.sys;\n" +
                "                    i.reason = e.reason || o[e.etype];\n" +
                "                    i.link = e.link || window.location.href;\n" +
                "                    i.login = e.login || \"no\";\n" +
                "                    i.time = (+new Date - t.startTime) / 1e3 + \"s\";\n" +
                "                    if (\"\" != i.link) {\n" +
                "                        t.expList[e.etype] = i.link;\n" +
                "                    }\n" +
                "                    console.log('exception = ', JSON.stringify(i));\n" +
                "                    try {\n" +
                "                        JSBHandlers.processException(i);\n" +
                "                    } catch (err) {\n" +
                "                    }\n" +
                "                } else console.log(\"异常类型不在异常列表中\");\n" +
                "            }\n" +
                "        },\n" +
                "        clearData: function () {\n" +
                "            var self = this;\n" +
                "            console.log('clear data ...')\n" +
                "            self.videoList = [];\n" +
                "            self.masterAudioList = [];\n" +
                "            self.masterVideoList = [];\n" +
                "        },\n" +
                "        sendNull: function () {\n" +
                "            JSBHandlers.socialDownload({ files: [], types: [], names: [] });\n" +
                "        },\n" +
                "        parseConfigData(json) {\n" +
                "            var self = this, i, c, v;\n" +
                "            try {\n" +
                "                self.urlParams.id = json.video.id || self.urlParams.id;\n" +
                "                self.fileInfo.id = json.video.id;\n" +
                "                self.fileInfo.title = json.video.title;\n" +
                "                self.fileInfo.duration = json.video.duration;\n" +
                "                self.fileInfo.type = ('false' != self.urlParams.isVideo) ? 'video' : 'audio';\n" +
                "                if ('false' != self.urlParams.isVideo) {\n" +
                "                    if (json.request.files.progressive.length === 0) {\n" +
                "                        console.log('config 接口, 没有可下载的连接 ~~~')\n" +
                "                        if (json.request.files.dash.cdns) {\n" +
                "                            self.masterUrl = json.request.files.dash.cdns[json.request.files.dash.default_cdn].url;\n" +
                "                            self.getMasterJson();\n" +
                "                        }\n" +
                "                        return;\n" +
                "                    }\n" +
                "                    for (i = 0; i < json.request.files.progressive.length; i++) {\n" +
                "                        c = json.request.files.progressive[i];\n" +
                "                        v = i;\n" +
                "                        void 0;\n" +
                "                        let temp = {\n" +
                "                            name: t.getFilename(json) || '',\n" +
                "                            quality: c.quality || '',\n" +
                "                            mime: c.mime || '',\n" +
                "                            url: c.url || '',\n" +
                "                            quality2: c.quality.substring(0, c.quality.length - 1)\n" +
                "                        };\n" +
                "                        self.videoList.push(temp);\n" +
                "                        self.videoQuality = ('low' === self.urlParams.p) ? '360' : '720'\n" +
                "                        if (c.quality.indexOf(self.videoQuality) > -1) self.videoListIdx = v;\n" +
                "                    }\n" +
                "                    if (self.videoListIdx < 0) {\n" +
                "                        let diff = 0, differ = 0;\n" +
                "                        for (let i = 0; i < self.videoList.length; i++) {\n" +
                "                            if (i === 0) {\n" +
                "                                diff = self.videoList[i].quality2;\n" +
                "                                self.videoListIdx = i;\n" +
                "                            } else {\n" +
                "                                differ = Math.abs(self.videoList[i].quality2 - self.videoList[self.videoListIdx].quality2);\n" +
                "                                if (diff > differ) {\n" +
                "                                    diff = differ;\n" +
                "                                    self.videoListIdx = i;\n" +
                "                                }\n" +
                "                            }\n" +
                "                        }\n" +
                "                    }\n" +
                "                    self.setConfigVideoToFileInfo(self.videoList[self.videoListIdx]);\n" +
                "                    self.sendMsg()\n" +
                "                } else {\n" +
                "                    if (json.request.files.hls.cdns) {\n" +
                "                        self.masterUrl = json.request.files.hls.cdns[json.request.files.hls.default_cdn].url;\n" +
                "                        self.getMasterM3U8();\n" +
                "                    }\n" +
                "                }\n" +
                "            } catch (err) {\n" +
                "                console.error(err)\n" +
                "            }\n" +
                "        },\n" +
                "        getMasterJson: function () {\n" +
                "            var self = this;\n" +
                "            console.log('get master.json ~~~');\n" +
                "            if (self.masterUrl) {\n" +
                "                t.getJSON({\n" +
                "                    url: self.masterUrl,\n" +
                "                    success: function (data) {\n" +
                "                        if (data) {\n" +
                "                            self.parseMasterJSON(data);\n" +
                "                            self.sendMsg();\n" +
                "                        }\n" +
                "                    },\n" +
                "                    error: function (err) {\n" +
                "                        console.warn(\"err:\", err);\n" +
                "                        if (200 == err.status) {\n" +
                "                            if (self.clipId) {\n" +
                "                                self.sendMsg();\n" +
                "                            }\n" +
                "                        } else {\n" +
                "                            self.sendNull();\n" +
                "                        }\n" +
                "                    }\n" +
                "                });\n" +
                "            }\n" +
                "        },\n" +
                "        getMasterM3U8: function () {\n" +
                "            var self = this;\n" +
                "            console.log('get master.m3u8 ~~~');\n" +
                "            if (self.masterUrl) {\n" +
                "                t.getText({\n" +
                "                    url: self.masterUrl,\n" +
                "                    success: function (data) {\n" +
                "                        if (data) {\n" +
                "                            self.parseMasterM3U8(data);\n" +
                "                            self.sendMsg();\n" +
                "                        }\n" +
                "                    },\n" +
                "                    error: function (err) {\n" +
                "                        console.warn(\"err:\", err);\n" +
                "                        if (200 == err.status) {\n" +
                "                            if (self.clipId) {\n" +
                "                                self.sendMsg();\n" +
                "                            }\n" +
                "                        } else {\n" +
                "                            self.sendNull();\n" +
                "                        }\n" +
                "                    }\n" +
                "                })\n" +
                "            }\n" +
                "        },\n" +
                "        getConfigInfo: function () {\n" +
                "            var self = this;\n" +
                "            console.log('get video config ~~~');\n" +
                "            if (self.urlParams.id) {\n" +
                "                t.getJSON({\n" +
                "                    url: t.getConfigUrl(self.urlParams.id),\n" +
                "                    success: function (data) {\n" +
                "                        if (data) {\n" +
                "                            self.parseConfigData(data);\n" +
                "                        }\n" +
                "                    },\n" +
                "                    error: function (err) {\n" +
                "                        console.warn('get video config error, ', err);\n" +
                "                        self.getConfigUrl(function (url) {\n" +
                "                            if (url) {\n" +
                "                                self.getConfigInfoFromHtml(url);\n" +
                "                            } else {\n" +
                "                                if (self.masterVideoList.length > 0) {\n" +
                "                                    self.sendMsg();\n" +
                "                                }\n" +
                "                            }\n" +
                "                        });\n" +
                "                    }\n" +
                "                })\n" +
                "            }\n" +
                "        },\n" +
                "        getConfigInfoFromHtml: function (url) {\n" +
                "            var self = this;\n" +
                "            console.log('get video config ~~~');\n" +
                "            t.getJSON({\n" +
                "                url: url,\n" +
                "                success: function (data) {\n" +
                "                    if (data) {\n" +
                "                        self.parseConfigData(data);\n" +
                "                    }\n" +
                "                },\n" +
                "                error: function (err) {\n" +
                "                    if (self.masterVideoList.length > 0) {\n" +
                "                        self.sendMsg();\n" +
                "                    }\n" +
                "                }\n" +
                "            });\n" +
                "        },\n" +
                "        getConfigUrl: function (callback) {\n" +
                "            let oldUrl = \"https://vimeo.com/\" + this.urlParams.id;\n" +
                "            t.getText({\n" +
                "                url: oldUrl,\n" +
                "                success: function (data) {\n" +
                "                    console.log('html = ', data);\n" +
                "                    let split = data.split('{\"config_url\":\"');\n" +
                "                    let str = '';\n" +
                "                    try {\n" +
                "                        str = split[1];\n" +
                "                        console.log('str = ', str);\n" +
                "                        let link = t.replaceAll(str.split('\\\",')[0], '\\\\', '');\n" +
                "                        console.log('link = ', link);\n" +
                "                        callback(link);\n" +
                "                    } catch (err) {\n" +
                "                        callback('');\n" +
                "                    }\n" +
                "                },\n" +
                "                error: function (err) {\n" +
                "                    console.log('获取 HTML 失败');\n" +
                "                    callback('');\n" +
                "                }\n" +
                "            })\n" +
                "        },\n" +
                "        sendMsg: function () {\n" +
                "            var self = this;\n" +
                "            console.log('sendOpts = ', self.fileInfo);\n" +
                "            JSBHandlers.socialDownload(self.fileInfo);\n" +
                "        },\n" +
                "        parseVideoM3U8(vArr) {\n" +
                "            const self = this;\n" +
                "            for (let i = 0; i < vArr.length; i++) {\n" +
                "                ((line, i) => {\n" +
                "                    if (i === 0) return false;\n" +
                "                    self.fileInfo.url = line.substr(line.lastIndexOf('\"') + 1)\n" +
                "                    console.log('self.fileInfo video = ', self.fileInfo)\n" +
                "                })(vArr[i], i);\n" +
                "            }\n" +
                "            let path = t.getBaseUrlPath(self.fileInfo.url, \"../\");\n" +
                "            let path_deep_arr = t.searchStrSplit(self.fileInfo.url, \"../\");\n" +
                "            self.fileInfo.url = t.getResourceUrl(self.masterUrl, path_deep_arr, path);\n" +
                "            console.log(\"path ==== \", path)\n" +
                "            console.log(\"path deep ==== \", path_deep_arr)\n" +
                "            console.log(\"download url ====\", self.fileInfo.url)\n" +
                "        },\n" +
                "        parseAudioM3U8(aArr) {\n" +
                "            const self = this;\n" +
                "            let item_idx = -1;\n" +
                "            for (let j = 0; j < aArr.length; j++) {\n" +
                "                ((line, j) => {\n" +
                "                    const AUTO_MATCH = {\n" +
                "                        'low': 'audio-low',\n" +
                "                        'medium': 'audio-medium',\n" +
                "                        'high': 'audio-high'\n" +
                "                    }\n" +
                "                    console.log('video quality ==== ', AUTO_MATCH[self.urlParams.p]);\n" +
                "                    if (!(line.indexOf('GROUP-ID') > -1) && line.indexOf(AUTO_MATCH[self.urlParams.p]) > -1) item_idx = j;\n" +
                "                })(aArr[j], j);\n" +
                "            }\n" +
                "            if (item_idx < 0) {\n" +
                "                item_idx = (\"low\" === self.urlParams.p) ? 1 : aArr.length - 1\n" +
                "            }\n" +
                "            let audio_str = aArr[item_idx].substr(aArr[item_idx].indexOf('URI=') + 4);\n" +
                "            console.log('self.fileInfo audio = ', self.fileInfo)\n" +
                "            let path = t.getBaseUrlPath(audio_str, \"../\");\n" +
                "            let path_deep_arr = t.searchStrSplit(audio_str, \"../\");\n" +
                "            self.fileInfo.url = t.getResourceUrl(self.masterUrl, path_deep_arr, path);\n" +
                "            console.log(\"path ==== \", path)\n" +
                "            console.log(\"path deep ==== \", path_deep_arr)\n" +
                "            console.log(\"download url ====\", self.fileInfo.url)\n" +
                "        },\n" +
                "        parseMasterM3U8: function (data) {\n" +
                "            const self = this;\n" +
                "            console.log('parse master m3u8 ...');\n" +
                "            data = t.replaceAll(data, '\\n', '');\n" +
                "            console.log(111, data);\n" +
                "            data = t.replaceAll(data, \"\\\"\", \"\");\n" +
                "            console.log(222, data);\n" +
                "            let vArr = data.split('#EXT-X-STREAM-INF:'); // video\n" +
                "            console.log('vArr = ', vArr);\n" +
                "            let aArr = vArr[0].split('#EXT-X-MEDIA:TYPE=AUDIO'); // audio\n" +
                "            console.log('aArr = ', aArr);\n" +
                "\n" +
                "            try {\n" +
                "                if ('false' != self.urlParams.isVideo) {\n" +
                "                    self.parseVideoM3U8(vArr)\n" +
                "                } else {\n" +
                "                    self.parseAudioM3U8(aArr)\n" +
                "                }\n" +
                "            } catch (err) {\n" +
                "                l.throwExp({'etype': '001'});\n" +
                "            }\n" +
                "        },\n" +
                "        getSomeResolutions: function (videoList) {\n" +
                "            let videoInfo = {\n" +
                "                video360: null, video720: null\n" +
                "            };\n" +
                "            for (var i = 0; i < videoList.length; i++) {\n" +
                "                switch (videoList[i].width) {\n" +
                "                    case 360:\n" +
                "                        videoInfo.video360 = videoList[i];\n" +
                "                        continue;\n" +
                "                    case 720:\n" +
                "                        videoInfo.video720 = videoList[i];\n" +
                "                        continue;\n" +
                "                }\n" +
                "                switch (videoList[i].height) {\n" +
                "                    case 360:\n" +
                "                        videoInfo.video360 = videoList[i];\n" +
                "                        continue;\n" +
                "                    case 720:\n" +
                "                        videoInfo.video720 = videoList[i];\n" +
                "                        continue;\n" +
                "                }\n" +
                "            }\n" +
                "            // fall back to the nearest height\n" +
                "            let getOtherVideo = function (target) {\n" +
                "                let idx = 0, min_diff = 999999, cur_diff = 0;\n" +
                "                for (var i = 0; i < videoList.length; i++) {\n" +
                "                    cur_diff = Math.abs(target - videoList[i].height);\n" +
                "                    if (cur_diff < min_diff) {\n" +
                "                        min_diff = cur_diff;\n" +
                "                        idx = i;\n" +
                "                    }\n" +
                "                }\n" +
                "                console.log(\"get other video:\", videoList[idx].height);\n" +
                "                return videoList[idx];\n" +
                "            }\n" +
                "            if (!videoInfo.video360) {\n" +
                "                videoInfo.video360 = getOtherVideo(360);\n" +
                "            }\n" +
                "            if (!videoInfo.video720) {\n" +
                "                videoInfo.video720 = getOtherVideo(720);\n" +
                "            }\n" +
                "            return videoInfo;\n" +
                "        },\n" +
                "        setConfigVideoToFileInfo: function (info) {\n" +
                "            const self = this;\n" +
                "            self.fileInfo.id = self.urlParams.id;\n" +
                "            self.fileInfo.type = 'video';\n" +
                "            self.fileInfo.url = info.url;\n" +
                "            self.fileInfo.cookie = document.cookie;\n" +
                "        },\n" +
                "        setVideoToFileInfo: function (videoDict) {\n" +
                "            const self = this;\n" +
                "            let videoInfo = null;\n" +
                "            if (\"low\" == self.urlParams.p) {\n" +
                "                videoInfo = videoDict.video360;\n" +
                "            } else {\n" +
                "                videoInfo = videoDict.video720;\n" +
                "            }\n" +
                "            self.fileInfo.id = videoInfo.id;\n" +
                "            self.fileInfo.duration = videoInfo.duration;\n" +
                "            self.fileInfo.type = 'video';\n" +
                "            self.fileInfo.url = videoInfo.url;\n" +
                "            self.fileInfo.cookie = document.cookie;\n" +
                "        },\n" +
                "        parseMasterJSON: function (masterJSON) {\n" +
                "            const self = this;\n" +
                "            let audioArr = [], dataJSON = masterJSON, masterOrigUrl = new URL(self.masterUrl), baseURI = masterOrigUrl.pathname.split(\"/\").slice(0, 3).join(\"/\") + \"/parcel/\", audioPreIdArr = [], vObject;\n" +
                "            function buildM4SUrl(origin, baseURI, idObj) {\n" +
                "                let m4sUrl = origin + baseURI + \"video/\" + idObj.id;\n" +
                "                let videoInfo = {\n" +
                "                    id: idObj.id,\n" +
                "                    url: m4sUrl,\n" +
                "                    base_url: idObj.base_url || \"\",\n" +
                "                    format: idObj.format || \"\",\n" +
                "                    mime_type: idObj.mime_type || \"\",\n" +
                "                    codecs: idObj.codecs || \"\",\n" +
                "                    bitrate: idObj.bitrate || \"\",\n" +
                "                    avg_bitrate: idObj.avg_bitrate || \"\",\n" +
                "                    duration: idObj.duration || \"\",\n" +
                "                    framerate: idObj.framerate || \"\",\n" +
                "                    width: idObj.width || \"\",\n" +
                "                    height: idObj.height || \"\"\n" +
                "                };\n" +
                "                return videoInfo;\n" +
                "            }\n" +
                "            for (let i = 0; i < dataJSON.audio.length; i++) {\n" +
                "                vObject = dataJSON.audio[i];\n" +
                "                let O = masterOrigUrl.origin,\n" +
                "                    id = vObject.id,\n" +
                "                    base_url = vObject.id,\n" +
                "                    format = vObject.base_url,\n" +
                "                    mime_type = vObject.format,\n" +
                "                    codecs = vObject.mime_type,\n" +
                "                    bitrate = vObject.codecs,\n" +
                "                    avg_bitrate = vObject.bitrate,\n" +
                "                    duration = vObject.avg_bitrate,\n" +
                "                    channels = vObject.duration,\n" +
                "                    sample_rate = vObject.channels;\n" +
                "                audioPreIdArr.push(vObject.id);\n" +
                "            }\n" +
                "            let m4sList = [];\n" +
                "            for (let i = 0; i < dataJSON.video.length; i++) {\n" +
                "                ((vObject, origUrl) => {\n" +
                "                    let itemObj = buildM4SUrl(origUrl.origin, baseURI, vObject);\n" +
                "                    let item = {\n" +
                "                        id: vObject.id,\n" +
                "                        url: itemObj.url,\n" +
                "                        base_url: vObject.base_url || \"\",\n" +
                "                        format: vObject.format || \"\",\n" +
                "                        mime_type: vObject.mime_type || \"\",\n" +
                "                        codecs: vObject.codecs || \"\",\n" +
                "                        bitrate: vObject.bitrate || \"\",\n" +
                "                        avg_bitrate: vObject.avg_bitrate || \"\",\n" +
                "                        duration: vObject.duration || \"\",\n" +
                "                        framerate: vObject.framerate || \"\",\n" +
                "                        width: vObject.width || \"\",\n" +
                "                        height: vObject.height || \"\"\n" +
                "                    };\n" +
                "                    if (audioPreIdArr.includes(vObject.id)) audioArr.push(item); else m4sList.push(item);\n" +
                "                })(dataJSON.video[i], masterOrigUrl);\n" +
                "            }\n" +
                "            let videoDict = { video360: null, video720: null };\n" +
                "            if (audioArr.length === 0) {\n" +
                "                audioArr = m4sList;\n" +
                "            }\n" +
                "            videoDict = self.getSomeResolutions(audioArr);\n" +
                "            if (videoDict.video360 && videoDict.video720) {\n" +
                "                self.setVideoToFileInfo(videoDict);\n" +
                "            }\n" +
                "        },\n" +
                "        init: function () {\n" +
                "            var _this = this;\n" +
                "            _this.startTime = +new Date;\n" +
                "            let { id, isVideo = 'true', p = 'low' } = t.getUrlParams(window.location.href);\n" +
                "            _this.urlParams = {\n" +
                "                id,\n" +
                "                isVideo,\n" +
                "                p\n" +
                "            };\n" +
                "            console.log('urlParams = ', _this.urlParams);\n" +
                "            _this.getConfigInfo();\n" +
                "        }\n" +
                "    };\n" +
                "    i = u;\n" +
                "    l = i;\n" +
                "    window['downloadApi'] = l;\n" +
                "    l.init();\n" +
                "})();";
    }

}
