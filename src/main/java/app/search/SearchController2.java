/*
 * Forwards search calls to one SearchController that SearchTaskFactory creates on the first
 * startSearch and that is reused afterwards; destroyView discards it so the next search creates a
 * new one. Without a task, the getters return page 0, a null view or empty text, and the other
 * methods do nothing.
 */
package app.search;

import android.util.Log;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.utils.webview.BridgeWebView;

import java.util.List;

import app.util.LogUtils;

public class SearchController2 {
    public MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData;
    public boolean autoSearch;
    public SearchController searchTask;

    public SearchController2(MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData, boolean autoSearch) {
        this.resultLiveData = resultLiveData;
        this.autoSearch = autoSearch;
    }

    public void destroyView() {
        if (null != searchTask) {
            searchTask.destroyView();
            searchTask = null;
        }
    }

    public int getCurrentPage() {
        if (null != searchTask) {
            return searchTask.getCurrentPage();
        }

        return 0;
    }

    public BridgeWebView getJsBridgeView() {
        if (null != searchTask) {
            return searchTask.getJsSearchWebView();
        }

        return null;
    }

    public String getSearchResult() {
        if (null != searchTask) {
            return searchTask.getJsSearchResult();
        }

        return "";
    }

    public void loadMore(String queryKey) {
        if (null != searchTask) {
            searchTask.loadMore(queryKey);
        }
    }

    public void pushSearchNoResponseEvent(String from, int retries) {
        if (null != searchTask) {
            searchTask.pushSearchNoResponseEvent(from,retries );
        }
    }

    public void resetValue() {
        if (null != searchTask) {
            searchTask.resetValue();
        }
    }

    public void startSearch(String queryKey, int type) {
        if (LogUtils.debugEnabled) {
            Log.e("BaseYTBSearchTask", "startSearch yt_search_type=" + SearchTaskFactory.getSearchYtbType());
        }
        // The task is reused across searches, so the factory's choice holds until destroyView.
        if (null == searchTask) {
            searchTask = SearchTaskFactory.createSearchTask(resultLiveData, autoSearch);
        }
        searchTask.startSearch(queryKey, type);
    }
}
