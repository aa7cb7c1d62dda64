/*
 * Hosts a video site's mobile pages in a bridge WebView and turns each page's URL and title into a
 * canonical watch URL that the floating download button acts on. onCreate registers a play
 * observer; onResume's status check calls loadYt, whose observer callback hands back the WebView.
 * loadWebViewListener then attaches a chrome client, a web client and a "sendMsg" bridge handler,
 * which all read and write the same fields: the watch URLs and title, playing, loadError,
 * loggedIn, injectJs and tooManyRequest. Fullscreen video is moved into a container on the
 * dialog's or activity's window and taken out again on hide or back. A stored flag decides whether
 * an HTTP 429 on a watch page opens a sign-in or too-many-requests dialog.
 */
package com.ralriren.ui.downloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseFragment;
import com.ralriren.utils.webview.BridgeWebView;
import com.xx.videoplayer.webview.BackgroundPlayWebView;
import com.xx.videoplayer.webview.XWebViewPlayObserver;

import app.bridge.BridgeJsInjector;
import app.bridge.BridgeWebViewClient;
import app.js.JsScriptCache;
import video.PlayerSettings;
import app.prefs.PreferenceManager;
import app.player2.ColorRes;
import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.search2.BackPressHandler;
import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;
import app.util.WebViewUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the back-press handler, giving webGoBack the first chance at a back press, and as the
 * observer's playing checker, whose isPlaying answer comes from the playing field.
 */
public class YFragment extends BaseFragment implements BackPressHandler, XWebViewPlayObserver.PlayingChecker {

    public String TAG = YFragment.class.getSimpleName();
    /**
     * These three bases are matched by prefix when classifying page URLs, error URLs and
     * permission origins, so changing one changes every such check.
     */
    public static String mobileHomeUrl = "https://m.youtube.com/";
    public static String shortsUrl = "https://m.youtube.com/shorts/";
    public static String musicHomeUrl = "https://music.youtube.com/";
    public FrameLayout fullscreenContainer;
    public AlertDialog tooManyDialog;
    /**
     * Canonical mobile watch URL of the current video, rebuilt from shorts, music and video_id
     * pages in onReceivedTitle. It is emptied when the page is not a watch page, on a load error
     * and in closePage, and an empty value makes the download button show a toast instead of
     * downloading.
     */
    public String currentWatchUrl = null;
    /**
     * Set in onCreate to the mobile home URL plus "watch?v="; the download click, the 429 check
     * and the URL classifier all test against it.
     */
    public String watchUrlPrefix;
    /**
     * The URL the page actually shows, compared with the next title event's URL so that a new page
     * gets its title read again.
     */
    public String currentRealWatchUrl = "";
    public String currentWatchTitle = "";
    public String hostUrl;
    /**
     * Set only by a 429 response for a watch URL; cleared by the dialog's OK button or when a
     * sign-in page request is intercepted.
     */
    public boolean tooManyRequest = false;
    /**
     * Follows whether the page cookies contain LOGIN_INFO and picks the text and the action of the
     * too-many-requests dialog.
     */
    public boolean loggedIn = false;

    /**
     * True once the bridge script has been injected into the current page; navigation and login
     * changes reset it so the next title event injects again.
     */
    public boolean injectJs = false;
    public ConstraintLayout webLayout;
    public AppCompatTextView settingButton;
    public AppCompatTextView subTitleView;
    public FloatingActionButton downloadFab;
    public ConstraintLayout networkErrorLayout;
    public AppCompatTextView retryButton;
    public AppCompatTextView titleView;
    public boolean webViewSupported;
    public boolean webViewInstalled;
    public SwipeRefreshLayout refreshLayout;
    public BridgeWebView bridgeWebView;
    public String searchKey = "";
    public XWebViewPlayObserver playObserver;
    /**
     * Reported through isPlaying; set from title events and from the page's play and pause
     * messages.
     */
    public boolean playing;
    public Toolbar toolbar;
    public boolean overAndroid35 = false;
    public int statusBarHeight = 0;
    /**
     * Non-null exactly while a fullscreen view is shown; showCustomView refuses a second view
     * while it is set.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Raised by onReceivedErrorCompat and cleared in onPageStarted; while raised, onReceivedTitle
     * keeps the download button hidden.
     */
    public boolean loadError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overAndroid35 = StorageHelper.isOverAndroidV();
        statusBarHeight = ScreenUtils.getStatusBarHeight(requireActivity());
        watchUrlPrefix = mobileHomeUrl + "watch?v=";
        boolean playerContinuePlayWhenLockScreen = PlayerSettings.isPlayerContinuePlayWhenLockScreen();
        // The WebView class the observer creates depends on the lock-screen setting:
        // BackgroundPlayWebView when playback should continue, otherwise BridgeWebView. loadYt
        // later casts whatever view comes back to BridgeWebView.
        playObserver = new XWebViewPlayObserver(getContext(), (playerContinuePlayWhenLockScreen ? BackgroundPlayWebView.class : BridgeWebView.class), playerContinuePlayWhenLockScreen, this);
        // The observer follows this fragment's lifecycle until onDestroy removes it.
        getLifecycle().addObserver(playObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_ytb, container, false);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadFab = view.findViewById(ResourceIds.fabDownload);
        networkErrorLayout = view.findViewById(ResourceIds.clNetwork);
        retryButton = view.findViewById(ResourceIds.btnTry);
        titleView = view.findViewById(ResourceIds.tvTitle);
        // Retry and swipe-to-refresh share loadRefreshView, which hides the error layout again.
        retryButton.setOnClickListener(v -> loadRefreshView());
        webLayout = view.findViewById(ResourceIds.webLayout);
        settingButton = view.findViewById(ResourceIds.btnSetting);
        subTitleView = view.findViewById(ResourceIds.webSubTitle);
        settingButton.setOnClickListener(v -> {
            if (webViewInstalled) {
                WebViewUtils.openWebViewSettings(requireActivity());
            } else {
                WebViewUtils.gotoInstallWebView(requireActivity());
            }
        });
        refreshLayout = view.findViewById(ResourceIds.swipeRefreshLayout);
        // Swipe is disabled, so the spinner is driven only by page progress and by
        // loadRefreshView.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(this::loadRefreshView);
        refreshLayout.setColorSchemeResources(
                ColorRes.holo_blue_bright, ColorRes.holo_green_light,
                ColorRes.holo_orange_light, ColorRes.holo_red_light, ColorRes.holo_purple, ColorRes.holo_orange_light);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments may carry a search term and a start page; without arguments or with an
            // empty host the mobile home URL is used.
            searchKey = bundle.getString("search_key", "");
            hostUrl = bundle.getString("host_site", "");
        }
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "bundle=" + bundle + ",hostUrl=" + hostUrl + ",parentIsDialogFragment()=" + parentIsDialogFragment());
        }
        if (TextUtils.isEmpty(hostUrl)) {
            hostUrl = mobileHomeUrl;
        }
        // The status bar placeholder is added only when the fragment sits two levels under a
        // BrowseParentDialogFragment.
        if (parentIsDialogFragment() != null) {
            addStatusBarPlaceholder(view);
        }
        // The theme query is appended only once, with "&" if the URL already has a query. Example:
        // the mobile home URL in night mode becomes that URL plus "?theme=dark"; below API 26
        // "&disable_polymer=1" follows.
        if (!hostUrl.contains("theme=")) {
            hostUrl += (hostUrl.contains("?") ? "&" : "?") + "theme=" + ((AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) ? "light" : "dark");
            if (Build.VERSION.SDK_INT < 26) {
                hostUrl += "&disable_polymer=1";
            }
        }
        downloadFab.setOnClickListener(v -> {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "currentWatchUrl=" + currentWatchUrl + ",currentRealWatchUrl=" + currentRealWatchUrl);
            }
            if (TextUtils.isEmpty(currentWatchUrl)) {
                ToastUtils.showLong(requireContext(), "url is null");
                return;
            }
            // Only the part before the first "&" is kept, so "watch?v=abc&t=10" becomes
            // "watch?v=abc"; it must still start with the watch prefix.
            String url = currentWatchUrl.split("&")[0];
            if (!url.isEmpty() && url.startsWith(watchUrlPrefix)) {
                // After a 429, and while the stored flag allows it, the click opens the dialog
                // instead of starting a download.
                if (tooManyRequest && getShow429Dlg()) {
                    showRequestTooManyTip();
                } else {
                    pendingDownload(url);
                }
            } else {
                ToastUtils.showLong(requireContext(), "url is null");
            }
        });
        // The button stays hidden until onReceivedTitle finds a titled watch page.
        downloadFab.setVisibility(View.GONE);
        toolbar = view.findViewById(ResourceIds.y_toolbar);
        toolbar.setNavigationIcon(DrawableRes2.svg_close_white);
        toolbar.setNavigationOnClickListener(v -> closePage());
    }

    public void addStatusBarPlaceholder(View root) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "addStatusBarPlaceholder isOverAndroid35=" + overAndroid35);
        }
        // Acts only when the StorageHelper check done in onCreate held; the placeholder takes the
        // primary colour and the status bar height measured there.
        if (overAndroid35) {
            View statusBarPlaceholder = root.findViewById(ResourceIds.status_bar_placeholder);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "addStatusBarPlaceholder statusBarPlaceholder=" + statusBarPlaceholder);
            }
            if (statusBarPlaceholder != null) {
                statusBarPlaceholder.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
                // The cast assumes the placeholder's parent is a ConstraintLayout.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
                params.height = statusBarHeight;
                statusBarPlaceholder.setLayoutParams(params);
                statusBarPlaceholder.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadRefreshView() {
        // Does nothing before loadYt has attached a WebView.
        if (bridgeWebView == null) return;
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(TAG, "bridgeWebView.getUrl()=" + bridgeWebView.getUrl());
        }
        // With no URL loaded yet, for example after the first load failed early, the start page is
        // loaded; otherwise the current page is reloaded.
        if (TextUtils.isEmpty(bridgeWebView.getUrl())) {
            bridgeWebView.loadUrl(hostUrl);
        } else {
            bridgeWebView.reload();
        }
        // Swaps the error layout back out for the refresh layout that holds the WebView.
        refreshLayout.setRefreshing(true);
        networkErrorLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every resume and whenever the observer supplies no view; it decides between the
     * WebView and the install-or-settings panel.
     */
    private void updateWebViewStatus() {
        webViewSupported = WebViewUtils.supportsWebView();
        webViewInstalled = WebViewUtils.isWebViewInstalled();
        if (webViewSupported) {
            webLayout.setVisibility(View.GONE);
            // A WebView is created only the first time, or again after onDestroyView has released
            // it.
            if (bridgeWebView == null) {
                loadYt(searchKey);
            }
        } else {
            webLayout.setVisibility(View.VISIBLE);
            // When WebView is unavailable, the button text and the subtitle depend on whether it
            // is installed, matching the setting button's click action.
            settingButton.setText(webViewInstalled ? StringResources.go_to_settings : StringResources.mx_install);
            subTitleView.setText(webViewInstalled ? StringResources.web_disabled : StringResources.web_not_installed);
        }
    }

    @Override
    public boolean backPressed() {
        return webGoBack();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadYt(String key) {
        // The search term is percent-encoded after "search?q=", ahead of the query that
        // onViewCreated added to hostUrl: https://m.youtube.com/search?q=key&theme=light.
        String url = hostUrl;
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "loadYt, key= " + key);
        }
        if (!TextUtils.isEmpty(key)) {
            String searchVar = "search?q=";
            // A start page without a query gets the search path appended directly, with no "&"
            // part.
            int query = hostUrl.indexOf('?');
            url = query < 0 ? hostUrl + searchVar + Uri.encode(key)
                    : hostUrl.substring(0, query) + searchVar + Uri.encode(key) + "&" + hostUrl.substring(query + 1);
        }
        String finalUrl = url;
        // The WebView is supplied by the play observer; a null view sends control back to
        // updateWebViewStatus.
        playObserver.onViewCreated(view -> {
            if (view != null) {
                bridgeWebView = (BridgeWebView) view;
                bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Fills its parent (-1 is match-parent) inside the swipe refresh layout.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                bridgeWebView.setLayoutParams(params);
                refreshLayout.addView(bridgeWebView);
                // Listeners are attached before the first load so its events are seen.
                loadWebViewListener();
                bridgeWebView.loadUrl(finalUrl);
            } else {
                updateWebViewStatus();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewListener() {
        bridgeWebView.getSettings().setJavaScriptEnabled(true);
        bridgeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 授予本站点页面的Web请求权限,其他来源拒绝
                if (isSiteOrigin(request.getOrigin())) {
                    // Grants every resource the page asked for, but only when isSiteOrigin
                    // matches.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The static helpers let this anonymous client call the fragment's private
                // methods.
                callShowCustomView(YFragment.this, view, callback);
            }

            @Override
            public void onHideCustomView() {
                callHideCustomView(YFragment.this);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "onProgressChanged------" + newProgress);
                }
                // The spinner stops at 100 and is started again for any lower value.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                // The bridge script and the play-control script are injected once per page, and
                // only when lock-screen playback is enabled; the injectJs flag stops repeat
                // injection on later title events.
                if (!isInjectJs(YFragment.this) && PlayerSettings.isPlayerContinuePlayWhenLockScreen()) {
                    BridgeJsInjector.webViewLoadBridgeJs(view);
                    callUpdatePlayControlJs(YFragment.this);
                    setInjectJs(YFragment.this,true);
                }
                String url = view.getUrl();
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "hasError=" + getLoadError(YFragment.this) +",onReceivedTitle title=" + title + ",currentWatchTitle=" + getCurrentWatchTitle(YFragment.this) + ",getUrl=" + url
                            + "\ncurrentWatchUrl=" + getCurrentWatchUrl(YFragment.this) + "\ncurrentRealWatchUrl=" + getCurrentRealWatchUrl(YFragment.this));
                }
                // The title is re-read only when none is stored or the page URL changed, so later
                // title events on the same page keep the stored title.
                if (TextUtils.isEmpty(getCurrentWatchTitle(YFragment.this)) ||
                        !TextUtils.equals(getCurrentRealWatchUrl(YFragment.this), url)) {
                    String ytTitle = "- YouTube";
                    String youtube = "YouTube";
                    String ytmTitle = "YouTube Music";
                    // A bare site title means the video title has not arrived yet; an empty stored
                    // title keeps the button hidden.
                    if (TextUtils.isEmpty(title) || TextUtils.equals(title, ytTitle) || TextUtils.equals(title, youtube) || TextUtils.equals(title, ytmTitle)) {
                        setCurrentWatchTitle(YFragment.this,"");
                    } else {
                        // The music suffix must be removed first: "Song - YouTube Music" becomes
                        // "Song", while the reverse order would leave "Song Music".
                        setCurrentWatchTitle(YFragment.this,title.replace(" - YouTube Music", "").replace(" - YouTube", ""));
                    }
                }
                // Four page forms count as watch pages: mobile watch, shorts, music watch, and a
                // mobile URL carrying both "&video_id=" and "&pltype=content".
                if (url != null && !TextUtils.isEmpty(url) && (url.startsWith(getWatchUrlPrefix(YFragment.this)) ||
                        url.startsWith(shortsUrl) || url.startsWith(musicHomeUrl + "watch?v=") || (url.startsWith(mobileHomeUrl) && url.contains("&video_id=") && url.contains("&pltype=content")))) {
                    setCurrentRealWatchUrl(YFragment.this,url);
                    if (url.startsWith(getWatchUrlPrefix(YFragment.this))) {
                        setCurrentWatchUrl(YFragment.this,url);
                    } else {
                        if (url.startsWith(shortsUrl)) {
                            // A shorts id is the last path segment, so "shorts/abc" becomes the
                            // watch prefix plus "abc".
                            String fileId = url.substring(url.lastIndexOf("/") + 1);
                            setCurrentWatchUrl(YFragment.this, getWatchUrlPrefix(YFragment.this) + fileId);
                        } else if (url.startsWith(musicHomeUrl + "watch?v=")) {
                            // resolveFileId keeps the text after "v=" and before the first "&", so
                            // a music page with "watch?v=abc&list=x" maps to the mobile watch page
                            // for "abc".
                            setCurrentWatchUrl(YFragment.this,getWatchUrlPrefix(YFragment.this) + resolveFileId(YFragment.this, url));
                        } else {
                            // Skips the 9 characters of "video_id=" and keeps text up to the next
                            // "&": "&video_id=abc&pltype=content" gives "abc".
                            String url2 = url.substring(url.indexOf("video_id=") + 9);
                            String fileId = url2.substring(0, url2.indexOf("&"));
                            setCurrentWatchUrl(YFragment.this,getWatchUrlPrefix(YFragment.this) + fileId);
                        }
                        if (LogUtils.debugEnabled) {
                            Log.e(TAG, "get_video_info currentWatchUrl=" + getCurrentWatchUrl(YFragment.this) + " ,url=" + url
                                    + "\ncurrentWatchTitle=" + getCurrentWatchTitle(YFragment.this));
                        }
                    }
                    // The button appears only for a titled watch page that loaded without error,
                    // and the observer is told playback is on.
                    if (!getLoadError(YFragment.this) && !TextUtils.isEmpty(getCurrentWatchTitle(YFragment.this))) {
                        playing = true;
                        playObserver.changeStatusOrTitle(true);
                        if (LogUtils.debugEnabled) {
                            Log.d(TAG, "showFabBtn fragmentLifecycleCanUse=" + fragmentLifecycleCanUse() + ",fabDownload=" + getFabDownload(YFragment.this) + ",isShown=" + getFabDownload(YFragment.this).isShown());
                        }
                        callShowFabBtn(YFragment.this);
                    } else {
                        playing = false;
                        if (LogUtils.debugEnabled) {
                            Log.d(TAG, "hideFabBtn 0 fragmentLifecycleCanUse=" + fragmentLifecycleCanUse() + ",fabDownload=" + getFabDownload(YFragment.this) + ",isShown=" + getFabDownload(YFragment.this).isShown());
                        }
                        callHideFabBtn(YFragment.this);
                    }
                } else {
                    // Non-watch pages clear both URLs, so a later button click reports "url is
                    // null".
                    setCurrentRealWatchUrl(YFragment.this,"");
                    setCurrentWatchUrl(YFragment.this,"");
                    playing = false;
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "hideFabBtn 1 fragmentLifecycleCanUse=" + fragmentLifecycleCanUse() + ",fabDownload=" + getFabDownload(YFragment.this) + ",isShown=" + getFabDownload(YFragment.this).isShown());
                    }
                    callHideFabBtn(YFragment.this);
                }
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "hasError=" + getLoadError(YFragment.this) +",onReceivedTitle title=" + title + ",currentWatchTitle=" + getCurrentWatchTitle(YFragment.this) + ",getUrl=" + view.getUrl());
                }
            }
        });
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String url = "";
                    if (request.getUrl() != null) {
                        url = request.getUrl().toString();
                    }
                    callShowRequestTooMany(YFragment.this, url, error.getErrorCode());
                    onReceivedErrorCompat(error.getErrorCode(), error.getDescription(), url);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only the status code is checked; a 429 on a watch URL raises the
                // too-many-requests flow. Any exception here is swallowed.
                try {
                    super.onReceivedHttpError(view, request, errorResponse);
                    String url = request.getUrl().toString();
                    if (LogUtils.debugEnabled) {
                        Log.e(TAG, "onReceivedHttpError errorResponse=" + errorResponse.toString() + ",getStatusCode=" + errorResponse.getStatusCode() + ",getMimeType=" + errorResponse.getMimeType()
                                + ",getUrl=" + url + ",getReasonPhrase=" + errorResponse.getReasonPhrase());
                    }
                    callShowRequestTooMany(YFragment.this, url, errorResponse.getStatusCode());
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "onReceivedSslError errorCode=" + error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "shouldOverrideUrlLoading url=" + url + ",injectJs=" + isInjectJs(YFragment.this));
                }
                if (isInjectJs(YFragment.this)) {
                    setInjectJs(YFragment.this,false);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "shouldOverrideUrlLoading url=" + url + ",injectJs=" + isInjectJs(YFragment.this));
                }
                // A new page starts without an error, letting its title event show the button.
                setLoadError(YFragment.this,false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    callShowRequestTooMany(YFragment.this, failingUrl, errorCode);
                    onReceivedErrorCompat(errorCode, description, failingUrl);
                }
            }

            /**
             * 页面加载完成后调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The LOGIN_INFO cookie marks a signed-in session; a change in either direction
                // flips loggedIn and resets injectJs. A missing or empty cookie string leaves both
                // unchanged.
                String cookieStr = CookieManager.getInstance().getCookie(url);
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "handleCookiesFromUrl onPageFinished cookies=" + cookieStr);
                }
                if (cookieStr != null && !TextUtils.isEmpty(cookieStr)) {
                    boolean loginToken = cookieStr.contains("LOGIN_INFO");
                    if (!isLoggedIn(YFragment.this) && loginToken) {
                        setLoggedIn(YFragment.this,true);
                        setInjectJs(YFragment.this, false);
                    } else if (isLoggedIn(YFragment.this) && !loginToken) {
                        setLoggedIn(YFragment.this,false);
                        setInjectJs(YFragment.this, false);
                    }
                }
            }

            // Errors count only for mobile watch or shorts URLs. Code -6 counts only when the
            // failing URL is the current watch URL, and -1, -2 and -10 never count; a counted
            // error shows the error layout and blocks the button.
            private void onReceivedErrorCompat(int errorCode, CharSequence description,
                                               String failingUrl) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                }
                if ((failingUrl.startsWith(mobileHomeUrl + "watch?v=") || failingUrl.startsWith(shortsUrl)) && !failingUrl.startsWith(musicHomeUrl)) {
                    if (errorCode != -6 || TextUtils.equals(failingUrl, getCurrentWatchUrl(YFragment.this))) {
                        if (errorCode != -1 && errorCode != -10 && errorCode != -2) {
                            callWebViewLoadError(YFragment.this, description);
                            setLoadError(YFragment.this,true);
                        }
                    }
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view,
                                                              final WebResourceRequest request) {
                // A request for the sign-in page clears the 429 flag, so the next button click
                // downloads instead of showing the dialog again. WebView calls this off the main
                // thread.
                String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(url) && isTooManyRequest(YFragment.this) && url.startsWith("https://m.youtube.com/signin?next=")) {
                    setTooManyRequest(YFragment.this,false);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // The page sends JSON whose "params" field is "play" or "pause"; anything but "pause"
        // counts as playing. Malformed JSON leaves the state unchanged, and the callback is always
        // answered with "Success".
        bridgeWebView.registerHandler("sendMsg", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String params = jsonObject.getString("params");
                    playing = !TextUtils.equals(params, "pause");
                    playObserver.changeStatusOrTitle(playing);
                } catch (JSONException e) {
                }
            }
            function.onCallBack("Success");
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "sendMsg data=" + data + ",function=" + function);
            }
        });
    }

    /**
     * An origin matches when its host equals, ignoring case, and its scheme equals one of the
     * mobile, music or start URLs; ports and paths are not compared. A null origin or host never
     * matches.
     */
    private boolean isSiteOrigin(Uri origin) {
        if (origin == null || origin.getHost() == null) return false;
        for (String base : new String[]{mobileHomeUrl, musicHomeUrl, hostUrl}) {
            if (TextUtils.isEmpty(base)) continue;
            Uri baseUri = Uri.parse(base);
            if (origin.getHost().equalsIgnoreCase(baseUri.getHost())
                    && TextUtils.equals(origin.getScheme(), baseUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows only inside a MainActivity that is not finishing, and only while the stored flag
     * allows it.
     */
    private void showRequestTooManyTip() {
        FragmentActivity requireActivity = getActivity();
        if (requireActivity instanceof MainActivity) {
            Activity activity = (MainActivity) requireActivity;
            if (!activity.isFinishing()) {
                if (getShow429Dlg()) {
                    // The dialog is built once and reused, so its text follows loggedIn as it was
                    // when it was first built.
                    if (tooManyDialog == null) {
                        View dialogView = LayoutInflater.from(activity).inflate(Layout.ytb_login_tips_dialog, null);
                        tooManyDialog = new AlertDialog.Builder(activity).setCancelable(true)
                                .setView(dialogView)
                                .create();
                        TextView title = dialogView.findViewById(ResourceIds.dialog_title);
                        TextView content = dialogView.findViewById(ResourceIds.dialog_content);
                        AppCompatButton ok = dialogView.findViewById(ResourceIds.dialog_ok);
                        if (loggedIn) {
                            title.setText(StringResources.yt_too_many_title);
                            content.setText(StringResources.yt_download_too_many);
                            ok.setText(StringResources.dlg_ok);
                        } else {
                            title.setText(StringResources.yt_login_title);
                            content.setText(StringResources.yt_login_content);
                            ok.setText(StringResources.got_it);
                        }
                        ok.setOnClickListener(v -> {
                            // When signed out, OK opens the sign-in page with a next parameter
                            // that points back to the current video id; in both cases the 429 flag
                            // is cleared.
                            if (!loggedIn) {
                                // 登录
                                if (bridgeWebView != null) {
                                    bridgeWebView.loadUrl("https://m.youtube.com/signin?next=%2Fwatch%3Fv%3D" + getFileId() + "&disable_polymer=true");
                                }
                            }
                            tooManyRequest = false;
                            DialogUtils.safeDismissDialog(tooManyDialog);
                        });
                        AppCompatImageView close = dialogView.findViewById(ResourceIds.close_dialog);
                        close.setOnClickListener(v -> DialogUtils.safeDismissDialog(tooManyDialog));
                    }
                    if (!tooManyDialog.isShowing()) {
                        tooManyDialog.show();
                    }
                }

            }
        }
    }

    /**
     * Returns the grandparent when it is a BrowseParentDialogFragment, otherwise null; fullscreen
     * and close both rely on this to pick a window.
     */
    private BrowseParentDialogFragment parentIsDialogFragment() {
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
            return (BrowseParentDialogFragment) getParentFragment().getParentFragment();
        }
        return null;
    }

    /**
     * Clears both watch URLs, then dismisses the hosting dialog or, inside MainActivity, navigates
     * up.
     */
    private void closePage() {
        currentWatchUrl = "";
        currentRealWatchUrl = "";
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
            ((BrowseParentDialogFragment) getParentFragment().getParentFragment()).safeDismiss();
        } else {
            FragmentActivity requireActivity = getActivity();
            if (requireActivity instanceof MainActivity) {
                ((MainActivity) requireActivity).onSupportNavigateUp();
            }
        }
    }

    private void showCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // 已有全屏视图时,不显示新的视图
            callback.onCustomViewHidden();
            return;
        }
        // 将全屏视图添加到Activity中
        customView = view;
        customViewCallback = callback;
        // A new black container is built on each entry and later removed by exitFullscreen from
        // the same window.
        fullscreenContainer = new FrameLayout(requireActivity());
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        fullscreenContainer.addView(customView);
        downloadFab.setVisibility(View.GONE);
        // Forces landscape; hideCustomView restores portrait or the default.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // A hosting dialog's window is used when it exists; otherwise the activity window is used,
        // and the activity's bottom navigation is hidden.
        DialogFragment dialogFragment = parentIsDialogFragment();
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            showFullscreen(dialogFragment.getDialog().getWindow());
        } else {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) fragmentActivity;
                if (!mainActivity.isFinishing()) {
                    mainActivity.hideYBottomNav();
                }
            }
            showFullscreen(requireActivity().getWindow());
        }
    }

    private void showFullscreen(Window window) {
        if (window == null) return;
        // From API 28 the layout extends into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全面屏
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        WebViewUtils.hideSystemUI(window);
        ((ViewGroup) window.getDecorView()).addView(fullscreenContainer, new ViewGroup.LayoutParams(-1, -1));
    }

    private void hideCustomView() {
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "onHideCustomView------customView=" + customView);
        }
        // 隐藏全屏视图
        if (customView == null) return;
        customView = null;
        customViewCallback = null;
        downloadFab.setVisibility(View.VISIBLE);
        // User portrait is requested on API 26 and up, with no preference below that.
        requireActivity().setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The window is chosen again here, so it must be the same one showCustomView added the
        // container to.
        DialogFragment dialogFragment = parentIsDialogFragment();
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            exitFullscreen(dialogFragment.getDialog().getWindow());
        } else {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) fragmentActivity;
                if (!mainActivity.isFinishing()) {
                    mainActivity.showYBottomNav();
                }
            }
            exitFullscreen(requireActivity().getWindow());
        }
    }

    private void exitFullscreen(Window window) {
        if (window != null) {
            WebViewUtils.showSystemUI(window);
            ((ViewGroup) window.getDecorView()).removeView(fullscreenContainer);
        }
    }

    private void showRequestTooMany(String url, int errorCode) {
        // Only a 429 for a mobile watch URL sets the flag and opens the dialog; any other code or
        // URL is ignored.
        if (errorCode == 429 && !TextUtils.isEmpty(url) && url.startsWith(watchUrlPrefix)) {
            tooManyRequest = true;
            showRequestTooManyTip();
        }
    }

    /**
     * Stops loading, shows the error layout with the description, hides the refresh layout, clears
     * both watch URLs and hides the button; loadRefreshView reverses the layout change.
     */
    private void webViewLoadError(CharSequence description) {
        if (bridgeWebView != null) {
            bridgeWebView.stopLoading();
        }
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            if (titleView != null) {
                titleView.setText(description);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        currentWatchUrl = "";
        currentRealWatchUrl = "";
        hideFabBtn();
    }

    @Override
    public void startDownload(Object data) {
        if (data instanceof String) {
            checkNeedPullSS();
        }
    }

    /**
     * The id comes from currentWatchUrl, and the source site becomes "ytm_web" when the page
     * really shown is on the music host; the thumbnail URL is built from that id.
     */
    private void checkNeedPullSS() {
        String fileId = getFileId();
        String title = currentWatchTitle;
        String sourceSite = "ytb_web";
        if (!TextUtils.isEmpty(currentRealWatchUrl) && currentRealWatchUrl.startsWith(musicHomeUrl)) {
            sourceSite = "ytm_web";
        }
        String thumbnail = "https://i.ytimg.com/vi/" + fileId + "/hqdefault.jpg";
        showDownloadSelectDialog(title, fileId, sourceSite, this, "i_youtube_down", () -> startDownloadAnimation(downloadFab, this),
                "0", "ytb_web", "ytb_web", thumbnail, "", "", "ytb", "");
    }

    /**
     * Example: "watch?v=abc&t=5" gives "abc". A URL without "v=" is returned cut at its first "&",
     * and null gives "".
     */
    private String getFileId() {
        String url = currentWatchUrl;
        if (url == null) return "";
        url = url.split("&")[0];
        if (url.contains("v=")) {
            url = url.substring(url.indexOf("v=") + 2);
        }
        return url;
    }

    /**
     * Same rule as the no-argument form, applied to the given URL; null or empty gives "".
     */
    private String getFileId(String url) {
        if (TextUtils.isEmpty(url)) return "";
        url = url.split("&")[0];
        if (url.contains("v=")) {
            url = url.substring(url.indexOf("v=") + 2);
        }
        return url;
    }

    /**
     * These static accessors let the anonymous WebView clients read and write the fragment's
     * fields and call its private methods.
     */
    public static boolean getLoadError(YFragment fragment) {
        return fragment.loadError;
    }

    public static String getWatchUrlPrefix(YFragment fragment) {
        return fragment.watchUrlPrefix;
    }

    public static String getCurrentRealWatchUrl(YFragment fragment) {
        return fragment.currentRealWatchUrl;
    }

    public static boolean isTooManyRequest(YFragment fragment) {
        return fragment.tooManyRequest;
    }

    public static String getCurrentWatchTitle(YFragment fragment) {
        return fragment.currentWatchTitle;
    }

    public static boolean isInjectJs(YFragment fragment) {
        return fragment.injectJs;
    }

    public static String getCurrentWatchUrl(YFragment fragment) {
        return fragment.currentWatchUrl;
    }

    public static boolean isLoggedIn(YFragment fragment) {
        return fragment.loggedIn;
    }

    public static String resolveFileId(YFragment fragment, String url) {
        return fragment.getFileId(url);
    }

    public static void callHideCustomView(YFragment fragment) {
        fragment.hideCustomView();
    }

    public static void callHideFabBtn(YFragment fragment) {
        fragment.hideFabBtn();
    }

    public static void callUpdatePlayControlJs(YFragment fragment) {
        fragment.updatePlayControlJs();
    }

    public static void setTooManyRequest(YFragment fragment, boolean tooManyRequest) {
        fragment.tooManyRequest = tooManyRequest;
    }

    public static void setLoggedIn(YFragment fragment, boolean loggedIn) {
        fragment.loggedIn = loggedIn;
    }

    public static void setInjectJs(YFragment fragment, boolean injectJs) {
        fragment.injectJs = injectJs;
    }

    public static void setLoadError(YFragment fragment, boolean loadError) {
        fragment.loadError = loadError;
    }

    public static FloatingActionButton getFabDownload(YFragment fragment) {
        return fragment.downloadFab;
    }

    public static void setCurrentWatchTitle(YFragment fragment, String currentWatchTitle) {
        fragment.currentWatchTitle = currentWatchTitle;
    }

    public static void setCurrentWatchUrl(YFragment fragment, String currentWatchUrl) {
        fragment.currentWatchUrl = currentWatchUrl;
    }

    public static void callShowCustomView(YFragment fragment, View view, CustomViewCallback callback) {
        fragment.showCustomView(view, callback);
    }

    public static void callWebViewLoadError(YFragment fragment, CharSequence description) {
        fragment.webViewLoadError(description);
    }

    public static void setCurrentRealWatchUrl(YFragment fragment, String currentRealWatchUrl) {
        fragment.currentRealWatchUrl = currentRealWatchUrl;
    }

    public static void callShowRequestTooMany(YFragment fragment, String url, int errorCode) {
        fragment.showRequestTooMany(url, errorCode);
    }

    public static void callShowFabBtn(YFragment fragment) {
        fragment.showFabBtn();
    }

    /**
     * The visibility change is posted to the main thread, and only when the lifecycle is usable
     * and the visibility would actually change.
     */
    private void showFabBtn() {
        if (fragmentLifecycleCanUse() && downloadFab != null && downloadFab.getVisibility() != View.VISIBLE) {
            AppExecutors.getInstance().mainThread().execute(() -> downloadFab.setVisibility(View.VISIBLE));
        }
    }

    private void hideFabBtn() {
        if (fragmentLifecycleCanUse() && downloadFab != null && downloadFab.getVisibility() == View.VISIBLE) {
            AppExecutors.getInstance().mainThread().execute(() -> downloadFab.setVisibility(View.GONE));
        }
    }

    @Override
    public String getScreenName() {
        return "pageview_ytb";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.logEnabled) {
            LogUtils.logError(TAG, "onResume--------" + currentWatchUrl);
        }
        // Checking on every resume means a WebView enabled or installed from settings is picked up
        // when the user returns.
        updateWebViewStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.logEnabled) {
            LogUtils.logError(TAG, "onPause--------");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.logEnabled) {
            LogUtils.logError(TAG, "onStop--------" + currentWatchUrl + ",isPlaying=" + playing);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is detached and released here, matching its registration in onCreate.
        getLifecycle().removeObserver(playObserver);
        playObserver = null;
        if (LogUtils.logEnabled) {
            LogUtils.logError(TAG, "onDestroy--------");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogUtils.logEnabled) {
            LogUtils.logError(TAG, "onDestroyView--------webView=" + bridgeWebView);
        }
        // The reference is nulled even when teardown throws, so the next onResume's status check
        // builds a fresh WebView.
        try {
            if (null != bridgeWebView) {
                bridgeWebView.loadUrl("about:blank");// 让webview什么也不显示。
                bridgeWebView.stopLoading(); //停止加载
                bridgeWebView.removeAllViews();
                bridgeWebView.clearCache(true);//释放WebView的资源
                bridgeWebView.destroy();
            }
        } catch (Throwable ex) {
            if (LogUtils.logEnabled) {
                LogUtils.logErrorWithThrowable(TAG, "onDestroyView---error-----", ex);
            }
        }
        bridgeWebView = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * A back press first leaves fullscreen, then goes back in page history; it returns false on
     * the start page or with no history, letting the caller handle the press.
     */
    public boolean webGoBack() {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "goBack customViewCallback=" + customViewCallback + ",webView=" + bridgeWebView);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            return true;
        }
        if (bridgeWebView != null) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "canGoBack=" + bridgeWebView.canGoBack() + ",goBack getUrl=" + bridgeWebView.getUrl() + ",hostUrl=" + hostUrl);
            }
            if (bridgeWebView.canGoBack()) {
                if (TextUtils.equals(bridgeWebView.getUrl(), hostUrl)) {
                    return false;
                } else {
                    bridgeWebView.goBack();
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "goBack getUrl=" + bridgeWebView.getUrl() + ",getOriginalUrl=" + bridgeWebView.getOriginalUrl());
                    }
                    // After going back, a page equal to its original URL, or the music home page,
                    // loads the start page instead, unless that is already the start page.
                    if (TextUtils.equals(bridgeWebView.getUrl(), bridgeWebView.getOriginalUrl()) && !TextUtils.equals(hostUrl, bridgeWebView.getUrl())) {
                        bridgeWebView.loadUrl(hostUrl);
                    } else if (TextUtils.equals(bridgeWebView.getUrl(), musicHomeUrl) && !TextUtils.equals(hostUrl, bridgeWebView.getUrl())) {
                        bridgeWebView.loadUrl(hostUrl);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built-in play-control script used when no cached one is available; it defines
     * window.videoPlayController and reports the page video's play and pause events through the
     * "sendMsg" handler.
     */
    private String getSelfYtbJs() {
        String selfJs = "javascript:window.videoPlayController=(()=>{let e=null;const o=()=>{console.log(\"onplay ...\"),JSBHandlers.sendMsg({params:\"play\"},(function(e){console.log(\"onplay res: \",e)}))},n=()=>{console.log(\"onpause ...\"),JSBHandlers.sendMsg({params:\"pause\"},(function(e){console.log(\"onpause res: \",e)}))};let l;const s=()=>{l=setTimeout((()=>{a()}),300)},t=()=>{clearTimeout(l)},a=()=>{console.log(\"init ...\"),(()=>{let e=new URL(location.href);return!(\"m.youtube.com\"!==e.hostname&&\"www.youtube.com\"!==e.hostname||\"/watch\"!==e.pathname&&!e.pathname.indexOf(!1))})()?(()=>{let l=document.querySelectorAll(\"video\");for(let s=l.length-1;s>=0;s--)if(\"\"!=l[s].src){e!=l[s]&&(e=l[s],e.removeEventListener(\"play\",o),e.addEventListener(\"play\",o),e.removeEventListener(\"pause\",n),e.addEventListener(\"pause\",n));break}t(),s()})():(t(),s())};return a(),{play:o=>{e?e.play(o):o({msg:\"获取 video 标签失败\"})},pause:o=>{console.log(\"cb = \",o,\"videoEl = \",e),e?e.pause(o):o({msg:\"获取 video 标签失败\"})}}})();";
        return selfJs;
    }

    private void updatePlayControlJs() {
        // The cached script is read on the IO executor and then run on the main thread; the
        // AtomicReference carries the chosen text into the lambdas.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            AtomicReference<String> finalJs = new AtomicReference<>();
            String path = "ytb_play";
            String js = JsScriptCache.getJsByPath(JsScriptCache.getJsPathByCate(path));
            // A cached script counts only when it starts with "javascript:"; otherwise the
            // built-in one is used.
            if (!TextUtils.isEmpty(js) && js.startsWith("javascript:")) {
                finalJs.set(js);
            }
            if (TextUtils.isEmpty(finalJs.get())) {
                finalJs.set(getSelfYtbJs());
            }
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Runs only while the fragment is usable and still has a WebView, since the
                // fragment may have been torn down during the read.
                if (fragmentLifecycleCanUse() && bridgeWebView != null) {
                    bridgeWebView.evaluateJavascript(finalJs.get(), null);
                }
            });
        });
    }

    private static final String SHOW_429_DLG = "ytb_show_429_tips";

    /**
     * Stores the "ytbdlg" entry: only "true", ignoring case, gives true. A missing key leaves the
     * stored value, and any error, such as a null map, is ignored.
     */
    public static void setShow429Dlg(Map<String, Object> data) {
        try {
            if (data.containsKey("ytbdlg")) {
                boolean show = Boolean.parseBoolean(String.valueOf(data.get("ytbdlg")));
                PreferenceManager.putBooleanV2(SHOW_429_DLG, show);
            }
        } catch (Throwable ignore) {
        }
    }

    public static boolean getShow429Dlg() {
        // Defaults to true, so the dialog shows until a false value has been stored.
        return PreferenceManager.getBooleanV2(SHOW_429_DLG, true);
    }

}
