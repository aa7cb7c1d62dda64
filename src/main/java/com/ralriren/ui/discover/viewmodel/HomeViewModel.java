/*
 * Combines the Home rows from the database with an optional ad into one list, placing the ad
 * second whenever there is at least one row. Each source calls mergeData with the value that just
 * arrived and the current value of the other. The list is therefore rebuilt from scratch on every
 * change. The constructor fetches page 1 on the network executor, and netWorkTryAgain repeats that
 * fetch. Factory builds the model from the app instance.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import app.util.StorageHelper;
import app.util.AppExecutors;
import app.util.OneShotHolder;

import app.discover.PageTabListFetchTask;

import app.appinfo.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends DiscoverBaseViewModel {
    public MediatorLiveData<List<MusixEntity>> allLiveData = new MediatorLiveData<>();
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    public LiveData<List<NewHomeEntity>> homeList;
    public MutableLiveData<AppInfo> adData;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        homeList = NetApiDatabase.getInstance(StorageHelper.getInstance()).newHomeDao().getList("Home");
        adData = new MutableLiveData<>();
        netWorkTryAgain();

        allLiveData.addSource(homeList, list -> {
            mergeData(list, adData.getValue());
        });

        allLiveData.addSource(adData, data -> {
            mergeData(homeList.getValue(), data);
        });
    }

    private void mergeData(List<NewHomeEntity> homeList, AppInfo adData) {
        List<MusixEntity> allData = new ArrayList<>();
        if (homeList != null)
            allData.addAll(homeList);
        // Index 1 is valid for any non-empty list: with one row the ad is appended, and with three
        // rows it becomes the second of four.
        if (allData.size() > 0 && adData != null) {
            AppInfo ad = adData;
            int insertIndex = 1;
            allData.add(insertIndex, ad);
        }
        allLiveData.setValue(allData);
    }

    public void setAdData(AppInfo data) {
        adData.setValue(data);
    }

    public MediatorLiveData<List<MusixEntity>> getAllLiveData() {
        return allLiveData;
    }

    public MutableLiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public boolean hasData() {
        return allLiveData.getValue() != null && !allLiveData.getValue().isEmpty();
    }

    public void netWorkTryAgain() {
        AppExecutors.getInstance()
                .networkIo()
                .execute(new PageTabListFetchTask(noNetworkLiveData, null, "Home", 1, "mixed"));
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final MusiXApp app;

        public Factory(@NonNull final MusiXApp application) {
            app = application;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns a HomeViewModel whatever modelClass is requested.
            return (T) new HomeViewModel(app);
        }
    }
}
