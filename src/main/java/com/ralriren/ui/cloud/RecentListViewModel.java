/*
 * Holds the recently played list for the recent-tracks screen, together with the index of the row
 * last highlighted as playing. The constructor picks a repository and fetches the list LiveData
 * once. Both values sit in a ViewModel, so they outlive the fragment's view.
 */
package com.ralriren.ui.cloud;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.RecentPlayListEntity;
import com.ralriren.db.AppDatabase;

import app.dao2.PlaylistRepository;

import java.util.List;

public class RecentListViewModel extends AndroidViewModel {
    public LiveData<List<RecentPlayListEntity>> recentPlayList;
    public PlaylistRepository cloudRepository;
    /**
     * Stays -1 until a playing row is found; the fragment redraws this row each time the playing
     * item changes.
     */
    public int lastUpdateIndex = -1;

    public RecentListViewModel(@NonNull Application application) {
        super(application);
        PlaylistRepository repository;
        // Uses the repository owned by the app when the application is MusiXApp; otherwise it
        // builds one from the database singleton.
        if (application instanceof MusiXApp) {
            MusiXApp app = (MusiXApp) application;
            repository = app.getCloudDataRepository();
        } else {
            repository = PlaylistRepository.getInstance(AppDatabase.getInstance(application));
        }
        cloudRepository = repository;
        // Fetched once here, so every getter call returns the same LiveData, and observers
        // registered after a view is recreated share it.
        recentPlayList = cloudRepository.getRecentPlayList();
    }

    public int getLastUpdateIndex() {
        return lastUpdateIndex;
    }

    public void setLastUpdateIndex(int lastUpdateIndex) {
        this.lastUpdateIndex = lastUpdateIndex;
    }

    public LiveData<List<RecentPlayListEntity>> getRecentPlayListLiveData() {
        return recentPlayList;
    }
}
