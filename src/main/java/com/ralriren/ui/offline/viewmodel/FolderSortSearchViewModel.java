/*
 * Searches folders by a debounced search key and publishes the matches in showData. Changes to the
 * search key LiveData and to the DAO folder list both trigger loadData. Each run queries
 * MainDataRepository on the IO executor and takes the first result through a one-shot source. The
 * key is checked before the query, after it, and again on delivery, so results for an outdated key
 * never replace the current list.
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

import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class FolderSortSearchViewModel extends OfflineBaseViewModel {
    public LiveData<List<FolderEntity>> folderSource;
    public MediatorLiveData<List<FolderEntity>> showData = new MediatorLiveData<>();

    public FolderSortSearchViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
        showData.addSource(searchKeyHolder.getCurrentSearchKeyLiveData(), s -> loadData());
    }

    private void loadData() {
        final String nowSearchKey = searchKeyHolder.getCurrentSearchKey();
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "load data searchKey=" + nowSearchKey);
        }
        // A null or empty key gives an empty list at once with no query.
        if (!TextUtils.isEmpty(nowSearchKey)) {
            final LiveData<List<FolderEntity>> loadData = loadSearchData(nowSearchKey);
            showData.addSource(loadData, list -> {
                // Detaching on the first value keeps showData from holding every past query.
                showData.removeSource(loadData);

                if (searchKeyHolder.checkSearchKeyValid(nowSearchKey)) {
                    showData.setValue(list);
                }
            });
        } else {
            showData.setValue(new ArrayList<>());
        }
    }

    private void loadDefaultData() {
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "loadDefaultData---dbSource=" + folderSource);
        }
        // reset data source
        if (folderSource != null) {
            showData.removeSource(folderSource);
        }
        this.folderSource = dao.loadDirList();
        showData.addSource(folderSource, list -> loadData());
    }

    private LiveData<List<FolderEntity>> loadSearchData(final String nowSearchKey) {
        MutableLiveData<List<FolderEntity>> result = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // If newer typing has already made this key invalid, the query is skipped entirely.
            if (!searchKeyHolder.checkSearchKeyValid(nowSearchKey)) {
                return;
            }
            try {
                MainDataRepository dataRepository = MainDataRepository.getInstance(AppDatabase.getInstance(getApplication()));
                List<FolderEntity> searchResult = dataRepository.searchFolder(nowSearchKey);
                if (LogUtils.debugEnabled) {
                    Log.d("name_sort", "search result=" + searchResult.size());
                }
                // A query that finishes after the key changed posts nothing.
                if (searchKeyHolder.checkSearchKeyValid(nowSearchKey)) {
                    result.postValue(searchResult);
                }
            } catch (Exception e) {
                // Errors become an empty list, which the observer in loadData still filters by key
                // validity.
                result.postValue(new ArrayList<>());
            }
        });
        return result;
    }

    public LiveData<List<FolderEntity>> getShowData() {
        return showData;
    }

    public void newSearch(final String searchKey) {
        // The wanted key is stored first; any pending run of searchKeyHolder is cancelled and
        // scheduled again after its delay, so rapid calls collapse into one search.
        searchKeyHolder.setWantSearchKey(searchKey);
        AppExecutors appExecutors = AppExecutors.getInstance();
        appExecutors.mainThreadRemoveCallbacks(searchKeyHolder);
        appExecutors.mainThreadExecuteDelayed(searchKeyHolder, searchKeyHolder.getStartSearchDelayTime());
    }

    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "reloadData------");
        }
        loadDefaultData();
    }
}
