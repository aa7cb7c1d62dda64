/*
 * Keeps one page title's entries from the database in allDataLiveData, loads pages from the
 * network, and folds in download states held elsewhere. Each loadData call gives a
 * PageTabListFetchTask the current page index and a fresh result LiveData, which here only clears
 * isLoading and sets hasNoMore. Once setDownloadStateLiveData has run, each database emission and
 * each state change goes through mergeDataWithDownloadState. That method writes states into
 * matching entities in place and adds their positions to updateLiveData, so single rows can be
 * refreshed.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.data.DiscoverPageList;

import app.discover.PageTabListFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * 平铺的样式更新封面
 */
public class ListDownViewModel extends DiscoverBaseViewModel {
    public String pageTitle;
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();//网络加载的状态
    public MediatorLiveData<List<NewEntity>> allDataLiveData = new MediatorLiveData<>();//全部数据
    /**
     * Starts empty and only grows, because positions are added and never removed here. The same
     * Set instance is set again each time, so observers get all indices gathered so far.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData;//更新的索引位置
    /**
     * Stays null until setDownloadStateLiveData supplies it. This class never creates it.
     */
    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;//下载的状态

    public ListDownViewModel(@NonNull Application application, String pageTitle) {
        super(application);
        updateLiveData = new MediatorLiveData<>();
        updateLiveData.setValue(new HashSet<>());
        // pageTitle must be non-null, because its hashCode is the album id for the query.
        final LiveData<List<NewEntity>> dataList = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId(pageTitle.hashCode());
        allDataLiveData.addSource(dataList, data -> {
            //dataList是内部变化的监听，当本地发送了变化的时候会收到通知
            allDataLiveData.setValue(data);
            // The database can emit before setDownloadStateLiveData runs, hence the null check.
            // With no states, the merge just sets the same list again.
            mergeDataWithDownloadState(data, downloadStateLiveData == null ? null : downloadStateLiveData.getValue());
        });
        this.pageTitle = pageTitle;
        if (LogUtils.debugEnabled) {
            Log.d("ViewModel", "loadData pageTitle=" + pageTitle);
        }
        loadData();
    }

    /**
     * 修改下载状态
     *
     * @param thId  id
     * @param state 状态
     */
    public void changeDownloadState(String thId, int state) {
        if (downloadStateLiveData == null) return;
        Map<String, Integer> downloadState = downloadStateLiveData.getValue();
        if (downloadState == null) {
            downloadState = new HashMap<>();
        }
        // Changes the existing map in place and sets the same instance again, so anyone else
        // holding the map sees it. For example, {"a"=1} plus ("b",2) becomes {"a"=1,"b"=2} and
        // starts a merge.
        downloadState.put(thId, state);
        downloadStateLiveData.setValue(downloadState);
    }

    /**
     * 设置下载状态
     *
     * @param downloadStateLiveData 下载状态
     */
    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        // Only the first LiveData given is used and later calls are ignored. This also stops
        // addSource from being called a second time.
        if (this.downloadStateLiveData != null) return;
        this.downloadStateLiveData = downloadStateLiveData;
        allDataLiveData.addSource(this.downloadStateLiveData, states -> {
            if (LogUtils.logEnabled) {
                LogUtils.logError("download_state", "downloadStateLiveData changed states=" + states);
            }
            // A null or empty map leaves the list and the update set as they are.
            if (states == null || states.isEmpty()) return;
            //与本地数据做一次刷选对比,筛选出更改的数据，记录索引的位置
            List<NewEntity> newEntities = getData();
            mergeDataWithDownloadState(newEntities, states);
        });
    }

    /**
     * 获取总的列表数据
     *
     * @return list
     */
    private List<NewEntity> getData() {
        List<NewEntity> linktDiscoverEntities = allDataLiveData.getValue();
        if (linktDiscoverEntities != null) {
            return linktDiscoverEntities;
        }
        return new ArrayList<>();
    }

    /**
     * 合并数据与下载状态
     *
     * @param newEntities   数据
     * @param downloadState 下载状态
     */
    private void mergeDataWithDownloadState(List<NewEntity> newEntities, Map<String, Integer> downloadState) {
        if (newEntities == null) return;
        if (downloadState == null || downloadState.isEmpty()) {
            //无下载状态-直接更新数据
            allDataLiveData.setValue(newEntities);
            return;
        }
        Set<String> thIds = new HashSet<>(downloadState.keySet());
        for (NewEntity newEntity : newEntities) {
            for (String thId : thIds) {
                Integer state = downloadState.get(thId);
                // A match needs the same th_id, a non-null state and a state that differs from the
                // entity's own. For example, with entities [A "x" state 0, B "y" state 0] and
                // states {"y"=2}, only B changes to 2 and index 1 is recorded. Merging the same
                // map again adds nothing.
                if (TextUtils.equals(newEntity.getTh_id(), thId) && state != null && newEntity.getDownloadState() != state) {
                    //修改状态
                    newEntity.setDownloadState(state);
                    //记录更改
                    Set<Integer> updateSet = updateLiveData.getValue();
                    if (updateSet == null) {
                        updateSet = new HashSet<>();
                    }
                    // The index is the entity's position in the list being merged. On the
                    // download-state path, that list is the current allDataLiveData value.
                    updateSet.add(newEntities.indexOf(newEntity));
                    updateLiveData.setValue(updateSet);
                }
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.downloadStateLiveData = null;
    }

    /**
     * 获取分页数据
     */
    @Override
    public void loadData() {
        isLoading.set(true);
        if (LogUtils.debugEnabled) {
            Log.d("ViewModel", "loadData new start-----pageNo=" + pageIndex.get() + ",pageTitle=" + pageTitle);
        }
        // A new LiveData is made on each call, so addSource never sees the same source twice.
        // Sources from earlier pages stay registered.
        MediatorLiveData<DiscoverPageList.Result> pageListLiveData = new MediatorLiveData<>();
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, pageListLiveData, pageTitle, pageIndex.get(), "list_down"));
        allDataLiveData.addSource(pageListLiveData, radioDirectoryEntities -> {
            isLoading.set(false);
            if (LogUtils.debugEnabled) {
                Log.d("ViewModel", "loadData new result=" + radioDirectoryEntities + ",pageNo=" + pageIndex.get());
            }
            if (radioDirectoryEntities != null) {
                // A getHasMore() of 0 marks the last page. A null result still clears isLoading
                // but leaves hasNoMore unchanged.
                hasNoMore.set(radioDirectoryEntities.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllDataLiveData() {
        return allDataLiveData;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    /**
     * 获取需要更新的索引位置
     *
     * @return 索引
     */
    public LiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    /**
     * 首页是否有数据
     *
     * @return 有数据时为true
     */
    public boolean hasData() {
        return allDataLiveData.getValue() != null && !allDataLiveData.getValue().isEmpty();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final Application application;
        public String dataType;

        public Factory(@NonNull Application application,String dataType) {
            this.application = application;
            this.dataType = dataType;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ListDownViewModel(application,dataType);
        }
    }

}
