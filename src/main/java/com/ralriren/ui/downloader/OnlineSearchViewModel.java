/*
 * Holds an online search screen's state: the last key, type and category, the search history from
 * MainDataRepository, the search results, and the set of result positions whose download state
 * changed. Once a shared download-state map is attached, each non-empty change is merged into the
 * current results by file id. The merge changes matched items in place and adds their indexes to
 * updateLiveData, so the UI can redraw just those rows. changeDownloadState writes into the same
 * shared map and so drives the same merge.
 */
package com.ralriren.ui.downloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.LocalSearchEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.StorageHelper;
import app.util.LogUtils;

public class OnlineSearchViewModel extends AndroidViewModel {

    public String ytLastSearchKey = "", lastSearchType = "";
    public int search_category = 1;
    /**
     * Positions accumulate across merges; nothing in this class removes entries from the set.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData;

    //search result ui data
    public MediatorLiveData<List<YTMusicDownloadInfo>> ytSearchResultLiveData = new MediatorLiveData<>();

    public MediatorLiveData<List<LocalSearchEntity>> localSearchLiveData;

    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;

    public OnlineSearchViewModel(@NonNull Application application) {
        super(application);
        updateLiveData = new MediatorLiveData<>();
        updateLiveData.setValue(new HashSet<>());
        localSearchLiveData = new MediatorLiveData<>();
        LiveData<List<LocalSearchEntity>> localSearches = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getSearchHistory();
        // History lists are forwarded unchanged with setValue, on the main thread.
        localSearchLiveData.addSource(localSearches, historyList -> localSearchLiveData.setValue(historyList));
    }

    /**
     * Copying the list does not copy the items, so the state changes land on objects held by
     * ytSearchResultLiveData without a new value being set there; for results [a, b, c] and states
     * {b's id: 2} with b not yet 2, b becomes 2 and position 1 is added.
     */
    private void mergeDataWithDownloadState(List<YTMusicDownloadInfo> data, Map<String, Integer> states) {
        if (data != null && states != null && !states.isEmpty()) {
            Set<String> source = new HashSet<>(states.keySet());
            List<YTMusicDownloadInfo> resultDataList = new ArrayList<>(data);
            for (Iterator<YTMusicDownloadInfo> iterator = resultDataList.iterator(); iterator.hasNext(); ) {
                YTMusicDownloadInfo ytMusicDownloadInfo = iterator.next();
                for (String key : source) {
                    Integer state = states.get(key);
                    // Only a matching file id with a different, non-null state counts, so repeated
                    // identical states add no positions.
                    if (TextUtils.equals(ytMusicDownloadInfo.getFile_id(), key) && state != null && ytMusicDownloadInfo.getDownload_state() != state) {
                        ytMusicDownloadInfo.setDownload_state(state);
                        Set<Integer> updatePositions = updateLiveData.getValue();
                        if (updatePositions == null) {
                            updatePositions = new HashSet<>();
                        }
                        // indexOf gives the position of the first element equal to the item.
                        updatePositions.add(resultDataList.indexOf(ytMusicDownloadInfo));
                        // The same set is re-set after each match so observers see the new
                        // position; setValue needs the main thread.
                        updateLiveData.setValue(updatePositions);
                    }
                }
            }
        }
    }


    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> source) {
        // Only the first source is kept; later calls are ignored.
        if (downloadStateLiveData != null) return;
        this.downloadStateLiveData = source;
        // Being a source of ytSearchResultLiveData, the map is only observed, and merged, while
        // that LiveData has an active observer.
        ytSearchResultLiveData.addSource(downloadStateLiveData, maps -> {
            if (LogUtils.debugEnabled) {
                Log.e(OnlineSearchViewModel.class.getSimpleName(), "downloadStateLiveData changed states=" + maps);
            }
            if (maps != null && !maps.isEmpty()) {
                mergeDataWithDownloadState(ytSearchResultLiveData.getValue(), maps);
            }
        });
    }

    public void changeDownloadState(String fileId, int state) {
        // Does nothing until setDownloadStateLiveData has attached a map.
        if (downloadStateLiveData == null) return;
        Map<String, Integer> states = downloadStateLiveData.getValue();
        if (states == null) {
            states = new HashMap<>();
        }
        // The shared map is changed in place and set again so the merge callback fires; a null
        // value is replaced by a new map holding just this entry.
        states.put(fileId, state);
        downloadStateLiveData.setValue(states);
    }

    public void setYtLastSearchKey(String ytLastSearchKey) {
        this.ytLastSearchKey = ytLastSearchKey;
    }

    public void setSearch_category(int search_category) {
        this.search_category = search_category;
    }

    public void setLastSearchType(String lastSearchType) {
        this.lastSearchType = lastSearchType;
    }


    public String getYtLastSearchKey() {
        return ytLastSearchKey;
    }

    public int getSearch_category() {
        return search_category;
    }

    public MediatorLiveData<List<YTMusicDownloadInfo>> getYtSearchResultLiveData() {
        return ytSearchResultLiveData;
    }

    public String getLastSearchType() {
        return lastSearchType;
    }

    public LiveData<List<LocalSearchEntity>> getLocalSearchLiveData() {
        return localSearchLiveData;
    }

    public MediatorLiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }


}
