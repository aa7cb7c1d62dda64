/*
 * Runs a search by loading a results page into an off-screen WebView, injecting a bridge script
 * and a search script once the page title arrives, and turning the JSON that the script posts to
 * the "searchYtbMusic" handler into YTMusicDownloadInfo items on a LiveData. startSearch resets
 * the paging state and picks the script: a cached server copy if it starts with "javascript:",
 * otherwise the delegate's own. It then schedules jsParseInternal on the main thread. Each load
 * arms a timeout that retries once and then publishes an empty list. loadMore asks the script for
 * the next page through the "nextPage" handler, using the continuation token saved from the last
 * response. Page 0 replaces the list and later pages append to it.
 */
package app.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MediatorLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralriren.dao.entity.JsSearchResult;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.utils.webview.BridgeWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.js.JsScriptCache;
import app.network.MobileDataType;
import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.bridge.BridgeJsInjector;
import app.bridge.BridgeWebViewClient;

public class JsSearchTask implements SearchController {
    public BridgeWebView jsSearchWebView;
    /**
     * Pending timeout posted on mainHandler; it is replaced each time a load starts and removed
     * when the script answers, reports an error or the view is torn down.
     */
    public Runnable parsingTimeOutRunnable;
    public String searchKey;
    public String tag = "JsSearchTask";
    public long startTime;
    /**
     * Guards the one-time script injection in onReceivedTitle; it is reset to false on every
     * jsParseInternal so each page load gets the scripts again.
     */
    public boolean hasLoadJs = false;
    /**
     * Shared by the timeout path and the parse-failure path, so a search gets at most one retry
     * across both; it is reset only in startSearch.
     */
    public int retryTimes = 0;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public String searchJs;
    /**
     * Delegate that supplies getLoadUrl and getSelfSearchJs, and whose runtime type selects the
     * paging parameter names in loadMore; initSearchTask makes it a JsSearcher.
     */
    public JsSearchTask jsSearchTask;

    /**
     * Continuation token from the last response; when it is empty, loadMore(String) does nothing.
     */
    public String nextPageToken = "";
    /**
     * 0 for the first page; setSearchResult replaces the list on 0 and appends on any other value.
     */
    public int currentPage;
    public MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData;
    public boolean autoSearch;
    public int category = 2;

    /**
     * Ids already published in this search, mapped to their titles, so an item repeated on a later
     * page is dropped; cleared in startSearch.
     */
    public HashMap<String, String> addedVideoIds = new HashMap<>();
    public String searchType = "all";
    /**
     * Text built from the response's V and Type fields and exposed through getJsSearchResult.
     */
    public String jsSearchResult;

    public JsSearchTask(MediatorLiveData<List<YTMusicDownloadInfo>> fileResultLiveData, boolean autoSearch) {
        this.resultLiveData = fileResultLiveData;
        this.autoSearch = autoSearch;
    }

    /**
     * Keeps an existing JsSearcher delegate but replaces any other kind, then tears down the
     * previous WebView and state so the new search starts from nothing.
     */
    private void initSearchTask() {
        if (!(jsSearchTask instanceof JsSearcher)) {
            jsSearchTask = new JsSearcher(resultLiveData, autoSearch);
        }
        destroyView();
    }

    /**
     * The base URL is empty; subclasses build the page URL from the already encoded key, the page
     * and the token.
     */
    public String getLoadUrl(String searchKey, int currentPage, String searchType, String nextPageToken) {
        return "";
    }

    /**
     * Serializes params without HTML escaping so characters such as = and & in the token reach the
     * script unchanged, then calls the script's "nextPage" handler. The callback only logs the
     * reply; new items are handled by the "searchYtbMusic" handler. Does nothing if the view has
     * already been destroyed.
     */
    public void bridgeWebViewCallHandler(Map<String, String> params) {
        if (jsSearchWebView != null) {
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            if (LogUtils.debugEnabled) {
                Log.d(tag, "nextPage param= " + json);
            }
            jsSearchWebView.callHandler("nextPage", json, data -> {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "nextPage, data= " + data);
                }
            });
        }
    }

    public void cancelParsingTimeOutHandler() {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "ParsingTimeOutHandler cancelParsingTimeOutHandler---parsingTimeOutRunnable" + parsingTimeOutRunnable + ",searchKey=" + searchKey);
        }
        mainHandler.removeCallbacks(parsingTimeOutRunnable);
    }


    /**
     * Runs on the main thread because WebView methods must be called there. It blanks the page and
     * detaches the chrome client before destroy, then nulls the field so the next jsParseInternal
     * builds a fresh view.
     */
    public void destroySearchWebView() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (jsSearchWebView != null) {
                jsSearchWebView.loadUrl("about:blank");
                jsSearchWebView.setWebChromeClient(null);
                jsSearchWebView.clearHistory();
                jsSearchWebView.stopLoading();
                jsSearchWebView.removeAllViews();
                jsSearchWebView.destroy();
                jsSearchWebView = null;
            }
        });
    }

    /**
     * Cancels the pending timeout first so it cannot start a retry against a view being torn down,
     * then clears the key, token and result text, and finally destroys the WebView asynchronously.
     */
    @Override
    public void destroyView() {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "---destroyView-");
        }
        cancelParsingTimeOutHandler();
        resetValue();
        nextPageToken = "";
        jsSearchResult = "";
        destroySearchWebView();
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public String getJsSearchResult() {
        return jsSearchResult;
    }

    @Override
    public BridgeWebView getJsSearchWebView() {
        return jsSearchWebView;
    }

    /**
     * Builds and configures the WebView only when none exists, so handlers are registered once per
     * view; later calls reuse the view and just load the next URL. The handler lambdas capture
     * queryKey from the call that created the view. jsSearchTask must already be set, which
     * initSearchTask in startSearch ensures. Each call clears hasLoadJs, records startTime, starts
     * the load and then arms a new timeout.
     */
    public void jsParseInternal(String searchJs, final String queryKey) {
        hasLoadJs = false;
        if (LogUtils.debugEnabled) {
            Log.e(tag, "jsParseInternal bridgeWebView: " + jsSearchWebView);
        }
        if (jsSearchWebView == null) {
            jsSearchWebView = new BridgeWebView(StorageHelper.getInstance());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Kept invisible and sized to its parent, in case a caller attaches it through
            // getJsSearchWebView.
            jsSearchWebView.setVisibility(View.INVISIBLE);
            jsSearchWebView.setLayoutParams(layoutParams);

            jsSearchWebView.getSettings().setBlockNetworkImage(true);
            jsSearchWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            jsSearchWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            if (LogUtils.debugEnabled) {
                Log.e(tag, "startJsSearchList search bridgeWebView newWebView: " + jsSearchWebView);
            }

            jsSearchWebView.setWebViewClient(new BridgeWebViewClient(jsSearchWebView) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "onPageFinished url: " + url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "onPageStarted url: " + url);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    try {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (LogUtils.debugEnabled) {
                            Log.e(tag, "startJsSearchList onReceivedHttpError errorResponse=" + errorResponse.toString() + ",getStatusCode=" + errorResponse.getStatusCode() + ",getMimeType=" + errorResponse.getMimeType() + ",getUrl=" + request.getUrl() + ",getReasonPhrase=" + errorResponse.getReasonPhrase());
                        }
                    } catch (Throwable e) {
                        //ignore
                    }
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    String url = "";
                    if (request.getUrl() != null) {
                        url = request.getUrl().toString();
                    }
                    // Matching URLs return null, which lets the WebView load them itself; all
                    // other URLs go through the bridge client's interception.
                    if (!TextUtils.isEmpty(url) && (url.contains("/googleads.g.doubleclick.net/") || url.contains("/store/apps/details?id=")
                            || url.contains("/www.gstatic.com/") || url.contains("/fonts.gstatic.com/") || url.endsWith(".css") || url.endsWith(".ico") || url.endsWith(".ttf") || url.endsWith(".png")
                            || url.endsWith("/ad.js") || url.endsWith("/ad_status.js"))) {
                        return null;
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();

                    // Store and intent links are loaded in this same view, and the navigation is
                    // reported as handled.
                    if (TextUtils.equals(scheme, "market") || TextUtils.equals(scheme, "intent") ||
                            url.startsWith("https://play.google.com/") || url.startsWith("https://play.app.goo.gl/?")) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });


            jsSearchWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "onProgressChanged newProgress: " + newProgress + ",getUrl=" + view.getUrl() + ",view=" + view + ",getNetWorkType=" + MobileDataType.getNetWorkType());
                    }

                    // If the network drops during loading, the timeout is cancelled, so no retry
                    // runs and no result is published for this load.
                    if (MobileDataType.isNetWorkNotAvailable()) {
                        cancelParsingTimeOutHandler();
                    }

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (LogUtils.debugEnabled) {
                        Log.e(tag, "onReceivedTitle: " + title + ",hasLoadJS=" + hasLoadJs + ",getUrl=" + view.getUrl());
                    }

                    // Injects the bridge script before the search script, and only once per load,
                    // even though onReceivedTitle can fire several times for one page.
                    if (!hasLoadJs) {
                        BridgeJsInjector.webViewLoadBridgeJs(view);
                        view.evaluateJavascript(searchJs, null);
                        hasLoadJs = true;
                    }

                }
            });
            // A script-reported error only stops the timeout; nothing is published, so the list
            // keeps its previous value.
            jsSearchWebView.registerHandler("processException", (data, function) -> {
                cancelParsingTimeOutHandler();
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "startJsSearchYtbList downloading processException, data= " + data);
                }
            });

            jsSearchWebView.registerHandler("searchYtbMusic", (data, function) -> {


                if (LogUtils.debugEnabled) {
                    LogUtils.myLongLog(tag, currentPage + "=currentPage,bridgeWebView getResponseTime searchYtbMusic: searchKey=" + queryKey + ",downloadParsingWebView=" + jsSearchWebView + ",jsSearchTask=" + jsSearchTask + "\ndata=" + data);
                }

                // Cancelled before parsing so the timeout cannot fire a second load while this
                // response is processed.
                cancelParsingTimeOutHandler();

                // Responses are parsed only when the delegate is a JsSearcher.
                if (jsSearchTask instanceof JsSearcher) {
                    processYtSearchData(data);
                }
            });
        }

        startTime = System.currentTimeMillis();

        String searchUrl = jsSearchTask.getLoadUrl(Uri.encode(queryKey), currentPage, searchType, nextPageToken);
        jsSearchWebView.loadUrl(searchUrl);
        startParsingUrlTimeOutHandler();
    }

    @Override
    public void loadMore(String queryKey) {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "loadMore queryKey=" + queryKey + ",nextPageToken=" + nextPageToken + ",currentPage=" + currentPage);
        }
        if (!TextUtils.isEmpty(nextPageToken) && !MobileDataType.isNetWorkNotAvailable() && !TextUtils.isEmpty(queryKey)) {
            this.searchKey = queryKey;
            currentPage = currentPage + 1;
            loadMore(queryKey, nextPageToken);
        }
    }

    /**
     * Keeps an item only when its id is non-empty and at most 11 characters, its duration contains
     * ":", and the id was not seen earlier in this search. For example, id "abc" with duration
     * "3:15" is kept, while duration "315" or a repeated id is skipped. The finally block
     * publishes whatever list was built, even after a parse error.
     */
    public void processYtSearchData(String data) {
        ArrayList<YTMusicDownloadInfo> searchItemList = new ArrayList<>();
       try {
           Gson gson = GsonProvider.getGson();
           JsSearchResult result = gson.fromJson(data, JsSearchResult.class);

           JsSearchResult.JsSearchEntity  jsSearchEntity = result.getParam();
           for (JsSearchResult.JsSearchItem itemTmp : jsSearchEntity.getList()) {
               String th_id = itemTmp.getTh_id();
               if (LogUtils.debugEnabled) {
                   Log.d(tag, "startJsSearchYtbList th_id=" + th_id + ",getDuration=" + itemTmp.getDuration()+",containsKey="+addedVideoIds.containsKey(th_id)+",getTitle="+itemTmp.getTitle());
               }
               if (!TextUtils.isEmpty(th_id) && !TextUtils.isEmpty(itemTmp.getDuration()) &&th_id.length() <= 11) {
                   boolean containDuration = itemTmp.getDuration().contains(":");
                   if (!addedVideoIds.containsKey(th_id)&&containDuration) {
                       addedVideoIds.put(th_id, itemTmp.getTitle());
                       YTMusicDownloadInfo info = new YTMusicDownloadInfo();
                       info.setDurationStr(itemTmp.getDuration());
                       info.setTitle(itemTmp.getTitle());
                       info.setFile_id(th_id);
                       info.setArtist(itemTmp.getArtist());
                       info.setSite("ytb");
                       info.setSite_id(0L);
                       info.setCoverUrl(itemTmp.getCover());
                       info.setDownloadUrl("https://m.youtube.com/watch?v=" + th_id);
                       if (!TextUtils.isEmpty(itemTmp.getViews())) {
                           info.setViewCount(itemTmp.getViews());
                       }
                       searchItemList.add(info);
                   }
               }
           }

           // The V/Type text is overwritten only when V is present; otherwise the previous value
           // stays.
           if (!TextUtils.isEmpty(jsSearchEntity.getV())) {
               jsSearchResult = "V:" + jsSearchEntity.getV() + "，Type:" + jsSearchEntity.getType();
           }

           // Stored even when null or empty, which ends paging.
           nextPageToken = jsSearchEntity.getCtoken();
           if (LogUtils.debugEnabled) {
               Log.d(tag, "startJsSearchYtbList processData getCtoken=" + jsSearchEntity.getCtoken() + "\nsearchItemList=" + searchItemList.size());
           }

       }catch (Exception e){
           if (LogUtils.debugEnabled) {
               Log.d(tag, "startJsSearchYtbList selfExtractorRetryTimes=" + retryTimes + "\ne=" + e);
           }
           // Shares the counter with the timeout, so if the timeout has already retried, no reload
           // happens here.
           if (retryTimes < 1) {
               retryTimes += 1;
               jsParseInternal(searchJs, searchKey);
           }
       }finally {
           if (LogUtils.debugEnabled) {
               Log.d(tag, "-----queryKey-=" + searchKey + ",selfExtractorRetryTimes=" + retryTimes + ",currentPage=" + currentPage);
           }
           // After an exception this publishes a possibly empty list; on page 0 that clears the
           // visible results.
           setSearchResult(searchItemList);
       }
    }

    @Override
    public void pushSearchNoResponseEvent(String key,int retries) {

    }

    /**
     * Only clears the key; the token and page are left for destroyView and startSearch to reset.
     */
    @Override
    public void resetValue() {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "resetValue---------searchKey=" + searchKey + ",nextPageToken=" + nextPageToken);
        }
        searchKey = "";
    }

    /**
     * On later pages, an empty batch clears the token so further loadMore calls stop. Example: 20
     * items are shown and page 1 returns 15, so 35 are published; page 2 returns none, so the same
     * 35 are published and nextPageToken becomes "".
     */
    public void setSearchResult(ArrayList<YTMusicDownloadInfo> newVideoEntities) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "---setSearchResult--queryKey-=" + searchKey + ",currentPage=" + currentPage + ",newVideoEntities=" + newVideoEntities.size());
        }

        if (currentPage == 0) {
            setSearchResultValue(newVideoEntities);
            return;
        }

        if (newVideoEntities.isEmpty()) {
            nextPageToken = "";
        }
        //加载更多
        List<YTMusicDownloadInfo> oldList = resultLiveData.getValue();

        if (LogUtils.debugEnabled) {
            Log.d(tag, "-----oldList=" + (oldList == null ? -1 : oldList.size()) + ",newVideoEntities=" + newVideoEntities.size());
        }
        List<YTMusicDownloadInfo> build = new ArrayList<>();
        if (null != oldList) {
            build.addAll(oldList);
        }
        build.addAll(newVideoEntities);
        setSearchResultValue(build);
    }

    /**
     * Posts through the AppExecutors main-thread executor because LiveData.setValue must be called
     * on the main thread.
     */
    public void setSearchResultValue(List<YTMusicDownloadInfo> build) {
        AppExecutors.getInstance().mainThread().execute(() -> resultLiveData.setValue(build));
    }

    /**
     * Replaces any pending timeout so only one is armed. The delay from MusicSearchTask is in
     * seconds. The first firing reloads the URL for the current page and token through
     * startSearchFile. A later firing publishes an empty list, which clears the results on page 0
     * and, on later pages, appends nothing and clears the token.
     */
    public void startParsingUrlTimeOutHandler() {
        if (parsingTimeOutRunnable != null) {
            cancelParsingTimeOutHandler();
            parsingTimeOutRunnable = null;
        }

        int timeOut = MusicSearchTask.getDownloadSearchTimeOut();
        parsingTimeOutRunnable = () -> {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "ParsingTimeOutHandler startParsingUrlTimeOutHandler-----search------" + retryTimes + ",timeOut=" + timeOut);
            }
            if (retryTimes < 1) {
                retryTimes += 1;
                startSearchFile();
            } else {
                ArrayList<YTMusicDownloadInfo> newVideoEntities = new ArrayList<>();
                setSearchResult(newVideoEntities);
            }
        };
        mainHandler.postDelayed(parsingTimeOutRunnable, timeOut * 1000L);
    }

    /**
     * Maps the factory's type code to the script's search type: 1 or 101 give "web", 10 or 110
     * give "api", and any other code gives "all". For example, 110 gives "api".
     */
    @Override
    public void startSearch(String key, int category) {
        final int searchYtbType = SearchTaskFactory.getSearchYtbType();
        String searchType = "all";
        switch (searchYtbType) {
            case 1:
            case 101:
                searchType = "web";
                break;
            case 10:
            case 110:
                searchType = "api";
                break;
        }

        startSearch(key, category, searchType);
    }


    /**
     * Exceptions from jsParseInternal are only logged; if one is thrown before the load starts, no
     * timeout is armed for that attempt.
     */
    public void startSearchFile() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            try {
                jsParseInternal(searchJs, searchKey);
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.e(tag, "startSearchFile error", e);
                }
            }
        });
    }

    /**
     * With no network, publishes an empty list and leaves all other state untouched. Otherwise it
     * clears the token and result text, makes sure the delegate is a JsSearcher while tearing down
     * the old view, and picks the script. It then resets the page, the retry count and the seen
     * ids before starting the load.
     */
    public void startSearch(String key, int category, String searchType) {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "startSearch-------key---" + key + ",category=" + category + ",searchType=" + searchType);
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            ArrayList<YTMusicDownloadInfo> newVideoEntities = new ArrayList<>();
            setSearchResultValue(newVideoEntities);
            return;
        }

        nextPageToken = "";
        jsSearchResult = "";

        this.category = category;
        initSearchTask();

        this.searchType = searchType;
        // Used only as a mutable holder for the chosen script.
        AtomicReference<String> searchJs = new AtomicReference<>();

        String searchJsPath = JsScriptCache.getJsPathByCate("ytb_v3_nextpage");
        String searchJsFromServer = JsScriptCache.getJsByPath(searchJsPath);
        if (!TextUtils.isEmpty(searchJsFromServer) && searchJsFromServer.startsWith("javascript:")) {
            searchJs.set(searchJsFromServer);
        }


        if (LogUtils.debugEnabled) {
            Log.e(tag, "startSearch-------JsFromServer can use=" + !TextUtils.isEmpty(searchJs.get()));
        }
        if (TextUtils.isEmpty(searchJs.get())) {
            searchJs.set(jsSearchTask.getSelfSearchJs());
        }
        currentPage = 0;
        retryTimes = 0;
        // Set after initSearchTask because its destroyView call clears searchKey through
        // resetValue.
        this.searchKey = key;
        addedVideoIds.clear();
        this.searchJs = searchJs.get();
        if (LogUtils.debugEnabled) {
            Log.e(tag, "startSearch-------searchKey---" + searchKey);
        }
        startSearchFile();
    }

    /**
     * A JsSearcher delegate gets page=currentPage and ctoken; a VimeoSearchTask gets
     * page=currentPage+1 and next. For example, after the first loadMore currentPage is 1, so
     * JsSearcher sends "1" and Vimeo sends "2". Any other delegate sends only the key.
     */
    public void loadMore(String queryKey, String nextPageToken) {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "loadMore key=" + queryKey + ",page=" + currentPage + ",ctoken=" + nextPageToken);
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", queryKey);
        if (jsSearchTask instanceof VimeoSearchTask) {
            params.put("page",  String.valueOf(currentPage+1));
            params.put("next", nextPageToken);
        } else if (jsSearchTask instanceof JsSearcher) {
            params.put("page",  String.valueOf(currentPage));
            params.put("ctoken", nextPageToken);
        }
        bridgeWebViewCallHandler(params);
    }

    /**
     * Empty base script; startSearch falls back to the delegate's version when no usable server
     * script is cached.
     */
    public String getSelfSearchJs() {
        return "";
    }
}
