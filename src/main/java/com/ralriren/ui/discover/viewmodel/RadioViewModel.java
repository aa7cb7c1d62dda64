/*
 * Mirrors the database rows stored under the album id "Radio".hashCode() in allRadios and fetches
 * the current page on the network executor when created. Entities are published exactly as the
 * database delivers them, with no download-state merging. loadData can be called again, and each
 * call adds its own result source to allRadios; that source only drives isLoading and noMoreData.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.util.Log;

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

import java.util.List;

public class RadioViewModel extends DiscoverBaseViewModel {
    public String logTag = "RadioViewModel";
    public MutableLiveData<OneShotHolder<Boolean>> noNetworkLiveData = new MutableLiveData<>();
    public MediatorLiveData<List<NewEntity>> allRadios;

    public RadioViewModel(@NonNull Application application) {
        super(application);
        allRadios = new MediatorLiveData<>();
        allRadios.addSource(NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumId("Radio".hashCode()),
                radioEntities -> {
                    if (LogUtils.logEnabled) Log.e(logTag, "getAllRadios radioEntities="+radioEntities.size());
                    // The list is replaced on every database emission; the callback runs only
                    // while allRadios has an active observer.
                    allRadios.setValue(radioEntities);
                });
        loadData();
    }



    @Override
    public void loadData() {
        isLoading.set(true);
        MediatorLiveData<DiscoverPageList.Result> commonEntityMediatorLiveData = new MediatorLiveData<>();
        // Each call registers a new result source on allRadios; its callback clears isLoading, and
        // when hasMore is 0 it marks noMoreData.
        AppExecutors.getInstance().networkIo().execute(new PageTabListFetchTask(noNetworkLiveData, commonEntityMediatorLiveData, "Radio", pageNo.get(), "list_show"));
        allRadios.addSource(commonEntityMediatorLiveData, entityPageList -> {
            isLoading.set(false);
            if (entityPageList != null) {
                noMoreData.set(entityPageList.getHasMore() == 0);
            }
        });
    }

    public LiveData<List<NewEntity>> getAllRadios() {
        return allRadios;
    }

    public LiveData<OneShotHolder<Boolean>> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public boolean hasData() {
        // False until the database source has emitted a non-empty list.
        return allRadios.getValue() != null && !allRadios.getValue().isEmpty();
    }
}
