/*
 * Gives the playlist screen three LiveData streams: the playlist list, the favorite count and the
 * recent-play count. All three are taken once from a shared PlaylistRepository in the constructor
 * and returned unchanged by the getters.
 */
package com.ralriren.ui.cloud;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.db.AppDatabase;

import app.dao2.PlaylistRepository;

import java.util.List;

/**
 * The viewModel to access the playlist data
 */
public class CloudViewModel extends AndroidViewModel {
    public LiveData<List<PlayListDir>> playListLiveData;
    public LiveData<Integer> recentCountLiveData;
    public LiveData<Integer> favoriteCountLiveData;
    public PlaylistRepository repository;

    public CloudViewModel(@NonNull Application application) {
        super(application);
        // Uses the application's own repository when the app is a MusiXApp; otherwise it builds
        // one from the application's database.
        if (application instanceof MusiXApp){
            repository = ((MusiXApp)application).getCloudDataRepository();
        } else {
            repository = PlaylistRepository.getInstance(AppDatabase.getInstance(application));
        }
        // Created once, so every observer and each recreated fragment view gets the same LiveData
        // instances for as long as this model lives.
        playListLiveData = repository.loadPlayListDirList();
        favoriteCountLiveData = repository.loadLocalFavoriteCount();
        recentCountLiveData = repository.loadRecentPlayListCount();
    }

    /**
     * Get the count of favorite songs
     * @return stream of the count
     */
    public LiveData<Integer> getFavoriteListCountLiveData(){
        return favoriteCountLiveData;
    }

    /**
     * Get playlist list data stream
     * @return list of playlist
     */
    public LiveData<List<PlayListDir>> getPlayListLiveData() {
        return playListLiveData;
    }

    public LiveData<Integer> getRecentPlayListCountLiveData(){
        return recentCountLiveData;
    }
}
