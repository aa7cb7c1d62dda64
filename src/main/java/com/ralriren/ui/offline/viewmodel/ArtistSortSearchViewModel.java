/*
 * Searches local artists by a debounced search key and publishes the matches in showData. Two
 * sources feed showData, the search key LiveData and the DAO's artist list, so either a key change
 * or a library change reruns loadData. Each run starts a background query through
 * MainDataRepository and listens once for its result. Results for a key that is no longer valid
 * are dropped, so a slow older query cannot overwrite newer results.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.netdata.MainDataRepository;
import app.util.AppExecutors;
import app.util.LogUtils;

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class ArtistSortSearchViewModel extends OfflineBaseViewModel {
    public LiveData<List<ArtistsEntity>> artistsSource;
    public MediatorLiveData<List<ArtistsEntity>> showData = new MediatorLiveData<>();

    public ArtistSortSearchViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
        showData.addSource(searchKeyHolder.getCurrentSearchKeyLiveData(), s -> loadData());
    }

    private void loadData() {
        final String searchKey = searchKeyHolder.getCurrentSearchKey();
        if (LogUtils.debugEnabled) {
            Log.d("artists_sort", "load data searchKey=" + searchKey + ",isEmpty=" + TextUtils.isEmpty(searchKey));
        }
        // An empty or null key clears the list instead of starting a query.
        if (!TextUtils.isEmpty(searchKey)) {
            final LiveData<List<ArtistsEntity>> loadData = loadSearchData(searchKey);
            showData.addSource(loadData, artistsEntities -> {
                // The one-shot source removes itself on its first value, so finished queries do
                // not stay attached to showData.
                showData.removeSource(loadData);

                if (searchKeyHolder.checkSearchKeyValid(searchKey)) {
                    showData.setValue(artistsEntities);
                }
            });
        } else {
            showData.setValue(new ArrayList<>());
        }
    }

    private void loadDefaultData() {
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "loadDefaultData---dbSource=" + artistsSource);
        }
        // reset data source
        if (artistsSource != null) {
            showData.removeSource(artistsSource);
        }
        artistsSource = dao.getLocalArtists();
        showData.addSource(artistsSource, artistsEntities -> loadData());
    }

    private LiveData<List<ArtistsEntity>> loadSearchData(final String searchKey) {
        MutableLiveData<List<ArtistsEntity>> result = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // The key is checked both before and after the query: the work is skipped if the key
            // is already out of date, and nothing is posted if it went out of date while the query
            // ran.
            if (!searchKeyHolder.checkSearchKeyValid(searchKey)) {
                return;
            }
            try {
                MainDataRepository dataRepository = MainDataRepository.getInstance(AppDatabase.getInstance(getApplication()));
                List<ArtistsEntity> searchResult = dataRepository.searchArtists(searchKey);
                if (LogUtils.debugEnabled) {
                    Log.d("artists_sort", "search result=" + searchResult.size() + ",searchKey=" + searchKey);
                }

                if (searchKeyHolder.checkSearchKeyValid(searchKey)) {
                    // postValue is used because this runs on the IO executor, not the main thread.
                    result.postValue(searchResult);
                }
            } catch (Exception e) {
                // A failed query posts an empty list; the observer in loadData still drops it if
                // the key has changed since.
                result.postValue(new ArrayList<>());
            }
        });
        return result;
    }

    public LiveData<List<ArtistsEntity>> getShowDataLiveData() {
        return showData;
    }

    public void newSearch(final String searchKey) {
        // Debounces typing: any pending run of searchKeyHolder is removed and posted again after
        // its start delay, so of several calls within that delay only the last one runs.
        searchKeyHolder.setWantSearchKey(searchKey);
        AppExecutors appExecutors = AppExecutors.getInstance();
        appExecutors.mainThreadRemoveCallbacks(searchKeyHolder);
        appExecutors.mainThreadExecuteDelayed(searchKeyHolder, searchKeyHolder.getStartSearchDelayTime());
    }

    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("artists_sort", "reloadData---");
        }
        loadDefaultData();
    }
}
