/*
 * Hosts a web page in a full-screen dialog, injects a script into it once per page, and turns the
 * stream list that the script sends back into a saved, downloadable entry. The script text is
 * fetched on a background executor by loadJs, and onReceivedTitle injects it; the flags injectJs,
 * lastWatchUrl and loggedIn, shared by the chrome and view clients, decide when it is injected
 * again. The bridge handler "socialDownload" passes the page's JSON to processData on an IO
 * executor. That method filters the files, picks video and audio items, probes their URLs, stores
 * the entity through NetApiRepository and then opens WebParsedDownloadDialog on the main thread.
 * Full-screen video moves the player view into the dialog window's decor view and locks the screen
 * to landscape.
 */
package com.ralriren.ui.downloader;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.bridge.BridgeJsInjector;
import app.bridge.BridgeWebViewClient;

import app.player2.ColorRes;
import app.res.StringResources;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.js.JsScriptCache;

import app.netdata.NetApiRepository;

import app.search2.BackPressHandler;

import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.TextHelper;
import app.util.ToastUtils;
import app.util.WebViewUtils;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseDialogFragment;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.webview.BridgeWebView;
import com.ralriren.views.WebParsedDownloadDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built only through the URL constructor; safeShow is the usual entry point. The page URL is
 * loaded once the view exists.
 */
public class YParseFragment extends BaseDialogFragment implements BackPressHandler {

    public BridgeWebView                  webView;
    public SwipeRefreshLayout             refreshLayout;
    public ConstraintLayout               networkLayout;
    public AppCompatTextView              retryButton;
    public AppCompatTextView              errorTextView;
    public String                         logTag      = "YParseFragment";
    /**
     * True once the script has run on the current page. Navigation, a change of started URL or a
     * login change clear it, so the next title callback injects again.
     */
    public boolean                        injectJs    = false;
    /**
     * Whether the LOGIN_INFO cookie was present at the last finished page; onPageFinished compares
     * against it to detect sign-in and sign-out.
     */
    public boolean                        loggedIn    = false;
    /**
     * Set when a watch or shorts load error shows the error screen, and cleared at every page
     * start.
     */
    public boolean hasError;
    /**
     * Written on the IO executor by loadJs and read on the main thread by onReceivedTitle. It
     * stays null until loading ends, and the title handler falls back to the asset script in that
     * case.
     */
    public String                         jsCode;
    /**
     * URL of the most recent page start. It starts at YFragment.mobileHomeUrl, and onPageStarted
     * compares each new URL with it.
     */
    public String                         lastWatchUrl = YFragment.mobileHomeUrl;
    public Toolbar             toolbar;
    public String url;

    public YParseFragment(String url) {
        this.url = url;
    }

    /**
     * showNow commits the fragment at once under the tag "parse_web". Any Throwable from building
     * or showing is swallowed, so a failed show leaves no dialog and raises no error.
     */
    public static void safeShow(FragmentActivity activity, String googleUrl) {
        try {
            YParseFragment fragment = new YParseFragment(googleUrl);
            fragment.showNow(activity.getSupportFragmentManager(), "parse_web");
        } catch (Throwable ignored) {
        }
    }

    private void loadJs() {
        // Runs off the main thread because it reads cached files and assets. The AtomicReference
        // only serves as a mutable holder the lambda can write to.
        AppExecutors.getInstance()
                .localScanIo()
                .execute(() -> {
                    AtomicReference<String> str2JS = new AtomicReference<>();
                    String serverJSPath = JsScriptCache.getServerJsPathByCate("ytb_sign_in");
                    String jsFromServer = JsScriptCache.getJsByPath(serverJSPath);
                    // A server script is used only when it is non-empty and starts with
                    // "javascript:", so it can go straight to evaluateJavascript; anything else
                    // falls through to the bundled asset.
                    if (!TextUtils.isEmpty(jsFromServer) && jsFromServer.startsWith("javascript:")) {
                        str2JS.set(jsFromServer);
                    }
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "-----parse--JsFromServer can use=" + !TextUtils.isEmpty(str2JS.get()));
                    }
                    if (TextUtils.isEmpty(str2JS.get())) {
                        String jsFromAssets = BridgeJsInjector.assetFile2Str(StorageHelper.getInstance(), "local/default_web");
                        str2JS.set(jsFromAssets);
                    }
                    // Publishing happens once, after the choice is made, so the title handler sees
                    // either null or the final script and never a half-chosen value.
                    jsCode = str2JS.get();
                    if (LogUtils.debugEnabled) {
                        LogUtils.myLongLog(logTag, "-----parse--defaultLoadJs="
                                + jsCode.length());
                    }

                });
    }

    /**
     * Must run before loadUrl in onViewCreated so that the clients, bridge script and handlers are
     * in place for the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewListener() {
        // Dark rendering follows the app's default night mode: on only for MODE_NIGHT_YES and off
        // for every other mode. It is applied only where the WebView supports the feature.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(webView.getSettings(),
                    AppCompatDelegate.getDefaultNightMode()
                            == AppCompatDelegate.MODE_NIGHT_YES
                            ? WebSettingsCompat.FORCE_DARK_ON
                            : WebSettingsCompat.FORCE_DARK_OFF);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                List<String> granted = new ArrayList<>();
                String[] resources = request.getResources();
                if (resources != null) {
                    for (String resource : resources) {
                        if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                            granted.add(resource);
                        }
                    }
                }
                if (granted.isEmpty()) {
                    request.deny();
                } else {
                    request.grant(granted.toArray(new String[0]));
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "injectJs=" + injectJs + ",hasError=" + hasError + ",onReceivedTitle title=" + title + ",getUrl=" + view.getUrl());
                }
                toolbar.setTitle(title);
                // Injects once per page and skips pages whose title equals the fixed literal
                // compared here. If jsCode has not arrived yet, the asset script is loaded by path
                // instead, and injectJs is set either way.
                if (!injectJs && !TextUtils.equals(title, "YouTube")) {
                    if (TextUtils.isEmpty(jsCode)) {
                        BridgeJsInjector.webViewLoadNJs(webView, "local/default_web");
                    } else {
                        webView.evaluateJavascript(jsCode, null);
                    }
                    injectJs = true;
                }
            }

            @Override
            public void onHideCustomView() {
                hideCustomViewOf(YParseFragment.this);
            }

            // 设备旋转全屏，视频播放使用--即进入全屏在显示
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomViewOf(YParseFragment.this, view, callback);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onProgressChanged------" + newProgress);
                }
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "shouldOverrideUrlLoading url=" + url + ",injectJs=" + injectJs);
                }
                if (injectJs) {
                    injectJs = false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Shows the error screen only for failures whose URL starts with the watch or shorts
            // prefix, excludes the music prefix, and skips connect, unknown, unsupported-scheme
            // and host-lookup codes. For example, a watch page failing with ERROR_TIMEOUT shows
            // the error and sets hasError, while the same page with ERROR_HOST_LOOKUP, or a
            // failing image, shows nothing.
            private void onReceivedErrorCompat(int errorCode,
                                               CharSequence description,
                                               String failingUrl) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                }
                if (failingUrl.startsWith(YFragment.mobileHomeUrl + "watch?v=")
                        || failingUrl.startsWith(YFragment.shortsUrl)) {
                    if (!failingUrl.startsWith(YFragment.musicHomeUrl)
                            && errorCode != ERROR_CONNECT
                            && errorCode != ERROR_UNKNOWN
                            && errorCode != ERROR_UNSUPPORTED_SCHEME
                            && errorCode != ERROR_HOST_LOOKUP
                    ) {
                        showLoadErrorOf(YParseFragment.this, description);
                        hasError = true;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The SDK checks here and in the request overload split the two callbacks by API
                // level, so each error reaches onReceivedErrorCompat through only one of them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    onReceivedErrorCompat(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A null request URL becomes "", which matches no prefix, so no error screen
                    // is shown.
                    String failingUrl = request.getUrl() != null ? request.getUrl().toString() : "";
                    onReceivedErrorCompat(error.getErrorCode(), error.getDescription(), failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only logs. Any exception, including a null response or URL, is swallowed so a
                // logging failure cannot break the client.
                try {
                    super.onReceivedHttpError(view, request, errorResponse);
                    String getUrl = request.getUrl().toString();
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "onReceivedHttpError errorResponse=" + errorResponse.toString()
                                + ",getStatusCode=" + errorResponse.getStatusCode()
                                + ",getMimeType=" + errorResponse.getMimeType()
                                + ",getUrl=" + getUrl
                                + ",getReasonPhrase=" + errorResponse.getReasonPhrase());
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedSslError errorCode=" + error);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "injectJs=" + injectJs + ",onPageStarted url=" + url
                            + "\nlastWatchUrl=" + lastWatchUrl);
                }
                hasError = false;
                if (!TextUtils.equals(lastWatchUrl, url) && injectJs) {
                    injectJs = false;
                }
                lastWatchUrl = url;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A null or empty cookie string leaves loggedIn unchanged. A change in either
                // direction updates loggedIn and clears injectJs, so the script runs again under
                // the new login state.
                String cookiesStr = CookieManager.getInstance().getCookie(url);
                if (cookiesStr != null && !TextUtils.isEmpty(cookiesStr)) {
                    boolean newLoggedIn = cookiesStr.contains("LOGIN_INFO");
                    if (!loggedIn && newLoggedIn) {
                        setLoggedIn(YParseFragment.this, true);
                        injectJs = false;
                    } else {
                        if (loggedIn && !newLoggedIn) {
                            setLoggedIn(YParseFragment.this, false);
                            injectJs = false;
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "handleCookiesFromUrl onPageFinished cookies=" + cookiesStr);
                }
            }
        });
        // The bridge script is loaded before the handlers are registered. "sendMsg" only
        // acknowledges with "Success".
        BridgeJsInjector.webViewLoadBridgeJs(webView);
        webView.registerHandler("sendMsg", (data, function) -> {
            function.onCallBack("Success");
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "sendMsg data=" + data + ",function=" + function);
            }
        });
        // The payload goes to the IO executor because processData probes URLs over the network and
        // writes to the database.
        webView.registerHandler("socialDownload", (data, function) -> {
            if (LogUtils.debugEnabled) {
                LogUtils.myLongLog(logTag, "bridgeWebView socialDownload: data="+data);
            }
            AppExecutors.getInstance().localScanIo().execute(() -> processData(data));
        });
    }

    /**
     * Runs on the IO executor. The loading dialog is shown only after the files list proves
     * non-empty; the success, nothing-usable and catch paths each dismiss it.
     */
    private void processData(String data) {
        try {
            JSONObject param = new JSONObject(data);
            // Every getX call here throws JSONException when its key is missing or has the wrong
            // type. The Throwable catch at the end then dismisses the loading dialog and shows the
            // not-found toast.
            JSONObject json = param.getJSONObject("param");
            JSONArray files = json.getJSONArray("files");
            // An empty list logs the failure event and picks a toast: not crawlable gives
            // not-found, crawlable and live gives the live-not-supported message, and otherwise
            // the reported reason is shown, or not-found when that reason is empty.
            if (files.length() == 0) {
                StatisticsUtil.logEvent("on_web_parse_failure");
                String errorReason = json.getString("reason");
                boolean isCrawlable = json.getBoolean("isCrawlable");
                boolean isLive = json.getBoolean("isLive");
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "useThirdJsExtractorYtbUrl processData files=" + files.length()
                            + ",isCrawlable=" + isCrawlable
                            + ",isLive=" + isLive
                            + ",errorReason=" + errorReason);
                }
                if (!isCrawlable) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.not_find_result);
                } else {
                    if (isLive) {
                        ToastUtils.showShort(getContext(), StringResources.ytb_not_support_live_download);
                    } else {
                        if (TextUtils.isEmpty(errorReason)) {
                            ToastUtils.showShort(getContext(), StringResources.not_find_result);
                        } else {
                            ToastUtils.showShort(getContext(), errorReason);
                        }
                    }
                }
                return;
            }
            // Posted to the main thread because dialogs must be touched there. Parsing continues
            // on the IO thread without waiting for it.
            AppExecutors.getInstance().mainThread().execute(() -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showLoadingDialog();
                }
            });

            if (LogUtils.debugEnabled) {
                Log.d(logTag, "useThirdJsExtractorYtbUrl  3 processData files=" + files.length()
                        + ",errorReason=" + errorTextView);
            }
            ParsedEntity entity = new ParsedEntity();
            entity.setParsed(true);
            entity.setTitle(checkName(json.getString("title")));
            entity.setArtist(checkName((json.getString("author"))));
            String videoId = json.getString("videoId");
            entity.setTh_id(videoId);
            // Maps the reported type prefix onto the stored parse type: "web…" gives "web-js",
            // "api…" gives "api-js", and anything else, including empty, stays "js".
            String type = json.getString("type");
            String parseType = "js";
            entity.setParse_type(parseType);
            if (!TextUtils.isEmpty(type)) {
                if (type.startsWith("web")) {
                    parseType = "web-js";
                    entity.setParse_type(parseType);
                } else {
                    if (type.startsWith("api")) {
                        parseType = "api-js";
                        entity.setParse_type(parseType);
                    }
                }
            }
            JSONObject item;
            List<ParsedItem> audioList = new ArrayList<>();
            List<ParsedItem> videoList = new ArrayList<>();
            List<ParsedItem> videoOnlyList = new ArrayList<>();
            for (int i = 0; i < files.length(); i++) {
                item = (JSONObject) files.get(i);
                if (item != null) {
                    String mimeType = item.getString("mimeType");
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "useThirdJsExtractorYtbUrl processData mimeType=" + mimeType);
                    }
                    // The operators group as empty OR (not AVC MP4 video AND not MP4A MP4 audio).
                    // Only MP4 AVC video and MP4 MP4A audio survive; a "video/webm;
                    // codecs=\"vp9\"" entry is skipped.
                    if (TextUtils.isEmpty(mimeType)
                            || !mimeType.startsWith("video/mp4; codecs=\"avc1.")
                            && !mimeType.startsWith("audio/mp4; codecs=\"mp4a.")) {
                        continue;
                    }
                    String itemUrl = item.getString("url");
                    // The three optional fields default to "", which the digit checks below treat
                    // as absent.
                    String contentLength = item.has("contentLength")
                            ? item.getString("contentLength")
                            : "";
                    String averageBitrate = item.has("averageBitrate")
                            ? item.getString("averageBitrate")
                            : "";
                    String qualityLabel = item.has("qualityLabel")
                            ? item.getString("qualityLabel")
                            : "";
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "useThirdJsExtractorYtbUrl processData mimeType=" + mimeType
                                + ",contentLength=" + contentLength
                                + ",averageBitrate=" + averageBitrate
                                + ",qualityLabel=" + qualityLabel
                                + "\nurl=" + itemUrl);
                    }

                    ParsedItem parsedItem = new ParsedItem();
                    // Numbers are parsed only when they are all digits. A digit string beyond the
                    // long or int range throws NumberFormatException, which the outer catch turns
                    // into the not-found toast.
                    if (!TextUtils.isEmpty(contentLength) &&
                            TextUtils.isDigitsOnly(contentLength)) {
                        parsedItem.setSize(Long.parseLong(contentLength));
                        parsedItem.setSizeStr(TextHelper.fileSizeToStr(parsedItem.getSize()));
                    }
                    if (!TextUtils.isEmpty(averageBitrate) &&
                            TextUtils.isDigitsOnly(averageBitrate)) {
                        parsedItem.setBiteRate(Integer.parseInt(averageBitrate));
                    }
                    parsedItem.setMimetype(mimeType);
                    parsedItem.setResolution(qualityLabel);
                    parsedItem.setUrl(itemUrl);
                    if (mimeType.startsWith("audio")) {
                        audioList.add(parsedItem);
                    } else {
                        //视频编码-视频的另外一个编码
                        boolean isVideoOnly = !(mimeType.contains("video")
                                && mimeType.contains("mp4a"));
                        parsedItem.setVideoOnly(isVideoOnly);
                        if (parsedItem.isVideoOnly()) {
                            // Video-only entries are kept only when their label contains 360, 480,
                            // 720 or 1080; others are dropped.
                            if (!TextUtils.isEmpty(qualityLabel)
                                    && (qualityLabel.contains("360")
                                    || qualityLabel.contains("480")
                                    || qualityLabel.contains("720")
                                    || qualityLabel.contains("1080"))) {
                                videoOnlyList.add(parsedItem);
                            }
                        } else {
                            videoList.add(parsedItem);
                        }
                    }
                }
            }
            ParsedItem videoHigh = null;
            ParsedItem videoLow = null;
            ParsedItem tempItem_480 = null;
            ParsedItem tempItem_1080 = null;
            // Takes the first muxed item whose label contains 360 as low, or 720 as high, and then
            // stops. At most one of the two is set by this loop.
            for (ParsedItem parsedItem : videoList) {
                String quality = parsedItem.getResolution();
                if (!TextUtils.isEmpty(quality)) {
                    if (quality.contains("360")) {
                        videoLow = parsedItem;
                        break;
                    } else {
                        if (quality.contains("720")) {
                            videoHigh = parsedItem;
                            break;
                        }
                    }
                }
            }
            for (ParsedItem parsedItem : videoOnlyList) {
                String quality = parsedItem.getResolution();
                // When the chosen low item is muxed with size 0, its size is estimated from a
                // same-resolution video-only item plus the first audio item. For example,
                // 5,000,000 + 1,000,000 gives 6,000,000 bytes.
                if (videoLow != null
                        && videoLow.getSize() == 0
                        && TextUtils.equals(quality,videoLow.getResolution())
                        && !audioList.isEmpty()){
                    videoLow.setSize(parsedItem.getSize()+audioList.get(0).getSize());
                    videoLow.setSizeStr(TextHelper.fileSizeToStr(videoLow.getSize()));
                }
                // Fills any still-missing low or high slot from video-only 360 or 720 items. It
                // also remembers the last 480 and the last 1080 item seen, for the fallbacks
                // below.
                if (!TextUtils.isEmpty(quality)) {
                    if (videoLow == null && quality.contains("360")) {
                        videoLow = parsedItem;
                    }
                    if (videoHigh == null && quality.contains("720")) {
                        videoHigh = parsedItem;
                    }
                    if (quality.contains("480")) {
                        tempItem_480 = parsedItem;
                    }
                    if (quality.contains("1080")) {
                        tempItem_1080 = parsedItem;
                    }
                }
            }
            // Fallbacks in order: 480 stands in for low, 1080 for high, and if neither slot is
            // filled, the first muxed item of any resolution becomes low.
            if (videoLow == null && tempItem_480 != null) {
                videoLow = tempItem_480;
            }
            if (videoHigh == null && tempItem_1080 != null) {
                videoHigh = tempItem_1080;
            }
            if (videoLow == null && videoHigh == null && !videoList.isEmpty()) {
                videoLow = videoList.get(0);
            }
            List<ParsedItem> sub_video_list = new ArrayList<>();
            // Each candidate is probed. Only reachable URLs are kept with suffix "mp4", and the
            // probe may also fill an unknown size.
            if (videoLow != null) {
                if (checkUrlDownload(videoLow)) {
                    videoLow.setSuffix("mp4");
                    sub_video_list.add(videoLow);
                }
            }
            if (videoHigh != null) {
                if (checkUrlDownload(videoHigh)) {
                    videoHigh.setSuffix("mp4");
                    sub_video_list.add(videoHigh);
                }
            }
            entity.setVideo_list(sub_video_list);
            List<ParsedItem> sub_audio_list = new ArrayList<>();
            // Keeps at most two audio items: the first two in reported order whose URLs pass the
            // probe, each given suffix "m4a".
            for (ParsedItem parsedItem : audioList) {
                if (sub_audio_list.size() == 2) {
                    break;
                }
                if (checkUrlDownload(parsedItem)) {
                    parsedItem.setSuffix("m4a");
                    sub_audio_list.add(parsedItem);
                }
            }
            entity.setAudio_list(sub_audio_list);
            // Nothing usable after probing: dismiss the loading dialog and show not-found. Nothing
            // is stored in this case.
            if (sub_audio_list.isEmpty() && sub_video_list.isEmpty()) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).dismissLoadingDialog();
                    }
                    ToastUtils.showShort(getContext(), StringResources.not_find_result);
                });
                return;
            }

            // Expiry is the current time in milliseconds plus the fixed offset. The entity is then
            // inserted, or its row updated by th id, with both lists serialized to JSON.
            entity.setExpire_time(System.currentTimeMillis() + 21540000L);
            NetApiRepository repository = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance()));
            repository.updateListByThIdOrInsert(entity.getTh_id(), entity.getExpire_time(),
                    GsonProvider.getGson().toJson(entity.getAudio_list()), GsonProvider.getGson().toJson(entity.getVideo_list()),
                    entity.getParse_type(), entity);
            StatisticsUtil.logEvent("on_web_parse_success");
            // Inside this lambda, "this" is the fragment. The dialog is dismissed first; the
            // download dialog opens only while the fragment lifecycle is usable and the activity
            // is not finishing.
            AppExecutors.getInstance().mainThread().execute(() -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = ((MainActivity) activity);
                    mainActivity.dismissLoadingDialog();
                    if (!fragmentLifecycleCanUse() || mainActivity.isFinishing()) {
                        return;
                    }
                    new WebParsedDownloadDialog(mainActivity, entity, this).show();
                }

            });
        } catch (Throwable throwable) {
            // Any failure in parsing, probing or storing ends here: dismiss the loading dialog,
            // which may not have been shown yet, and toast not-found.
            AppExecutors.getInstance().mainThread().execute(() -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissLoadingDialog();
                }
                ToastUtils.showShort(getContext(), StringResources.not_find_result);
            });
        }
    }

    /**
     * Replaces "/" and "|" with "-", for example "A/B | C" becomes "A-B - C". The pipe is escaped
     * because replaceAll takes a regex. Null or empty names are returned as they are.
     */
    private String checkName(String name) {
        if (name != null && !TextUtils.isEmpty(name)) {
            if (name.contains("/")) {
                name = name.replaceAll("/", "-");
            }
            if (name.contains("|")) {
                name = name.replaceAll("\\|", "-");
            }
        }
        return name;
    }

    @Override
    public boolean backPressed() {
        return webGoBack();
    }

    /**
     * An empty URL returns false with no request. Otherwise the HttpHelper probe gives
     * reachability and a length, and the length fills the item's size only when the size is still
     * 0 and the length is positive. It blocks on the network, so callers run it off the main
     * thread, as processData does.
     */
    public boolean checkUrlDownload(ParsedItem item) {
        if (TextUtils.isEmpty(item.getUrl())) {
            return false;
        }
        Pair2<Boolean, Long> pair2 = HttpHelper.okhttpCheckUrlDownload(item.getUrl(), true);
        Long value = pair2.getValue();
        if (value != null && item.getSize() == 0 && value > 0) {
            item.setSize(value);
            item.setSizeStr(TextHelper.fileSizeToStr(value));
        }
        return pair2.getKey();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_ytb_parse, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkLayout = view.findViewById(ResourceIds.clNetwork);
        retryButton = view.findViewById(ResourceIds.btnTry);
        errorTextView = view.findViewById(ResourceIds.tvTitle);
        retryButton.setOnClickListener(v -> loadRefreshView());
        refreshLayout = view.findViewById(ResourceIds.swipeRefreshLayout);
        // The pull gesture is turned off, so reloads come from the retry button.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(this::loadRefreshView);

        refreshLayout.setColorSchemeResources(
                ColorRes.holo_blue_bright,
                ColorRes.holo_green_light,
                ColorRes.holo_orange_light,
                ColorRes.holo_red_light,
                ColorRes.holo_purple,
                ColorRes.holo_orange_light
        );
        toolbar = view.findViewById(ResourceIds.y_toolbar);
        toolbar.setNavigationIcon(DrawableRes2.svg_close_white);
        toolbar.setNavigationOnClickListener(v -> safeDismiss());
        webView = new BridgeWebView(requireContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        refreshLayout.addView(webView);
        loadJs();

        loadWebViewListener();
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onPause--------");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onStop--------");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onDestroyView--------");
        }
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onDestroy--------");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onResume--------");
        }
    }

    /**
     * Back handling in priority order: leave full screen, then go back in history, then dismiss.
     * It returns false only in the dismiss case.
     */
    public boolean webGoBack() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "goBack getParentFragment()=" + getParentFragment()
                    + ",customViewCallback=" + customViewCallback);
        }

        if (customViewCallback != null) {// 即全屏播放状态，goBack则是退出全屏播放
            customViewCallback.onCustomViewHidden();
            // The callback is cleared before hideCustomView may run, but hideCustomView checks
            // customView rather than the callback, so it still restores the window.
            customViewCallback = null;
            return true;
        }
        if (webView != null) {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "canGoBack=" + webView.canGoBack()
                        + ",goBack getUrl=" + webView.getUrl());
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        safeDismiss();
        return false;
    }

    /**
     * Reloads the current page, starts the spinner and swaps the error screen back for the web
     * content. It does nothing once the web view has been destroyed.
     */
    private void loadRefreshView() {
        if (webView == null) {
            return;
        }
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(logTag, "bridgeWebView.getUrl()=" + webView.getUrl());
        }
        webView.reload();
        refreshLayout.setRefreshing(true);
        networkLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * customView is non-null exactly while full-screen playback is shown; the callback and
     * container belong to that same session.
     */
    public CustomViewCallback customViewCallback;
    public View               customView;
    public FrameLayout        customViewContainer;

    private void showCustomView(View view, CustomViewCallback callback) {
        // A second full-screen request while one is active is refused at once by calling the new
        // callback's onCustomViewHidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        customViewContainer = new FrameLayout(requireActivity());
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(customView);

        // Full screen lives in the dialog's own window, not the activity's, because the dialog
        // covers the activity. Orientation is set on the activity to sensor landscape.
        Window window = requireDialog().getWindow();
        if (window != null) {
            hideSystemUI(window);
        }
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void hideCustomView() {
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "onHideCustomView------" + customView);
        }
        // Returns early if not in full screen. Otherwise it restores system UI, removes the
        // container and asks for user portrait on O and above, or an unspecified orientation below
        // O.
        if (customView == null) {
            return;
        }
        customView = null;
        customViewCallback = null;
        Window window = requireDialog().getWindow();
        if (window != null) {
            showSystemUI(window);
        }
        requireActivity().setRequestedOrientation(Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void hideSystemUI(Window window) {
        // On P and above, short-edges cutout mode lets the black container extend into display
        // cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        WebViewUtils.hideSystemUI(window);
        // Add the fullscreen container to the dialog window's decor view
        ViewGroup layout = (ViewGroup) window.getDecorView();
        // The container is added straight to the decor view, so it covers the whole dialog, and
        // showSystemUI removes it from there.
        layout.addView(customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void showSystemUI(Window window) {
        WebViewUtils.showSystemUI(window);
        ViewGroup viewGroup = ((ViewGroup) window.getDecorView());
        viewGroup.removeView(customViewContainer);
    }

    /**
     * Stops the load, shows the error layout with the description and hides the web content. Each
     * view is null-checked because the error callback may arrive before the views are bound.
     */
    private void webViewLoadError(CharSequence description) {
        if (webView != null) {
            webView.stopLoading();
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.VISIBLE);
            if (errorTextView != null) errorTextView.setText(description);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The static getters and setters below give direct access to the fragment's shared flags and
     * URL; the anonymous clients use setLoggedIn.
     */
    public static String getLastWatchUrl(YParseFragment fragment) {
        return fragment.lastWatchUrl;
    }

    public static String getJsCode(YParseFragment fragment) {
        return fragment.jsCode;
    }

    public static BridgeWebView getWebView(YParseFragment fragment) {
        return fragment.webView;
    }

    public static boolean getHasError(YParseFragment fragment) {
        return fragment.hasError;
    }

    public static boolean getLoggedIn(YParseFragment fragment) {
        return fragment.loggedIn;
    }

    public static boolean getInjectJs(YParseFragment fragment) {
        return fragment.injectJs;
    }

    public static void setLoggedIn(YParseFragment fragment, boolean loggedIn) {
        fragment.loggedIn = loggedIn;
    }

    public static void setInjectJs(YParseFragment fragment, boolean injectJs) {
        fragment.injectJs = injectJs;
    }

    public static void setHasError(YParseFragment fragment, boolean hasError) {
        fragment.hasError = hasError;
    }

    public static void setLastWatchUrl(YParseFragment fragment, String lastWatchUrl) {
        fragment.lastWatchUrl = lastWatchUrl;
    }

    /**
     * The static wrappers below let the anonymous clients reach the private full-screen and
     * error-screen methods.
     */
    public static void hideCustomViewOf(YParseFragment fragment) {
        fragment.hideCustomView();
    }

    public static void showCustomViewOf(YParseFragment fragment, View view, CustomViewCallback callback) {
        fragment.showCustomView(view, callback);
    }

    public static void showLoadErrorOf(YParseFragment fragment, CharSequence description) {
        fragment.webViewLoadError(description);
    }
}
