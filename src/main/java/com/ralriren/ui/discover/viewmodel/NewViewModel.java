/*
 * Backs the New list: it mirrors the database rows stored under the album id "New".hashCode(),
 * fetches the current page on the network executor, and merges per-item download states into those
 * entities. The database source and the download-state source both end in
 * mergeDataWithDownloadState. That method changes matching entities in place and announces their
 * indexes through updateLiveData; it does not publish a new list. Download states only flow after
 * setDownloadStateLiveData has been called. All of these callbacks are MediatorLiveData sources,
 * so they run only while allNews is observed.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.data.DiscoverPageList;
import app.util.StorageHelper;
import app.util.AppExecutors;
import app.util.OneShotHolder;
import app.util.LogUtils;

import app.discover.PageTabListFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewViewModel extends DiscoverBaseViewModel {
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    /**
     * Carries the list and also hosts the fetch-result and download-state sources; their callbacks
     * change flags or entity fields, not the list value.
     */
    public MediatorLiveData<List<NewEntity>> allNews = new MediatorLiveData<>();

    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;
    /**
     * Positions in the current list whose state changed; indexes accumulate in the set that the
     * constructor creates empty.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData = new MediatorLiveData<>();

    public NewViewModel(@NonNull Application application) {
        super(application);
        updateLiveData.setValue(new HashSet<>());
        LiveData<List<NewEntity>> sourceData = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId("New".hashCode());
        allNews.addSource(sourceData, localData -> {
            allNews.setValue(localData);
            // Rows coming from the database are given the states known so far; before a source is
            // attached this is null, and the merge only republishes the list.
            Map<String,Integer> data = downloadStateLiveData == null ? null : downloadStateLiveData.getValue();
            mergeDataWithDownloadState(localData, data);
        });

        loadData();
    }

    public void changeDownloadState(String id, int downloadState) {
        if (downloadStateLiveData == null) {
            return;
        }
        Map<String, Integer> states = downloadStateLiveData.getValue();
        if (states == null) {
            states = new HashMap<>();
        }
        // The same map instance is updated and set again to wake its observers, including the
        // merge callback; setValue needs the main thread.
        states.put(id, downloadState);
        downloadStateLiveData.setValue(states);
    }

    private List<NewEntity> getData() {
        List<NewEntity> data = allNews.getValue();
        return data == null ? new ArrayList<>() : data;
    }

    private void mergeDataWithDownloadState(List<NewEntity> data, Map<String, Integer> downloadStates) {
        if (data == null) {
            return;
        }
        // With no states the list is set as is; otherwise each entity is checked against every id
        // by getTh_id, e.g. {"x":3} with rows [x(state 1), y] changes the first row to 3 and
        // records index 0.
        if (downloadStates == null || downloadStates.isEmpty()) {
            allNews.setValue(data);
            return;
        }
        Set<String> downloadIds = new HashSet<>(downloadStates.keySet());
        for (NewEntity local : data) {
            for (String id : downloadIds) {
                Integer state = downloadStates.get(id);
                if (TextUtils.equals(local.getTh_id(), id) && state != null) {
                    if (local.getDownloadState() != state) {
                        local.setDownloadState(state);
                        Set<Integer> updatePosition = updateLiveData.getValue();
                        if (updatePosition == null) {
                            updatePosition = new HashSet<>();
                        }
                        // indexOf returns the first element equal to this entity; setting the set
                        // again lets observers see the added index.
                        int position = data.indexOf(local);
                        updatePosition.add(position);
                        updateLiveData.setValue(updatePosition);
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        isLoading.set(true);
        if (LogUtils.debugEnabled) Log.d("ViewModel", "loadData new start-----pageNo="+pageNo.get());
        MediatorLiveData<DiscoverPageList.Result> commonEntityMediatorLiveData = new MediatorLiveData<>();
        // The fetch for the current pageNo runs on the network executor; the callback below only
        // clears isLoading and may set noMoreData.
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, commonEntityMediatorLiveData, "New", pageNo.get(), "list_down"));
        allNews.addSource(commonEntityMediatorLiveData, entityPageList -> {
            isLoading.set(false);
            if (LogUtils.debugEnabled) Log.d("ViewModel", "loadData new result="+entityPageList+",pageNo="+pageNo.get());
            if (entityPageList != null) {
                // A hasMore of 0 means there are no further pages; a null result leaves noMoreData
                // unchanged.
                noMoreData.set(entityPageList.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllNews() {
        return allNews;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public LiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public boolean hasData() {
        return allNews.getValue() != null && !allNews.getValue().isEmpty();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // From here on changeDownloadState does nothing, and setDownloadStateLiveData may attach a
        // new source.
        downloadStateLiveData = null;
    }

    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        // The first attached source wins; later calls are ignored until onCleared clears the
        // field.
        if (this.downloadStateLiveData != null) {
            return;
        }
        this.downloadStateLiveData = downloadStateLiveData;
        allNews.addSource(downloadStateLiveData, map -> {
            if (LogUtils.logEnabled) LogUtils.e("download_state", "downloadStateLiveData changed states="+map);
            // Null or empty maps are skipped, so entity states are never reset by an emptied map.
            if (map == null || map.isEmpty()) {
                return;
            }
            mergeDataWithDownloadState(getData(), map);
        });
    }
}
