/*
 * Shows a dialog that runs a web search for a song's lyrics in a bridge WebView, pulls the lyrics
 * out of the loaded page and lets the user save them, or save text they copied. The constructor
 * builds the search URL. onViewCreated sets up the toolbar, views and WebView, then registers a
 * connectivity receiver. The first page load comes from that receiver (or the retry button)
 * through loadRefreshView, not from view setup. Each newly finished URL triggers findLrcFromH5,
 * which fills lyricsText and shows the save button. The clipboard is cleared in onCreate and
 * onDestroyView, so closing offers only text copied after the dialog opened.
 */
package com.ralriren.webview;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.ui.base.BaseDialogFragment;
import com.ralriren.utils.webview.BridgeWebView;

import app.bridge.BridgeHandler;
import app.bridge.BridgeWebViewClient;
import app.bridge.MessageHandler;

import app.network.NetworkUtils;

import app.util.GsonProvider;
import app.util.LogUtils;

import app.lyrics.LyricsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.jsoup.Jsoup;

import org.jsoup.safety.Safelist;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SearchLyricsFragment extends BaseDialogFragment {

    /**
     * Tag used for every debug and error log line in this fragment.
     */
    public String logTag = "SearchLyricsFragment";

    public BridgeWebView bridgeWebView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ConstraintLayout poorContentLayout;

    /**
     * Built once in the constructor; loaded when the WebView has no URL yet and later only
     * reloaded.
     */
    public String searchUrl;
    /**
     * Set only by ConnectivityReceiver; onReceivedError reads it to decide whether to show the
     * error layout.
     */
    public boolean networkConnected = false;
    public ConnectivityReceiver connectivityReceiver;
    public boolean hasError = false;

    public String songTitle;
    public AppCompatTextView saveLrcView;
    /**
     * Text scraped from the last finished page, saved by the save button; starts empty and is not
     * cleared when a new page loads.
     */
    public String lyricsText = "";
    /**
     * Last URL that findLrcFromH5 ran for, so a repeated onPageFinished for the same URL does not
     * scrape again.
     */
    public AtomicReference<String> finishedUrl = new AtomicReference<>();
    public ClipboardManager clipboardManager;

    /**
     * A null song name, "<unknown>" or "unknown" is treated as empty, so the search uses the
     * artist alone. With artist "A B" and song "C", the encoded part is "A%20B%20C", and the URL
     * is the configured search prefix plus "A%20B%20C lyrics"; the " lyrics" suffix is appended
     * after encoding.
     */
    public SearchLyricsFragment(String artistName, String songName, String songTitle) {
        if (songName == null || TextUtils.equals(songName, "<unknown>") || TextUtils.equals(songName, "unknown")) {
            songName = "";
        }

        String encoded;
        if (!TextUtils.isEmpty(songName)) {
            encoded = Uri.encode(artistName + " " + songName);
        } else {
            encoded = Uri.encode(artistName);
        }
        this.searchUrl = LyricsConfig.getGoogleSearchSite() + encoded + " lyrics";
        this.songTitle = songTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clipboard is cleared at creation so that showSaveLyrics later sees only text copied
        // while this dialog was open.
        clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clearClip();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_search_lyrics, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager = null;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so each view has
        // exactly one live receiver.
        unregisterNetworkReceiver();
        super.onDestroyView();
        // Clears anything copied during this session so it is not offered again by a later
        // instance.
        clearClip();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initViews(view);
        initWebViewAndInstall(view);
        registerNetworkReceiver();
    }

    @Override
    public boolean backPressed() {
        return goBack();
    }

    /**
     * clearPrimaryClip only exists from API 28. Below that, or if it throws, an empty plain-text
     * clip overwrites the old one. Any remaining failure is ignored.
     */
    private void clearClip() {
        if (clipboardManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        if (clipboardManager.getPrimaryClip() != null) {
                            clipboardManager.clearPrimaryClip();
                        }
                    } catch (Throwable th) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                    }
                } else {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Returns the text of the first clip item, which may be null. Callers use TextUtils.isEmpty,
     * which treats null and "" alike.
     */
    private CharSequence getClipData() {
        if (clipboardManager != null) {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                return clip.getItemAt(0).getText();
            }
        }
        return "";
    }

    /**
     * Back first steps through the WebView's own history. Only when there is none does it fall
     * through to the save prompt, which also dismisses the dialog.
     */
    private boolean goBack() {
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "canGoBack=" + bridgeWebView.canGoBack());
        }

        if (null != bridgeWebView && bridgeWebView.canGoBack()) {
            bridgeWebView.goBack();
            return true;
        }

        return showSaveLyrics();
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.search_lyrics);
        toolbar.setSubtitle(StringResources.lyrics_subtitle);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        // The toolbar back arrow skips WebView history and goes straight to the save prompt or
        // dismissal.
        toolbar.setNavigationOnClickListener(v -> {
            if (fragmentLifecycleCanUse()) {
                showSaveLyrics();
            }
        });
    }

    /**
     * Wires the save, retry and refresh controls. The swipe gesture is disabled, but the layout's
     * spinner is still driven by page progress and loadRefreshView.
     */
    public void initViews(View rootView) {
        saveLrcView = rootView.findViewById(ResourceIds.findSaveLrc);
        saveLrcView.setOnClickListener(v -> {
            // Saves whatever the last scrape produced under the source tag "google", then closes
            // the dialog.
            LyricsUtils.insertOrUpdateLyrics(songTitle, lyricsText, "google", false);
            safeDismiss();
        });

        poorContentLayout = rootView.findViewById(ResourceIds.poor_content_tv);
        AppCompatTextView retryButton = rootView.findViewById(ResourceIds.poor_retry_btn);
        retryButton.setOnClickListener(v -> loadRefreshView());
        
        swipeRefreshLayout = rootView.findViewById(ResourceIds.swipe_container);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this::loadRefreshView);
        swipeRefreshLayout.setColorSchemeResources(ColorRes.holo_blue_bright, ColorRes.holo_green_light,
                ColorRes.holo_orange_light, ColorRes.holo_red_light, ColorRes.holo_purple, ColorRes.holo_orange_light);
    }

    public void initWebViewAndInstall(View rootView) {
        bridgeWebView = rootView.findViewById(ResourceIds.bridge_web_view);

        // Both handlers reply through the bridge callback: sendMsg always answers "Success", and
        // supportMethod answers with the list of handler names.
        bridgeWebView.registerHandler("sendMsg", (data, callBack) -> {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "sendMsg, data= " + data);
            }
            callBack.onCallBack("Success");
        });
        bridgeWebView.registerHandler("supportMethod", (data, callBack) -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(logTag, "supportMethod, data= " + data);
            }
            sendSupportMethod(callBack);
        });

        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            // Progress 100 stops the spinner; any lower value starts it if it is not already
            // showing. This gives a loading indicator even though pull-to-refresh is off.
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    getRefreshLayout(SearchLyricsFragment.this).setRefreshing(false);
                } else if (!getRefreshLayout(SearchLyricsFragment.this).isRefreshing()) {
                    getRefreshLayout(SearchLyricsFragment.this).setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedTitle title=" + title);
                }
                super.onReceivedTitle(view, title);
            }
        });

        bridgeWebView.setWebViewClient(new LyricsWebViewClient(bridgeWebView));
    }

    /**
     * Hooks page lifecycle events so that lyrics are scraped once per new URL and errors switch
     * the view to the retry layout.
     */
    public class LyricsWebViewClient extends BridgeWebViewClient {
        private LyricsWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "onPageStarted-----------url-" + url + "\nfinishedUrl=" + finishedUrl.get());
            }

            // Hides the save button when navigation moves to a URL other than the one last
            // scraped, so it never offers lyrics from a previous page.
            if (!TextUtils.equals(url, finishedUrl.get())) {
                if (fragmentLifecycleCanUse() && saveLrcView != null) {
                    saveLrcView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "onPageFinished-----------url-" + url + ",isError=" + isError(SearchLyricsFragment.this) + "\nfinishedUrl=" + finishedUrl.get());
            }
            // onPageFinished can fire more than once for the same URL. Recording the URL first
            // means scraping and hiding the button happen only on the first call.
            if (!TextUtils.equals(url, finishedUrl.get())) {
                finishedUrl.set(url);
                if (fragmentLifecycleCanUse()) {
                    if (saveLrcView != null) {
                        saveLrcView.setVisibility(View.GONE);
                    }
                    findLrcFromH5();
                }
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Records that some load failed; nothing in this class resets it.
            hasError = true;
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }

            // The retry layout is shown only when offline or when the failing URL contains
            // ".html". Other failed resources leave the page on screen.
            if (!isNetworkConnected(SearchLyricsFragment.this) || failingUrl.contains(".html")) {
                updateUI();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Errors raised while handling or logging an HTTP error are swallowed so the page
            // keeps loading.
            try {
                super.onReceivedHttpError(view, request, errorResponse);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedHttpError errorResponse=" + errorResponse.toString());
                }
            } catch (Throwable th) {
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Behaviour on certificate errors is left entirely to BridgeWebViewClient; this
            // override only adds logging.
            super.onReceivedSslError(view, handler, error);
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "onReceivedSslError errorCode=" + error);
            }
        }
    }

    /**
     * Switches to the error state: stops loading, shows the retry layout and hides the web content
     * and the save button. Each view is null-checked because this can run from the receiver while
     * views are missing.
     */
    private void updateUI() {
        if (bridgeWebView != null)
            bridgeWebView.stopLoading();
        if (poorContentLayout != null)
            poorContentLayout.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setVisibility(View.GONE);
        if (saveLrcView != null)
            saveLrcView.setVisibility(View.GONE);
    }

    /**
     * Static accessors and wrappers let the inner receiver and clients reach fragment state
     * through an explicit instance.
     */
    public static boolean isError(SearchLyricsFragment f) {
        return f.hasError;
    }

    /**
     * Loads searchUrl when the WebView has not loaded anything yet; otherwise reloads the current
     * page, which may be a link the user followed. It then returns from the error layout to the
     * web view with the spinner running.
     */
    private void loadRefreshView() {
        if (bridgeWebView == null) {
            return;
        }

        if (LogUtils.logEnabled) {
            LogUtils.logDebug(logTag, "bridgeWebView.getUrl()=" + bridgeWebView.getUrl());
        }

        if (TextUtils.isEmpty(bridgeWebView.getUrl())) {
            bridgeWebView.loadUrl(searchUrl);
        } else {
            bridgeWebView.reload();
        }
        swipeRefreshLayout.setRefreshing(true);
        poorContentLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public static boolean isNetworkConnected(SearchLyricsFragment f) {
        return f.networkConnected;
    }

    public static SwipeRefreshLayout getRefreshLayout(SearchLyricsFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static void setError(SearchLyricsFragment f, boolean isError) {
        f.hasError = isError;
    }

    public static void callUpdateUI(SearchLyricsFragment f) {
        f.updateUI();
    }

    public static void callFindLrcFromH5(SearchLyricsFragment f) {
        f.findLrcFromH5();
    }

    public static void setNetworkConnected(SearchLyricsFragment f, boolean isConnected) {
        f.networkConnected = isConnected;
    }

    public static void callLoadRefreshView(SearchLyricsFragment f) {
        f.loadRefreshView();
    }

    private void findLrcFromH5() {
        // evaluateJavascript hands back the page HTML as a JSON string literal. The replacements
        // undo its escapes for angle brackets, quotes, newlines and slashes so Jsoup can parse it
        // as markup.
        bridgeWebView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", outerHtml -> {
            outerHtml = outerHtml
                    .replace("\\u003C", "<")
                    .replace("\\u003E", ">")
                    .replace("\\\"", "\"")
                    .replace("\\n", "\n")
                    .replace("\\/", "/");
            // Two configured selectors narrow the page: the first match of the root selector, then
            // the combined inner HTML of every match of the second selector inside it.
            Element lyricElement = Jsoup.parse(outerHtml).select(LyricsConfig.getGoogleRootNodeConfig()).first();
            if (LogUtils.debugEnabled) {
                LogUtils.myLongLog(logTag, "getTopLyric lyricElement is null=" + (null == lyricElement));
            }

            if (null != lyricElement) {
                String lrcTxtHtml = Jsoup.parse(lyricElement.html()).select(LyricsConfig.getGoogleSecondNodesConfig()).html();

                // Empty text and the literal "null" both mean nothing was found; in that case
                // lyricsText keeps its previous value.
                if (!TextUtils.isEmpty(lrcTxtHtml) && !TextUtils.equals(lrcTxtHtml, "null")) {
                    lyricsText = br2nl(lrcTxtHtml);

                    if (fragmentLifecycleCanUse() && saveLrcView != null)
                        saveLrcView.setVisibility(TextUtils.isEmpty(lrcTxtHtml) ? View.GONE : View.VISIBLE);
                }

                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "onPageFinished-----------lrcTxt-" + lyricsText);
                }
            }
        });
    }

    /**
     * Turns lyric HTML into plain text. Line and paragraph breaks are marked with literal
     * backslash-n text, tags are stripped, and the markers become real newlines. For example,
     * "<p>a</p><p>b</p>" becomes "\n\na\n\nb". Pretty printing is off, so Jsoup adds no whitespace
     * of its own. If parsing throws, only the marker conversion is applied to the input.
     */
    private String br2nl(String html) {
        if (html == null) {
            return null;
        }
        try {
            html = html.replaceAll("<br>", "");
            final Document document = Jsoup.parse(html);
            document.outputSettings(new Document.OutputSettings().prettyPrint(false));
            document.select("br").append("\\n");
            document.select("p").prepend("\\n\\n");
            String str = document.html().replaceAll("\\\\n", "\n");
            // Safelist.none keeps text content and drops every tag. The non-breaking space entity
            // that cleaning leaves behind becomes a plain space.
            return Jsoup.clean(str, "", Safelist.none(), new Document.OutputSettings().prettyPrint(false))
                    .replaceAll("&nbsp;", " ");
        } catch (final Throwable th) {
            return html.replaceAll("\\\\n", "\n");
        }
    }

    private void unregisterNetworkReceiver() {
        // Unregistering a receiver that is not registered throws; the error is logged and the
        // field is still cleared, so the next registration creates a fresh receiver.
        if (connectivityReceiver != null) {
            try {
                getMainActivity().unregisterReceiver(connectivityReceiver);
            } catch (Throwable th) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(logTag, "unregisterReceiver " + connectivityReceiver + " failure :" + th.getCause());
                }
            }
            connectivityReceiver = null;
        }
    }

    private void registerNetworkReceiver() {
        // A receiver instance is reused only if it was never unregistered; a new filter is
        // registered each time.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getMainActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Each connectivity broadcast updates networkConnected. When connected it loads or reloads the
     * page; otherwise it shows the retry layout. This receiver is what starts the first load.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag, "onReceive NetworkInfo info=" + info);
            }
            if (null != info && info.isConnected()) {
                setNetworkConnected(SearchLyricsFragment.this, true);
                callLoadRefreshView(SearchLyricsFragment.this);
            } else {
                setNetworkConnected(SearchLyricsFragment.this, false);
                callUpdateUI(SearchLyricsFragment.this);
            }
        }
    }

    /**
     * Creates and shows the dialog synchronously with the tag "search_lyrics"; any failure, such
     * as a fragment manager that already saved its state, is ignored.
     */
    public static void safeShow(FragmentActivity activity, String songName, String artistName, String songTitle) {
        try {
            SearchLyricsFragment dialog = new SearchLyricsFragment(songName, artistName, songTitle);
            dialog.showNow(activity.getSupportFragmentManager(), "search_lyrics");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Replies with JSON of the form {"methodName":[...]} listing the WebView's registered handler
     * names, or with "Success" if building the reply throws.
     */
    private void sendSupportMethod(BridgeHandler callback) {
        try {
            Map<String, MessageHandler> handlers = bridgeWebView.getMessageHandlers();
            Map<String, Object> supportMethods = new HashMap<>();
            supportMethods.put("methodName", handlers.keySet());
            callback.onCallBack(GsonProvider.getGson().toJson(supportMethods));
        } catch (Exception e) {
            callback.onCallBack("Success");
        }
    }

    /**
     * If the clipboard holds text, asks whether to save it as the song's lyrics; both buttons
     * dismiss the dialog. Returns true when the prompt is shown. Otherwise it dismisses at once
     * and returns false.
     */
    private boolean showSaveLyrics() {
        final CharSequence copy = getClipData();
        if(LogUtils.debugEnabled){
            Log.e(logTag, ",goBack copy= "+copy);
        }
        if(!TextUtils.isEmpty(copy)){
            new AlertDialog.Builder(requireActivity())
                    .setMessage(StringResources.save_copied_lyrics)
                    .setNegativeButton(StringResources.discard_edit_lyrics, (dialog, which) -> safeDismiss())
                    .setPositiveButton(StringResources.save_lyrics, (dialog, which) -> {
                        LyricsUtils.insertOrUpdateLyrics(songTitle, copy.toString(), "google", false);
                        safeDismiss();
                    }).create().show();
            return true;
        }

        safeDismiss();
        return false;
    }
}
