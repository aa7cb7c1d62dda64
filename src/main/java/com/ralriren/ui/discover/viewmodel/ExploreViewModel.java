/*
 * Combines the Explore rows from the database with an optional ad item into one list, inserting
 * the ad at index 2, or at the end when the list is shorter. mergeData rebuilds the whole list
 * whenever either the database list or adData emits, and it reads the current value of both. The
 * constructor starts the network fetch with no result LiveData, so this model gets no page result
 * back. Factory builds the model from the app instance.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.util.Log;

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
import app.util.LogUtils;

import app.discover.PageTabListFetchTask;

import app.appinfo.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ExploreViewModel extends DiscoverBaseViewModel {
    public MediatorLiveData<List<MusixEntity>> allLiveData = new MediatorLiveData<>();
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    public LiveData<List<NewHomeEntity>> exploreList;
    public MutableLiveData<AppInfo> adData;

    public ExploreViewModel(@NonNull Application application) {
        super(application);
        exploreList = NetApiDatabase.getInstance(StorageHelper.getInstance()).newHomeDao().getList("Explore");
        adData = new MutableLiveData<>();
        netWorkTryAgain();

        allLiveData.addSource(exploreList, list -> {
            mergeData();
        });

        allLiveData.addSource(adData, data -> {
            mergeData();
        });
    }

    private void mergeData() {
        // A fresh list is built each time, so inserting the ad never modifies the list held by
        // exploreList.
        List<MusixEntity> allData = new ArrayList<>();
        if (exploreList.getValue() != null)
            allData.addAll(new ArrayList<>(exploreList.getValue()));
        // The ad is placed only when there are rows: 1 row gives index 1 (after it), and 5 rows
        // give index 2 (third place).
        if (allData.size() > 0 && adData.getValue() != null) {
            AppInfo ad = adData.getValue();
            int insertIndex = Math.min(allData.size(), 2);
            if (LogUtils.debugEnabled) Log.d("ExploreViewModel", "insertIndex="+insertIndex+",allData="+allData.size());
            allData.add(insertIndex, ad);
        }
        allLiveData.setValue(allData);
    }

    public void setAdData(AppInfo data) {
        // Must run on the main thread; the new value triggers a rebuild through the adData source.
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
                .execute(new PageTabListFetchTask(noNetworkLiveData, null, "Explore", pageNo.get(), "mixed"));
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
            // Ignores modelClass and always builds an ExploreViewModel, so this factory must only
            // be asked for that class.
            return (T) new ExploreViewModel(app);
        }
    }
}
