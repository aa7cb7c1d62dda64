/*
 * Hosts a web page in a bridge-enabled WebView with a toolbar, a pull-to-refresh container and an
 * error layout. onCreate checks WebView support, reads the URL and extras from the launching
 * intent and wires the views, bridge handlers and clients. It then registers a connectivity
 * receiver and loads the page each time the view model's header live data emits. Load errors and
 * lost connectivity call updateUI to show the error layout; retry, refresh and regained
 * connectivity call loadRefreshView to reload. The flags networkConnected and hasError are shared
 * across these callbacks, and teardown runs once through destroy.
 */
package com.ralriren.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridge.BridgeHandler;
import app.bridge.BridgeWebViewClient;
import app.bridge.MessageHandler;

import com.ralriren.ui.BaseActivity;
import com.ralriren.utils.webview.BridgeWebView;
import com.ralriren.webview.viewmodel.BaseWebViewViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.network.NetworkUtils;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.WebViewUtils;

import app.res2.Layout;
import app.res2.ResourceIds;

/**
 * Subclasses must supply initViewModel and may override contentViewLayoutId and the empty page
 * hooks, which the WebView clients call at fixed points in a load.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    public String logTag = "BaseWebViewActivity";

    public String title;
    public int adId;
    public String adFrom;

    public BaseWebViewViewModel viewModel;
    public ConstraintLayout errorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public BridgeWebView bridgeWebView;

    /**
     * Created lazily in registerNetworkReceiver and set back to null after unregistering, so a
     * second unregister does nothing.
     */
    public NetworkChangeReceiver networkReceiver;
    //标记是否有网络连接
    public boolean networkConnected = false;
    //标记页面是否加载出错
    public boolean hasError = false;
    //ActivityDestroyed 标记不要重复执行
    public boolean ActivityDestroyed = false;

    public int contentViewLayoutId() {
        return Layout.common_webview;
    }

    /**
     * Called once from onCreate with the intent's "url" extra, which may be null; the returned
     * view model supplies the URL and headers used by every load.
     */
    public abstract BaseWebViewViewModel initViewModel(String url);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an unsupported WebView the toast text depends on whether it is installed, and the
        // method returns before any field is set; destroy's null checks cover that case.
        if (!WebViewUtils.supportsWebView()) {
            ToastUtils.showShort(this, WebViewUtils.isWebViewInstalled() ? StringResources.web_disabled : StringResources.web_not_installed);
            finish();
            return;
        }

        // Order matters: the layout must exist before the views are looked up, and bridgeWebView
        // must be assigned before the observer below can call loadUrl on it.
        setContentView(contentViewLayoutId());
        Intent intent = getIntent();
        viewModel = initViewModel(intent.getStringExtra("url"));
        initWebViewTitle(intent);
        initViews();
        initWebViewAndInstall();
        registerNetworkReceiver();
        // This observer is the only place the page is loaded with headers; a later
        // installUrlHeaders from loadRefreshView comes back through here.
        viewModel.getUrlHeadersLiveData().observe(this, map -> bridgeWebView.loadUrl(viewModel.getUrl(), map));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // skip the override configuration on API 25 and below
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * ad_id defaults to 0 and ad_from may be null; an empty title becomes "Web", which updateTitle
     * treats as a placeholder to replace with the page's own title.
     */
    public void initWebViewTitle(@NonNull Intent intent) {
        adId = intent.getIntExtra("ad_id", 0);
        adFrom = intent.getStringExtra("ad_from");
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "Web";
        }
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setToolbar(toolbar, title);
    }

    public void initViews() {
        // The retry button goes through the same path as a refresh or regained connectivity.
        errorLayout = findViewById(ResourceIds.poor_content_tv);
        ((AppCompatTextView) findViewById(ResourceIds.poor_retry_btn)).setOnClickListener(view -> loadRefreshView());

        swipeRefreshLayout = findViewById(ResourceIds.swipe_container);
        // The pull gesture is off, so the spinner is driven only by load progress and
        // loadRefreshView.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this::loadRefreshView);

        swipeRefreshLayout.setColorSchemeResources(
                ColorRes.holo_blue_bright,
                ColorRes.holo_green_light,
                ColorRes.holo_orange_light,
                ColorRes.holo_red_light,
                ColorRes.holo_purple,
                ColorRes.holo_orange_light
        );
    }

    public void initWebViewAndInstall() {
        bridgeWebView = findViewById(ResourceIds.bridge_web_view);
        // Replies "Success" to every "sendMsg" call, whatever the data.
        bridgeWebView.registerHandler("sendMsg", (data, callback) -> {
            //H5调用Android的方法
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "sendMsg, data= " + data);
            }
            callback.onCallBack("Success");
        });
        // Replies with the names of all registered handlers, so the page can learn which bridge
        // methods exist.
        bridgeWebView.registerHandler("supportMethod", (String data, BridgeHandler callback) -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "supportMethod, data= " + data);
            }
            sendSupportMethod(callback);
        });

        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String webTitle = view.getTitle();
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onProgressChanged newProgress=" + newProgress + ",url=" + view.getUrl()
                            + ",getTitle=" + view.getTitle() + ",GIFT_TITLE=" + title);
                }
                // The spinner shows for any progress below 100 and clears at 100.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                updateTitle(webTitle, newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                onReceivedTitleAndLoadJs();
                super.onReceivedTitle(view, webTitle);
            }
        });

        // The anonymous subclass adds logging and hooks; onPageFinished comes from
        // ActivityWebViewClient below.
        bridgeWebView.setWebViewClient(new ActivityWebViewClient(bridgeWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "onPageStarted-----------url-" + url);
                }
                onWebViewPageStarted();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set before the hook so that onPageFinished for this load skips
                // onWebViewPageFinished; only loadRefreshView clears it again.
                hasError = true;
                onWebViewPageReceiverError(description);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedError errorCode=" + errorCode + ",description="
                            + description + ",failingUrl=" + failingUrl);
                }
                // While connected, failures for URLs without ".html" (such as a script or image)
                // leave the page shown; example: "…/app.js" returns here, "…/index.html" shows the
                // error layout, and offline any failure does.
                if (networkConnected && !failingUrl.contains(".html")) {
                    return;
                }
                updateUI();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Any Throwable, including one from logging, is swallowed so a bad HTTP response
                // never crashes the activity.
                try {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "onReceivedHttpError errorResponse=" + errorResponse.toString());
                    }
                } catch (Throwable throwable) {
                    // ignored
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "onReceivedSslError errorCode=" + error);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    public void onWebViewPageReceiverError(String description) {

    }

    public void onWebViewPageStarted() {

    }

    public void onWebViewPageFinished() {
    }

    public void onReceivedTitleAndLoadJs() {

    }

    /**
     * Builds {"methodName": [handler names]} with Gson; if building or serializing throws, it
     * falls back to the plain "Success" reply.
     */
    private void sendSupportMethod(BridgeHandler callback) {
        try {
            Map<String, MessageHandler> handlers = bridgeWebView.getMessageHandlers();
            Map<String, Set<String>> result = new HashMap<>();
            result.put("methodName", handlers.keySet());
            callback.onCallBack(GsonProvider.getGson().toJson(result));
        } catch (Exception e) {
            callback.onCallBack("Success");
        }
    }

    /**
     * The title and back arrow are set only when the toolbar actually became the action bar.
     */
    public void setToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitle(title);
            actionBar.setHomeAsUpIndicator(DrawableRes2.svg_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void updateTitle(String webTitle, int newProgress) {
        // Only a placeholder title ("Web") or one containing a dot is replaced; example: title
        // "Web", progress 60, connected, page title "Home" gives "Home", while at progress 50 or
        // offline the title stays.
        if (TextUtils.equals(title, "Web") || title.contains(".")) {
            if (TextUtils.isEmpty(webTitle) || newProgress <= 50 || !networkConnected) {
                return;
            }
            setTitle(webTitle);
        }
    }

    /**
     * The null check covers calls arriving after destroy has released the WebView, such as a late
     * connectivity broadcast.
     */
    private void loadRefreshView() {
        if (bridgeWebView == null) {
            return;
        }
        hasError = false;
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "bridgeWebView.getUrl()=" + bridgeWebView.getUrl());
        }
        // With no URL loaded yet (the first load never happened or failed early) headers are
        // requested again; otherwise the current page is reloaded.
        if (TextUtils.isEmpty(bridgeWebView.getUrl())) {
            viewModel.installUrlHeaders();
        } else {
            bridgeWebView.reload();
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The inverse of loadRefreshView; each view is null-checked because the receiver or WebView
     * callbacks may run around teardown.
     */
    private void updateUI() {
        if (bridgeWebView != null) {
            bridgeWebView.stopLoading();
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity but still passes the item on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Calls onWebViewPageFinished only when no error was recorded since the last loadRefreshView,
     * so after one failure later pages also skip the hook until a refresh.
     */
    public class ActivityWebViewClient extends BridgeWebViewClient {
        private ActivityWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "onPageFinished-----------url-" + url + ",isError=" + hasError);
            }
            if (!hasError) {
                onWebViewPageFinished();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Tearing down while finishing releases the receivers and WebView before onDestroy; the
        // ActivityDestroyed flag keeps the later call from repeating it.
        if (isFinishing()) {
            destroy();
        }
    }

    @Override
    public void onBaseBackPressed() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "handleOnBackPressed, canGoBack= " + bridgeWebView.canGoBack()
                    + ",getUrl=" + bridgeWebView.getUrl() + ",getOriginalUrl=" + bridgeWebView.getOriginalUrl()
                    + ",getUrl=" + viewModel.getUrl());
        }
        // 要对Android底层回退按钮进行处理，当点击回退按钮，html实现向后翻页
        if (goBack()) {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "goBack-----------");
            }
            return;
        }
        finish();
    }

    /**
     * Returns false on the start URL even if history exists, so back there closes the screen;
     * example: start A, now on B, canGoBack true goes back to A and returns true.
     */
    public boolean goBack() {
        if (bridgeWebView != null) {
            boolean goBack = bridgeWebView.canGoBack();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "handleOnBackPressed, goBack= " + goBack);
            }
            if (TextUtils.equals(bridgeWebView.getUrl(), viewModel.getUrl())) {
                return false;
            }
            if (goBack) {
                bridgeWebView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null event is treated as consumed.
        if (null == event) {
            return true;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-up is consumed so only key-down acts; when goBack fails, finish runs and
            // the event still reaches super.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (goBack()) {
                return true;
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void registerNetworkReceiver() {
        // The receiver object is reused, but each call registers it again.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * A failed unregister, for example on a receiver never registered, is only logged, and the
     * field is cleared either way.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logError(logTag, "unregisterReceiver " + networkReceiver + " failure :" + e.getCause());
                }
            }
            networkReceiver = null;
        }
    }

    @Override
    public void destroy() {
        // The flag makes teardown run once whether onPause or onDestroy gets there first.
        if (!ActivityDestroyed) {
            ActivityDestroyed = true;
            // The receiver goes first so a broadcast cannot reach loadRefreshView or updateUI
            // mid-teardown; observers are then removed so a header emission cannot call loadUrl on
            // a null WebView.
            unregisterNetworkReceiver();
            if (viewModel != null) {
                viewModel.getUrlHeadersLiveData().removeObservers(this);
            }
            if (bridgeWebView != null) {
                bridgeWebView.stopLoading();
                bridgeWebView.removeAllViews();
                bridgeWebView.destroy();
                bridgeWebView = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    /**
     * Inner receiver that writes the activity's networkConnected flag; connectivity triggers a
     * reload, and its loss shows the error layout.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netWorkInfo = NetworkUtils.getActiveNetworkInfo(context);
            if (LogUtils.debugEnabled) {
                LogUtils.logError(logTag, "onReceive NetworkInfo info=" + netWorkInfo);
            }
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                networkConnected = true;
                loadRefreshView();
            } else {
                networkConnected = false;
                updateUI();
            }
        }
    }

    /**
     * Exposes the ad extras read in initWebViewTitle; adFrom may be null.
     */
    public String getAD_FROM() {
        return adFrom;
    }

    public int getAD_ID() {
        return adId;
    }
}
