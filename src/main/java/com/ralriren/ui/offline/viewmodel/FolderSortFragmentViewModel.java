/*
 * Shows the folder list from the DAO with no filtering. The constructor attaches dao.loadDirList()
 * to showData, and each emission passes the list straight through. reloadData replaces that source
 * with a fresh query.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.util.LogUtils;

import com.ralriren.dao.entity.FolderEntity;

import java.util.List;

public class FolderSortFragmentViewModel extends OfflineBaseViewModel {
    public LiveData<List<FolderEntity>> folderSource;
    public MediatorLiveData<List<FolderEntity>> showData = new MediatorLiveData<>();

    public FolderSortFragmentViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
    }

    private void loadData() {
        // The DAO value is passed through unchanged, so a null value reaches observers as null,
        // unlike the artist view model, which puts an empty list in its place.
        showData.setValue(folderSource.getValue());
    }

    private void loadDefaultData() {
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "loadDefaultData---dbSource=" + folderSource);
        }
        // reset data source
        if (folderSource != null) {
            // The old query is detached before the new one is attached, so only one source feeds
            // showData.
            showData.removeSource(folderSource);
        }
        folderSource = dao.loadDirList();
        showData.addSource(folderSource, list -> loadData());
    }

    public LiveData<List<FolderEntity>> getShowData() {
        return showData;
    }

    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("folder_sort", "reloadData------");
        }
        loadDefaultData();
    }
}
