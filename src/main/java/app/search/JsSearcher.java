package app.search;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import java.util.List;

/**
 * The YouTube page-script search: loads YouTube's mobile results page for the key; the server
 * script (JsScriptCache category "ytb_v3_nextpage") reads it and pages on with "ctoken".
 */
public class JsSearcher extends JsSearchTask {
    public JsSearcher(MediatorLiveData<List<YTMusicDownloadInfo>> fileResultLiveData, boolean autoSearch) {
        super(fileResultLiveData, autoSearch);
    }

    /** searchKey arrives URL-encoded; later pages come through the script, so the page is always the first. */
    @Override
    public String getLoadUrl(String searchKey, int currentPage, String searchType, String nextPageToken) {
        return "https://m.youtube.com/results?search_query=" + searchKey;
    }
}
