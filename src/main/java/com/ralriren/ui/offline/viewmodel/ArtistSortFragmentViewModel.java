/*
 * Exposes the local artist list to the UI as a list of MusixEntity. The constructor attaches the
 * DAO's artist LiveData to showData, and each emission copies the current artists into a new list.
 * reloadData swaps in a fresh DAO LiveData in place of the old one.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.util.LogUtils;

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.MusixEntity;

import java.util.ArrayList;
import java.util.List;

public class ArtistSortFragmentViewModel extends OfflineBaseViewModel {
    public LiveData<List<ArtistsEntity>> artistsSource;
    public MediatorLiveData<List<MusixEntity>> showData = new MediatorLiveData<>();

    public ArtistSortFragmentViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
    }

    private void loadData() {
        // A null source value becomes an empty list, so observers get a list rather than null; the
        // copy also widens the element type to MusixEntity.
        List<ArtistsEntity> origin = artistsSource.getValue();
        List<ArtistsEntity> result;
        if (origin == null) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(origin);
        }
        List<MusixEntity> showDataList = new ArrayList<>(result);
        showData.setValue(showDataList);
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

    public LiveData<List<MusixEntity>> getShowDataLiveData() {
        return showData;
    }

    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("artists_sort", "reloadData---");
        }
        loadDefaultData();
    }
}
