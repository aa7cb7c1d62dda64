/*
 * Exposes the charts rows stored in the database under type "Charts" and starts a charts fetch as
 * soon as the model is created. netWorkTryAgain queues the same fetch again. allCharts changes
 * only when the database source emits, and only while it is observed.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ChartsEntity;
import app.util.StorageHelper;
import app.util.AppExecutors;

import app.discover.ChartsFetchTask;

import java.util.List;

/**
 * 排行榜列表信息
 */
public class ChartsViewModel extends AndroidViewModel {
    /**
     * Mirrors the charts table. ChartsFetchTask runs on the network executor and reports through
     * noNetworkLiveData; fetched data reaches this list through the database.
     */
    public MediatorLiveData<List<ChartsEntity>> allCharts = new MediatorLiveData<>();
    public MutableLiveData<Boolean> noNetworkLiveData = new MutableLiveData<>();

    public ChartsViewModel(@NonNull Application application) {
        super(application);


        LiveData<List<ChartsEntity>> listLiveData = NetApiDatabase.getInstance(StorageHelper.getInstance()).chartsDao().getAllDataByType("Charts");
        allCharts.addSource(listLiveData, localData -> {
            allCharts.setValue(localData);
        });

        // The fetch is queued from the constructor, without waiting for any observer to attach.
        AppExecutors.getInstance().networkIo().execute(new ChartsFetchTask(noNetworkLiveData, "Charts"));
    }

    /**
     * 排行榜列表信息
     */
    public LiveData<List<ChartsEntity>> getAllCharts() {
        return allCharts;
    }

    public LiveData<Boolean> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public boolean hasData() {
        // False both before the first database emission and when no rows are stored.
        return allCharts.getValue() != null && !allCharts.getValue().isEmpty();
    }

    public void netWorkTryAgain() {
        // Each call queues another independent task on the network executor.
        AppExecutors.getInstance().networkIo().execute(new ChartsFetchTask(noNetworkLiveData, "Charts"));
    }


    @Override
    public void onCleared() {
        super.onCleared();
    }
}
