/*
 * Gets its repository from the application-wide AppDatabase, so the data does not depend on any
 * activity. Each load call adds a repository LiveData as a source of one MediatorLiveData, and
 * every emission from that source replaces the whole list the fragment observes.
 */
package com.ralriren.browse;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.util.List;

/**
 * The local songs of one folder or one artist for OfflinePlaylistFragment; the list follows the
 * library as it changes.
 */
public class OfflinePlaylistViewModel extends AndroidViewModel {

    public MainDataRepository musicRepository;
    public MediatorLiveData<List<MusicEntity>> resultLiveData = new MediatorLiveData<>();

    public OfflinePlaylistViewModel(@NonNull Application application) {
        super(application);
        musicRepository = MainDataRepository.getInstance(AppDatabase.getInstance(application));
    }

    public LiveData<List<MusicEntity>> getResultLiveData() {
        return resultLiveData;
    }

    public void loadFolderFiles(String folderPath) {
        // Sources are never removed here, so every folder or artist loaded on this view model
        // keeps feeding resultLiveData, and the last source to emit sets the list.
        resultLiveData.addSource(musicRepository.loadChildrenByDir(folderPath), resultLiveData::setValue);
    }

    public void loadArtistsSongs(String artists) {
        resultLiveData.addSource(musicRepository.getLocalSongsByArtists(artists), resultLiveData::setValue);
    }
}
