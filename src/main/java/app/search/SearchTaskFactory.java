/*
 * Picks the search implementation from a stored integer type and updates that type from a config
 * map; the value lives in PreferenceManager, so saveSearchConfig changes what later
 * createSearchTask calls return.
 */
package app.search;

import android.util.Log;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import java.util.List;
import java.util.Map;

import app.prefs.PreferenceManager;
import app.util.LogUtils;

/**
 * 根据保存的搜索类型创建搜索任务
 */
public final class SearchTaskFactory {
    static public SearchController createSearchTask(MediatorLiveData<List<YTMusicDownloadInfo>> liveData, boolean isMixed) {
        int searchType = getSearchYtbType();
        // Types 1, 10 and 11 get JsSearchTask; anything else, including the default 100 when
        // nothing is stored, gets MusicSearchTask.
        if (searchType == 1 || searchType == 10 || searchType == 11) {
            return new JsSearchTask(liveData, isMixed);
        } else {
            return new MusicSearchTask(liveData, isMixed);
        }
    }

    /**
     * 获取搜索类型
     */
    public static int getSearchYtbType() {
        return PreferenceManager.getIntV2("search_ytb_type", 100);
    }

    public static boolean isSpecialSearchType() {
        int searchType = getSearchYtbType();
        return searchType == 1
                || searchType == 10
                || searchType == 11;
    }

    /**
     * 保存搜索配置到配置文件
     */
    static public void saveSearchConfig(Map<String, Object> resultMap) {

        try {
            /**
             * 保存搜索类型
             */
            if (resultMap.containsKey("yt_search_type")) {
                if (LogUtils.debugEnabled)
                    Log.e("BaseYTBSearchTask", "saveSearchConfig yt_search_type=" + resultMap.get("yt_search_type"));
                // The value goes through String and Double so that a number decoded as 10.0 still
                // stores 10; a non-numeric value or a null map throws and is swallowed, leaving
                // the stored type unchanged.
                setSearchYtbType(Double.valueOf(String.valueOf(resultMap.get("yt_search_type"))).intValue());
            }
        } catch (Throwable e) {
        }
    }

    public static void setSearchYtbType(int searchType) {
        PreferenceManager.putIntV2("search_ytb_type", searchType);
    }
}
