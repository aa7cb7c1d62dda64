/*
 * Backs the Top list: it mirrors the database rows stored under the album id "Top".hashCode(),
 * fetches the current page on the network executor, and keeps download states in step with those
 * entities. Database emissions and download-state changes both pass through
 * mergeDataWithDownloadState. That method updates entities in place and reports changed indexes
 * via updateLiveData. changeDownloadState has no effect until setDownloadStateLiveData attaches a
 * source. The callbacks are MediatorLiveData sources and run only while allTops is observed.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.text.TextUtils;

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

public class TopViewModel extends DiscoverBaseViewModel {
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    /**
     * Holds the list and also the fetch-result and download-state sources, whose callbacks alter
     * flags or entity fields only.
     */
    public MediatorLiveData<List<NewEntity>> allTops = new MediatorLiveData<>();

    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;
    /**
     * Indexes of entities whose download state changed; new indexes join the set the constructor
     * starts empty.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData = new MediatorLiveData<>();


    public TopViewModel(@NonNull Application application) {
        super(application);
        updateLiveData.setValue(new HashSet<>());
        LiveData<List<NewEntity>> sourceData = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId("Top".hashCode());
        allTops.addSource(sourceData, localData -> {
            allTops.setValue(localData);
            // Loaded rows receive the states gathered so far; with no source attached this is
            // null, and the merge just sets the list again.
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
        // The existing map is updated in place and set again so the merge callback runs; setValue
        // must be called on the main thread.
        states.put(id, downloadState);
        downloadStateLiveData.setValue(states);
    }

    private List<NewEntity> getData() {
        List<NewEntity> data = allTops.getValue();
        return data == null ? new ArrayList<>() : data;
    }

    private void mergeDataWithDownloadState(List<NewEntity> data, Map<String, Integer> downloadStates) {
        if (data == null) {
            return;
        }
        // An empty state map publishes the list unchanged; otherwise ids are matched by getTh_id,
        // e.g. {"t":1} with rows [s, t(state 0), u] sets the middle row to 1 and records index 1.
        if (downloadStates == null || downloadStates.isEmpty()) {
            allTops.setValue(data);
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
                        // The index comes from indexOf, the first equal element; setting the set
                        // again notifies observers.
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
        MediatorLiveData<DiscoverPageList.Result> commonEntityMediatorLiveData = new MediatorLiveData<>();
        // The fetch runs for the current pageNo off the main thread; the callback below touches
        // only isLoading and noMoreData.
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, commonEntityMediatorLiveData, "Top", pageNo.get(), "list_down"));
        allTops.addSource(commonEntityMediatorLiveData, entityPageList -> {
            isLoading.set(false);
            if (entityPageList != null) {
                // A hasMore of 0 ends paging; a null result clears isLoading only.
                noMoreData.set(entityPageList.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllTops() {
        return allTops;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public LiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public boolean hasData() {
        return allTops.getValue() != null && !allTops.getValue().isEmpty();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // After this, changeDownloadState returns early and setDownloadStateLiveData can attach a
        // source again.
        downloadStateLiveData = null;
    }

    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        // Only the first source is kept; later calls return until onCleared resets the field.
        if (this.downloadStateLiveData != null) {
            return;
        }
        this.downloadStateLiveData = downloadStateLiveData;
        allTops.addSource(downloadStateLiveData, map -> {
            if (LogUtils.logEnabled) LogUtils.e("download_state", "downloadStateLiveData changed");
            // Null or empty maps are ignored, so entity states stay as they are.
            if (map == null || map.isEmpty()) {
                return;
            }
            mergeDataWithDownloadState(getData(), map);
        });
    }
}
