/*
 * Records its creation time and exposes counts of music and MV received since that moment, as
 * LiveData taken from ResRepository. Synchronous getters read the current values and treat a
 * missing value as zero. Clearing the ViewModel stops the connection service server.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.multi_platform_connection.service.ConnectServiceManager;

import repository.ResRepository;

public class MPCFragmentConnectedViewModel extends AndroidViewModel {
    public final LiveData<Integer> musicCountLiveData;
    public final LiveData<Integer> mvCountLiveData;

    public final long startTimeMillis;
    public MPCFragmentConnectedViewModel(@NonNull Application application) {
        super(application);
        // One timestamp serves both count queries and is also returned by getFromTimeMills, so
        // callers can query from the same starting point.
        startTimeMillis = System.currentTimeMillis();
        ResRepository resRepository = ResRepository.getInstance();
        musicCountLiveData = resRepository.loadMusicCount(startTimeMillis);
        mvCountLiveData = resRepository.loadMvCount(startTimeMillis);
    }

    public LiveData<Integer> getReceivedMusicCountLiveData() {
        return musicCountLiveData;
    }

    public LiveData<Integer> getReceivedMVCountLiveData() {
        return mvCountLiveData;
    }

    public long getFromTimeMills() {
        return startTimeMillis;
    }

    public int getReceivedMusicCount() {
        Integer count = musicCountLiveData.getValue();
        // getValue is null until the LiveData has a value, and that case is reported as 0.
        return count == null ? 0 : count;
    }

    public int getReceivedMCCount() {
        Integer count = mvCountLiveData.getValue();
        return count == null ? 0 : count;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stopping the server here ties its lifetime to this screen's ViewModel.
        ConnectServiceManager.getInstance().stopServiceServer();
    }
}
