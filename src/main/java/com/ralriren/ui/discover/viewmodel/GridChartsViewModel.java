/*
 * Shows the chart entries of one data type by passing a database query's LiveData straight through
 * allCharts. On construction, and on each retry, it hands a ChartsFetchTask to the network
 * executor together with noNetworkLiveData. The fetch task gets no reference to allCharts, so the
 * list is filled only from the query. The nested Factory passes dataType to the constructor.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ChartsEntity;

import app.discover.ChartsFetchTask;

import java.util.List;

import app.util.AppExecutors;
import app.util.StorageHelper;

/**
 * 榜单首页
 */
public class GridChartsViewModel extends AndroidViewModel {
    public MediatorLiveData<List<ChartsEntity>> allCharts;//全部数据
    public MutableLiveData<Boolean> noNetworkLiveData = new MutableLiveData<>();//网络加载的状态

    public GridChartsViewModel(@NonNull Application application,String dataType) {
        super(application);
        allCharts = new MediatorLiveData<>();
        // The query stays bound to the constructor's dataType. A later netWorkTryAgain with
        // another type fetches that type, but this list keeps the first one.
        final LiveData<List<ChartsEntity>> dataList = NetApiDatabase.getInstance(StorageHelper.getInstance()).chartsDao().getAllDataByType(dataType);
        allCharts.addSource(dataList, data -> {
            //dataList是内部变化的监听，当本地发送了变化的时候会收到通知
            allCharts.setValue(data);
        });
        netWorkTryAgain(dataType);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * 点击重试，重新加载网络数据
     */
    public void netWorkTryAgain(String dataType) {
        AppExecutors.getInstance().networkIo().execute(new ChartsFetchTask(noNetworkLiveData,dataType));
    }

    public LiveData<List<ChartsEntity>> getAllCharts() {
        return allCharts;
    }

    public LiveData<Boolean> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    /**
     * 首页是否有数据
     *
     * @return 有数据时为true
     */
    public boolean hasData() {
        // Returns false until the query has emitted while allCharts is observed, so false just
        // after creation does not prove the table is empty.
        return allCharts.getValue() != null && !allCharts.getValue().isEmpty();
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
            // modelClass is ignored and a GridChartsViewModel is always built, so the unchecked
            // cast holds only when this class is requested.
            return (T) new GridChartsViewModel(application,dataType);
        }
    }

}
