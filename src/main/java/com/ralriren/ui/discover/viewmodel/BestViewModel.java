/*
 * Backs the Best list: it mirrors the database rows stored under the album id "Best".hashCode(),
 * starts a page fetch on the network executor, and folds per-item download states into the loaded
 * entities. Both the database source and the download-state source feed
 * mergeDataWithDownloadState. That method edits entities in place and reports changed indexes
 * through updateLiveData rather than publishing a new list. changeDownloadState does nothing until
 * setDownloadStateLiveData has attached a source. Every callback is a MediatorLiveData source, so
 * each runs only while allBests has an active observer.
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

public class BestViewModel extends DiscoverBaseViewModel {
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    /**
     * Holds the list, and also hosts the fetch-result and download-state sources, whose callbacks
     * change only flags or entity fields.
     */
    public MediatorLiveData<List<NewEntity>> allBests = new MediatorLiveData<>();

    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;
    /**
     * Indexes in the current list whose download state changed; new indexes are added to the
     * existing set, which the constructor starts empty.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData = new MediatorLiveData<>();

    public BestViewModel(@NonNull Application application) {
        super(application);
        updateLiveData.setValue(new HashSet<>());
        LiveData<List<NewEntity>> sourceData = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId("Best".hashCode());
        allBests.addSource(sourceData, localData -> {
            allBests.setValue(localData);
            // Applies the states known so far to freshly loaded rows; with no source attached yet
            // this is null, and the merge just republishes the same list.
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
        // The map is changed in place and then set again so that its observers, including the
        // merge registered in setDownloadStateLiveData, run; LiveData.setValue must be called on
        // the main thread.
        states.put(id, downloadState);
        downloadStateLiveData.setValue(states);
    }

    private List<NewEntity> getData() {
        List<NewEntity> data = allBests.getValue();
        return data == null ? new ArrayList<>() : data;
    }

    private void mergeDataWithDownloadState(List<NewEntity> data, Map<String, Integer> downloadStates) {
        if (data == null) {
            return;
        }
        // Without states the list is published unchanged; otherwise each entity is compared
        // against each id through getTh_id, e.g. states {"a":2} with rows [b, a(state 0)] sets the
        // second row to 2 and adds index 1.
        if (downloadStates == null || downloadStates.isEmpty()) {
            allBests.setValue(data);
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
                        // The index comes from indexOf, the first element equal to this entity;
                        // setting the set again notifies observers of the new index.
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
        // The fetch runs off the main thread for the current pageNo; the callback below updates
        // only isLoading and noMoreData and never touches the list.
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, commonEntityMediatorLiveData, "Best", pageNo.get(), "list_down"));
        allBests.addSource(commonEntityMediatorLiveData, entityPageList -> {
            isLoading.set(false);
            if (entityPageList != null) {
                // A hasMore of 0 marks the last page; a null result clears isLoading but leaves
                // noMoreData as it was.
                noMoreData.set(entityPageList.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllBests() {
        return allBests;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public LiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public boolean hasData() {
        return allBests.getValue() != null && !allBests.getValue().isEmpty();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // With the reference gone, changeDownloadState becomes a no-op and a later
        // setDownloadStateLiveData can attach a source again.
        downloadStateLiveData = null;
    }

    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        // Only the first attached source is used; further calls return early until onCleared
        // resets the field.
        if (this.downloadStateLiveData != null) {
            return;
        }
        this.downloadStateLiveData = downloadStateLiveData;
        allBests.addSource(downloadStateLiveData, map -> {
            if (LogUtils.logEnabled) LogUtils.e("download_state", "downloadStateLiveData changed");
            // A null or empty map is ignored, so emptying the map leaves entity states as they
            // are.
            if (map == null || map.isEmpty()) {
                return;
            }
            mergeDataWithDownloadState(getData(), map);
        });
    }
}
