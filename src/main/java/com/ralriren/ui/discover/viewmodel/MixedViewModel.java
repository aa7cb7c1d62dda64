/*
 * Builds the mixed home list for one dataType from the database list plus an optional ad entry.
 * Both sources feed allLiveData through mergeData. mergeData builds a new list from the latest
 * value of each, so a change to either one produces a complete fresh list. Loading is started with
 * page 1 and no result LiveData, so only noNetworkLiveData reports back here.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewHomeEntity;

import app.discover.PageTabListFetchTask;

import java.util.ArrayList;
import java.util.List;

import app.appinfo.AppInfo;

import app.util.AppExecutors;
import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * 混合样式的视图Model
 */
public class MixedViewModel extends DiscoverBaseViewModel {
    public LiveData<List<NewHomeEntity>> newHomeLiveData;//首页全部数据
    public MediatorLiveData<List<MusixEntity>> allLiveData = new MediatorLiveData<>();//插入了广告位后的
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();//网络加载的状态
    public MutableLiveData<AppInfo> adLiveData;//广告位

    public MixedViewModel(@NonNull Application application,String dataType) {
        super(application);
        // Bound to the constructor's dataType. A retry with another type fetches that type, but
        // this query does not change.
        newHomeLiveData = NetApiDatabase.getInstance(StorageHelper.getInstance()).newHomeDao().getList(dataType);
        adLiveData = new MutableLiveData<>();
        netWorkTryAgain(dataType);
        allLiveData.addSource(newHomeLiveData, discoverEntities -> mergeData(discoverEntities, adLiveData.getValue()));
        // Either source starts a rebuild that reads the other's current value, so the ad can
        // arrive before or after the list.
        allLiveData.addSource(adLiveData, appInfo -> mergeData(newHomeLiveData.getValue(), appInfo));
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * 合并数据
     *
     * @param discoverEntities 网络数据
     * @param appInfo          广告位
     */
    private void mergeData(List<NewHomeEntity> discoverEntities, AppInfo appInfo) {
        List<MusixEntity> newHomeEntities = new ArrayList<>();
        if (discoverEntities != null) {
            newHomeEntities.addAll(discoverEntities);
        }
        if (!newHomeEntities.isEmpty() && appInfo != null) {
            // The ad becomes the second item. For example, [H0, H1, H2] becomes [H0, ad, H1, H2]
            // and [H0] becomes [H0, ad]. An empty list stays empty and the ad waits for entities;
            // the isEmpty check keeps index 1 in range.
            newHomeEntities.add(1, appInfo);
        }
        allLiveData.setValue(newHomeEntities);
    }

    /**
     * 点击重试，重新加载网络数据
     */
    public void netWorkTryAgain(String dataType) {
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, null, dataType, 1, "mixed"));
    }

    /**
     * 设置广告位
     */
    public void setAdData(AppInfo appInfo) {
        // Must be called on the main thread. Passing null drops the ad on the rebuild this
        // triggers.
        adLiveData.setValue(appInfo);
    }

    public MediatorLiveData<List<MusixEntity>> getAllLiveData() {
        return allLiveData;
    }

    public MutableLiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    /**
     * 首页是否有数据
     *
     * @return 有数据时为true
     */
    public boolean hasData() {
        return allLiveData.getValue() != null && !allLiveData.getValue().isEmpty();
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
            // modelClass is ignored and a MixedViewModel is always built.
            return (T) new MixedViewModel(application,dataType);
        }
    }

}
