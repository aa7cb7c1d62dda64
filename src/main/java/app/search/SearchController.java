/*
 * Contract for a search task: start and page searches, expose the JS result and web view, reset
 * state, and report no-response events.
 */
package app.search;

import com.ralriren.utils.webview.BridgeWebView;

/**
 * 搜索任务接口
 */
public interface SearchController {
    void startSearch(String key, int loadingType);

    void destroyView();

    void loadMore(String token);

    String getJsSearchResult();

    int getCurrentPage();

    BridgeWebView getJsSearchWebView();

    void resetValue();

    void pushSearchNoResponseEvent(String searchKey, int resultCode);
}
