/*
 * Holds the favorite-song LiveData taken from the shared PlaylistRepository, plus an index that
 * callers store and read back through the getter and setter.
 */
package com.ralriren.ui.cloud;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;

import app.dao2.PlaylistRepository;

import java.util.List;

/**
 * The viewModel to access the favorite music data.
 */
public class FavoriteListViewModel extends AndroidViewModel {
    public LiveData<List<MusicEntity>> favoriteListLiveData;
    /**
     * -1 until a caller sets it; this class only stores the value and never reads it itself.
     */
    public int lastUpdateIndex = -1;
    public PlaylistRepository repository;

    public FavoriteListViewModel(@NonNull Application application) {
        super(application);
        // The repository is chosen the same way as in CloudViewModel, so both models get their
        // data from one source.
        if (application instanceof MusiXApp){
            repository = ((MusiXApp)application).getCloudDataRepository();
        } else {
            repository = PlaylistRepository.getInstance(AppDatabase.getInstance(application));
        }
        favoriteListLiveData = repository.getLocalFavoriteList();
    }

    public LiveData<List<MusicEntity>> getFavoriteListLiveData() {
        return favoriteListLiveData;
    }

    public int getLastUpdateIndex(){
        return lastUpdateIndex;
    }

    public void setLastUpdateIndex(int lastUpdateIndex){
        this.lastUpdateIndex = lastUpdateIndex;
    }
}
