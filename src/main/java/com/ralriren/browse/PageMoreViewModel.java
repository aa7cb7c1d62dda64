/*
 * Merges a fetched list of albums with at most one ad into allLiveData, which the page grid
 * displays. Whenever either source changes, mergeData runs with the other source's current value.
 * The ad is placed at the start of the second or third row of the two-column grid.
 */
package com.ralriren.browse;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;

import app.discover.PageListFetchTask;

import java.util.ArrayList;
import java.util.List;

import app.appinfo.AppInfo;

import app.util.AppExecutors;
import app.util.LogUtils;

public class PageMoreViewModel extends AndroidViewModel {
    /**
     * Filled by PageListFetchTask on the network executor.
     */
    public MediatorLiveData<List<HomeAlbumItemEntity>> dataSource = new MediatorLiveData<>();//数据源
    public MutableLiveData<Boolean> noNetworkState = new MutableLiveData<>();
    public MediatorLiveData<List<MusixEntity>> allLiveData = new MediatorLiveData<>();
    public MutableLiveData<AppInfo> adData = new MutableLiveData<>();

    public PageMoreViewModel(@NonNull Application application) {
        super(application);
        //界面展示结果集合
        allLiveData.addSource(dataSource, homeAlbumItemEntities -> mergeData(homeAlbumItemEntities, adData.getValue()));
        allLiveData.addSource(adData, appInfo -> mergeData(dataSource.getValue(), appInfo));
    }


    /**
     * 监听两个数据来源,插入广告数据
     *
     * @param dataEntities dataEntities
     * @param appInfoData  appInfoData
     */
    private void mergeData(List<HomeAlbumItemEntity> dataEntities, AppInfo appInfoData) {
        List<MusixEntity> allData = new ArrayList<>();
        if (dataEntities != null) {
            allData.addAll(dataEntities);
        }

        if (!allData.isEmpty() && appInfoData != null) {
            // With 1 album the ad is left out; with 2 or 3 it goes at index 2; with 4 or more it
            // goes at index 4. Example: 10 albums give an 11-item list with the ad fifth.
            int count = Math.min(allData.size(), 4);
            if (LogUtils.debugEnabled) {
                Log.d("PageMoreViewModel", "insertIndex=" + count + ",allData=" + allData.size());
            }
            if (count > 1) {
                if (count < 4) {
                    count = 2;//第二行插入广告
                }
                allData.add(count, appInfoData);//界面展示的是生成的数据
            }
        }
        // postValue delivers on the main thread later; within one frame several posts collapse
        // into the last one.
        allLiveData.postValue(allData);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public MediatorLiveData<List<MusixEntity>> getAllLiveData() {
        return allLiveData;
    }

    public MutableLiveData<Boolean> getNoNetworkLiveData() {
        return noNetworkState;
    }

    public void fetchData(long id, String page) {
        AppExecutors.getInstance().networkIo().execute(new PageListFetchTask(dataSource, id, page));
    }

    public void netWorkTryAgain(long id, String page) {
        fetchData(id, page);
    }

    public void setAdData(AppInfo data) {
        // Must be called on the main thread; null removes the ad from the merged list.
        adData.setValue(data);
    }

    public boolean hasData() {
        // Checks the album list itself, so an ad on its own does not count as data.
        return dataSource.getValue() != null && !dataSource.getValue().isEmpty();
    }
}
