/*
 * Passes one page title's entries from the database through allRadios. On construction and on each
 * loadData call it hands a PageTabListFetchTask the current page index. The list content comes
 * only from the query keyed by pageTitle.hashCode(). Each page's result LiveData only clears
 * isLoading and sets hasNoMore.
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

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.data.DiscoverPageList;

import app.discover.PageTabListFetchTask;

import java.util.List;

import app.util.LogUtils;
import app.util.AppExecutors;
import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * -------------分页请求------------
 * 平铺更新封面
 */
public class ListShowViewModel extends DiscoverBaseViewModel{
    public String tag="ListShowViewModel";
    public String pageTitle;
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();//网络加载的状态

    public MediatorLiveData<List<NewEntity>> allRadios;

    public ListShowViewModel(@NonNull Application application, String pageTitle) {
        super(application);
        allRadios = new MediatorLiveData<>();
        // pageTitle must be non-null, because its hashCode is the album id for the query.
        LiveData<List<NewEntity>> radiosLive = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId(pageTitle.hashCode());
        allRadios.addSource(radiosLive, radioEntities -> {
            //radiosLive是内部变化的监听，当本地发送了变化的时候会收到通知
            if (LogUtils.logEnabled) {
                Log.e(tag, "getAllRadios radioEntities=" + radioEntities.size());
            }
            allRadios.setValue(radioEntities);
        });
        // Must be set before loadData, which passes pageTitle to the fetch task.
        this.pageTitle = pageTitle;
        loadData();
    }

    @Override
    public void loadData() {
        isLoading.set(true);
        // A new LiveData is made on each call, so addSource never gets the same source twice.
        // Earlier pages' sources stay registered.
        MediatorLiveData<DiscoverPageList.Result> pageListLiveData = new MediatorLiveData<>();
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, pageListLiveData, pageTitle, pageIndex.get(), "list_show"));
        allRadios.addSource(pageListLiveData, radioDirectoryEntities -> {
            isLoading.set(false);
            if (radioDirectoryEntities != null) {
                // A getHasMore() of 0 marks the last page. A null result only clears isLoading.
                hasNoMore.set(radioDirectoryEntities.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllRadios() {
        return allRadios;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    /**
     * 首页是否有数据
     *
     * @return 有数据时为true
     */
    public boolean hasData() {
        // Returns false until the query has emitted while allRadios is observed.
        return allRadios.getValue() != null && !allRadios.getValue().isEmpty();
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
            return (T) new ListShowViewModel(application,dataType);
        }
    }
}
