/*
 * Shows the local videos that match the current search key. newSearch reschedules the shared
 * SearchKeyDebouncer on the main thread. Once the debouncer publishes a key, loadData queries the
 * repository on a background executor and shows the result, or an empty list when the key is
 * empty. The local-only video chain from loadDefaultData is observed as well, so each change to
 * that list reruns the current search. Results are written with setValue, so loadData and
 * mergeData run on the main thread.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.TextHelper;

public class MvSortSearchViewModel extends OfflineBaseViewModel {
    public MediatorLiveData<List<MusixEntity>> showData = new MediatorLiveData<>();
    public LiveData<List<VideoEntity>> localMvSource;

    public MvSortSearchViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
        // Added after the local chain so that each newly published key also triggers loadData.
        showData.addSource(searchKeyHolder.getCurrentSearchKeyLiveData(), s -> loadData());
    }

    private LiveData<List<VideoEntity>> loadSearchData(String s) {
        MutableLiveData<List<VideoEntity>> localVideoMutableLiveData = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // Skips the query if the key was replaced before this task started. The second check
            // after the query drops results for a key that changed while the query ran.
            if (!searchKeyHolder.checkSearchKeyValid(s)) {
                return;
            }
            List<VideoEntity> searchResult = null;
            try {
                searchResult = MainDataRepository.getInstance(AppDatabase.getInstance(getApplication())).searchMv(s);
                if (LogUtils.debugEnabled) {
                    Log.d("mv_sort", "search result=" + searchResult.size());
                }
                if (searchKeyHolder.checkSearchKeyValid(s)) {
                    if (LogUtils.debugEnabled) {
                        Log.d("mv_sort", "search result 000=" + searchResult.size());
                    }
                    localVideoMutableLiveData.postValue(searchResult);
                }
            } catch (Throwable e) {
                // Any exception from the query or its logging becomes an empty list instead of
                // being thrown.
                localVideoMutableLiveData.postValue(new ArrayList<>());
            }
        });
        return localVideoMutableLiveData;
    }

    private void loadData() {
        String currentSearchKey = searchKeyHolder.getCurrentSearchKey();
        if (LogUtils.debugEnabled) {
            Log.d("mv_sort", "load data searchKey=" + currentSearchKey);
        }
        // A non-empty key starts a one-off query. Its temporary LiveData is removed from showData
        // on its first value, and the result is shown only if the key is still current, so late
        // results for an older key are dropped.
        if (!TextUtils.isEmpty(currentSearchKey)) {
            LiveData<List<VideoEntity>> videoResults = loadSearchData(currentSearchKey);
            showData.addSource(videoResults, list -> {
                showData.removeSource(videoResults);
                if (searchKeyHolder.checkSearchKeyValid(currentSearchKey)) {
                    mergeData(list);
                }
            });
            return;
        }
        // With no key, the screen shows an empty list rather than all local videos.
        mergeData(null);
    }

    private void loadDefaultData() {
        if (LogUtils.debugEnabled) {
            Log.d("mv_sort", "loadDefaultData---dbSource=" + localMvSource);
        }
        if (localMvSource != null) {
            showData.removeSource(localMvSource);
        }
        localMvSource = Transformations.switchMap(dao.getLocalOnlyMVList(), list -> {
            if (PreferenceManager.isSortByDate()) {
                MutableLiveData<List<VideoEntity>> liveData = new MutableLiveData<>();
                liveData.setValue(list);
                return liveData;
            }
            return sortByName(list);
        });
        // Each emission here only triggers loadData, which reruns the search against the changed
        // database.
        showData.addSource(localMvSource, video -> loadData());
    }

    private void mergeData(List<VideoEntity> musicList) {
        if (musicList == null) {
            showData.setValue(new ArrayList<>());
            return;
        }
        List<VideoEntity> list = new ArrayList<>(musicList);
        showData.setValue(new ArrayList<>(list));
    }

    private LiveData<List<VideoEntity>> sortByName(List<VideoEntity> list) {
        MutableLiveData<List<VideoEntity>> liveData = new MutableLiveData<>();
        if (list == null || list.isEmpty()) {
            liveData.setValue(Collections.emptyList());
            return liveData;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> liveData.postValue(sortByNameSync(list)));
        return liveData;
    }

    private List<VideoEntity> sortByNameSync(List<VideoEntity> list) {
        // Same order as the sort screen: the given list is sorted in place, with empty titles
        // first and then case-insensitive order. The loop then moves titles whose first character
        // is_alpha accepts ahead of all others.
        Collections.sort(list, (o1, o2) -> {
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            if (TextUtils.isEmpty(title1) && !TextUtils.isEmpty(title2)) {
                return -1;
            }
            if (TextUtils.isEmpty(title2) && !TextUtils.isEmpty(title1)) {
                return 1;
            }
            if (TextUtils.isEmpty(title1) && TextUtils.isEmpty(title2)) {
                return 0;
            }
            return title1.compareToIgnoreCase(title2);
        });
        List<VideoEntity> letterTitled = new ArrayList<>();
        List<VideoEntity> otherTitled = new ArrayList<>();
        List<VideoEntity> ordered = new ArrayList<>();
        for (VideoEntity videoEntity : list) {
            if (!TextUtils.isEmpty(videoEntity.getTitle())
                    && TextHelper.is_alpha(String.valueOf(videoEntity.getTitle().charAt(0)))) {
                letterTitled.add(videoEntity);
            } else {
                otherTitled.add(videoEntity);
            }
        }
        ordered.addAll(letterTitled);
        ordered.addAll(otherTitled);
        return ordered;
    }

    public LiveData<List<MusixEntity>> getShowDataLiveData() {
        return showData;
    }

    /**
     * Debounce: each call cancels the pending debouncer run and schedules it again after
     * getStartSearchDelayTime, so only the last key given within that delay is published.
     */
    public void newSearch(String searchKey) {
        searchKeyHolder.setWantSearchKey(searchKey);
        AppExecutors.getInstance().mainThreadRemoveCallbacks(searchKeyHolder);
        AppExecutors.getInstance().mainThreadExecuteDelayed(searchKeyHolder, searchKeyHolder.getStartSearchDelayTime());
    }

    /**
     * Rebuilds the local-list chain. When the new chain emits, the current search runs again.
     */
    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("mv_sort", "reloadData------");
        }
        loadDefaultData();
    }
}
