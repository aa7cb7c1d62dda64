/*
 * Supplies the offline video list as paged data, with at most one ad entry and a trailing footer
 * added on top of the database rows. Each filter change from FilterChangeNotifier swaps in a fresh
 * dao.loadVideoListPage source. Its VideoEntity pages are widened to MusixEntity, cached in the
 * view model and pushed into filteredData. allData observes filteredData, and mergeData clears the
 * adInserted and footerInserted flags before running insertSeparators on each new PagingData; the
 * separator lambda then reads and sets those same flags. Video permission checks run on a
 * background executor and reach the UI as one-shot values through permissionGrant.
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
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;

import app.appinfo.AppInfo;

import app.ads2.VideoAdConfig;

import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.FilterChangeNotifier;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StoragePermissions;

import app.util.OneShotHolder;

import kotlin.jvm.functions.Function1;

public class VideosSortFragmentViewModel extends OfflineBaseViewModel {

    {
        // Instance initializers run after super(application) returns, so getApplication() already
        // holds the application when this logs.
        if (LogUtils.debugEnabled) {
            Log.e("VideosViewModel", "VideosSortFragmentViewModel application=" + getApplication());
        }
    }

    /**
     * The stream the UI observes through getAllLiveData: the filtered pages after ad and footer
     * separators are added.
     */
    public MediatorLiveData<PagingData<MusixEntity>> allData;
    public MutableLiveData<OneShotHolder<Integer>> permissionGrant = new MutableLiveData<>();
    public VideoAdConfig adHelper;
    public boolean adShowNeeded = false;
    /**
     * Volatile because the separator lambda sets it on the localScanIo executor, while
     * resetAdInsertionState clears it on the main thread.
     */
    public volatile boolean adInserted = false;
    /**
     * Set from the separator executor and read through isFooterInserted.
     */
    public volatile boolean footerInserted = false;
    public MediatorLiveData<PagingData<MusixEntity>> filteredData;

    public VideosSortFragmentViewModel(@NonNull Application application) {
        super(application);
        allData = new MediatorLiveData<>();
        filteredData = new MediatorLiveData<>();
        // Each cached PagingData from the filter-driven query is forwarded unchanged.
        filteredData.addSource(dbSource(FilterChangeNotifier.getInstance().getFilterChange()), data -> filteredData.setValue(data));
        // Every new PagingData is passed through mergeData again, so the ad and footer are decided
        // afresh for each reload.
        allData.addSource(filteredData, data -> mergeData(data));
    }

    private PagingData<MusixEntity> insertData(PagingData<MusixEntity> allArtists, AppInfo offer) {
        if (LogUtils.debugEnabled) {
            Log.e("VideosViewModel", "insertData allArtists=" + allArtists + ",offer=" + offer + ",hasVideoLimitPermission=" + StoragePermissions.hasVideoLimitPermission());
        }

        // One ad after the first video, and a footer after the last item on Android 11+
        return PagingDataTransforms.insertSeparators(allArtists, AppExecutors.getInstance().localScanIo(), (before, after) -> {
            // Insert-separators calls this for each adjacent pair, and at the list ends with null
            // on one side; a null before never matches VideoEntity, so no ad can lead the list.
            if (before instanceof VideoEntity) {
                // The flag makes only the first video gap get the ad. For rows [v1, v2, v3], the
                // pair (v1, v2) returns the offer, and the pair (v2, v3) finds the flag already
                // set and falls through.
                if (offer != null && !isAdInsertedAndMark()) {
                    return offer;
                }
            }
            // A null after means the end of the list has loaded. The footer is added only on
            // Android 11 (R) and above, and never directly after an existing FooterEntity.
            if (after == null && !(before instanceof FooterEntity) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                footerInserted = true;
                return new FooterEntity();
            }
            return null;
        });
    }

    private PagingData<MusixEntity> mapData(PagingData<VideoEntity> allArtists) {
        // The identity map only widens the element type from VideoEntity to MusixEntity; rows are
        // not changed.
        return PagingDataTransforms.map(allArtists, AppExecutors.getInstance().localScanIo(), entity -> entity);
    }

    private void mergeData(PagingData<MusixEntity> data) {
        // The flags are cleared before the null check and before any separators run, so each new
        // PagingData can get its own ad and footer.
        resetAdInsertionState();
        if (LogUtils.debugEnabled) {
            Log.e("VideosViewModel", "mergeData getAdPkg=" + VideoAdConfig.getAdPkg() + ",loadAd=" + VideoAdConfig.loadAd() + ",data=" + data);
        }
        if (data == null) return;
        // There are three outcomes: with an ad, separators add ad and footer; on R+ without an ad,
        // separators add only the footer; below R the data passes through bare.
        if (needAdShow()) {
            if (adHelper == null) {
                // The config object is fetched lazily once and reused for later merges.
                adHelper = VideoAdConfig.getInstance();
            }
            allData.setValue(insertData(data, adHelper));
        } else {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                allData.setValue(insertData(data, null));
            } else {
                allData.setValue(data);
            }
        }
    }

    private LiveData<PagingData<MusixEntity>> dbSource(LiveData<Boolean> data) {
        if (LogUtils.debugEnabled) {
            Log.d("VideosViewModel", "dbSource filter-----" + data);
        }
        // Each filter-change value, which is ignored, switches to a fresh DAO paging source. The
        // pages are mapped and then cached in this view model, so re-observing after a
        // configuration change reuses the loaded pages instead of querying again.
        return PagingLiveData.cachedIn(Transformations.map(Transformations.switchMap(data, (Function1<Boolean, LiveData<PagingData<VideoEntity>>>) b -> dao.loadVideoListPage()), (Function1<PagingData<VideoEntity>, PagingData<MusixEntity>>) data1 -> mapData(data1)), this);
    }

    public MediatorLiveData<PagingData<MusixEntity>> getAllLiveData() {
        return allData;
    }

    public LiveData<OneShotHolder<Integer>> getPermissionGrant() {
        return permissionGrant;
    }

    public void checkAllPermissions() {
        // The permission check runs off the main thread, so the result is sent with postValue: 0
        // when video permission is held, 1 otherwise.
        AppExecutors.getInstance().localScanIo().execute(() ->
                permissionGrant.postValue(new OneShotHolder<>(StoragePermissions.hasVideoPermission() ? 0 : 1))
        );
    }

    /**
     * This is test-and-set: the first call after a reset marks the flag and returns false, and
     * every later call returns true until resetAdInsertionState runs.
     */
    public boolean isAdInsertedAndMark() {
        if (!adInserted) {
            adInserted = true;
            return false;
        }
        return true;
    }

    public boolean needAdShow() {
        // An ad is wanted only when the config allows loading and the ad's package is not already
        // installed; the result is also kept in adShowNeeded.
        adShowNeeded = VideoAdConfig.loadAd() && !AppUtils.isInstalled(StorageHelper.getInstance(), VideoAdConfig.getAdPkg());
        return adShowNeeded;
    }

    public void resetAdInsertionState() {
        adInserted = false;
        footerInserted = false;
    }

    public boolean isFooterInserted() {
        return footerInserted;
    }
}
