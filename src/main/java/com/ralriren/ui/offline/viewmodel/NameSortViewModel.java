/*
 * Supplies the paged music list for a name-sorted screen, with at most one ad entry and a trailing
 * footer. Repository pages are mapped to MusixEntity and cached for this ViewModel's scope.
 * pagingLiveData listens to both the paged data and adLiveData, and whichever changes is merged
 * with the latest value of the other through mergeData. A filter change from FilterChangeNotifier
 * starts a new page query.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;

import com.ralriren.dao.entity.FooterEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;

import java.util.concurrent.atomic.AtomicInteger;

import app.appinfo.AppInfo;

import app.util.AppExecutors;
import app.util.FilterChangeNotifier;
import app.util.LogUtils;

public class NameSortViewModel extends OfflineBaseViewModel {

    public MediatorLiveData<PagingData<MusixEntity>> pagingLiveData = new MediatorLiveData<>();
    public MediatorLiveData<PagingData<MusixEntity>> dbLiveData;
    public MutableLiveData<AppInfo> adLiveData = new MutableLiveData<>();

    public NameSortViewModel(@NonNull Application application) {
        super(application);
        dbLiveData = new MediatorLiveData<>();
        dbLiveData.addSource(dbSource(FilterChangeNotifier.getInstance().getFilterChange()), data -> {
            dbLiveData.setValue(data);
        });
        pagingLiveData.addSource(dbLiveData, data -> {
            AppInfo value = adLiveData.getValue();
            mergeData(data, value);
        });
        // A new ad decorates the current paging data again. mergeData emits nothing until the
        // database has produced data.
        pagingLiveData.addSource(adLiveData, appInfo -> {
            PagingData<MusixEntity> dbPaging = dbLiveData.getValue();
            mergeData(dbPaging, appInfo);
        });
    }

    private LiveData<PagingData<MusixEntity>> dbSource(LiveData<Boolean> showPage) {
        return PagingLiveData.cachedIn(Transformations.map(Transformations.switchMap(showPage,
                input -> dao.loadPlaylistPage()
        ), data -> mapData(data)), this);
    }

    private PagingData<MusixEntity> insertData(PagingData<MusixEntity> allArtists, AppInfo newAd) {
        // A new counter for each call, so every new PagingData gets its ad inserted again.
        AtomicInteger dataCount = new AtomicInteger(0);
        if (LogUtils.debugEnabled) {
            Log.e("NameSortFragment", "insertData allArtists=" + allArtists + ",offer=" + newAd);
        }
        return PagingDataTransforms.insertSeparators(allArtists, AppExecutors.getInstance().localScanIo(), (before, after) -> {
            // Counts adjacent pairs of music entries and returns the ad at the second pair. With
            // m1, m2, m3, the pairs count 1 and then 2, so the ad goes between m2 and m3. A list
            // with fewer than three music entries gets no ad.
            if (before instanceof MusicEntity && after instanceof MusicEntity && newAd != null) {
                if (dataCount.incrementAndGet() == 2) {
                    return newAd;
                }
            } else if (!(before instanceof FooterEntity) && after == null) {
                // At the end of the list, a footer is added on API 30 and above unless the last
                // item already is one.
                if (Build.VERSION.SDK_INT >= 30) {
                    return new FooterEntity();
                }
                return null;
            }
            return null;
        });
    }

    private PagingData<MusixEntity> mapData(PagingData<MusicEntity> data) {
        return PagingDataTransforms.map(data, AppExecutors.getInstance().localScanIo(), musicEntity -> musicEntity);
    }

    private void mergeData(PagingData<MusixEntity> allArtists, AppInfo newAd) {
        if (LogUtils.debugEnabled) {
            Log.e("NameSortFragment", "mergeData allArtists=" + allArtists + ",offer=" + newAd);
        }
        if (allArtists == null) {
            return;
        }
        // Decoration is skipped only when neither an ad nor a footer could be inserted. On API 30
        // and above, insertData runs even without an ad and adds only the footer.
        if (Build.VERSION.SDK_INT < 30 && newAd == null) {
            pagingLiveData.setValue(allArtists);
            return;
        }
        PagingData<MusixEntity> newPagingData = insertData(allArtists, newAd);
        pagingLiveData.setValue(newPagingData);
    }

    public LiveData<PagingData<MusixEntity>> getAllLiveData() {
        return pagingLiveData;
    }

    public void setNewAd(AppInfo ad) {
        adLiveData.setValue(ad);
    }
}
