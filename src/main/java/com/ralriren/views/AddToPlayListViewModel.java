/*
 * Holds what the add-to-playlist dialog needs: the playlist list as LiveData, loaded once when the
 * model is built, and the songs chosen for adding. A caller sets those songs first and then asks
 * for them to be inserted into one picked playlist on a background executor.
 */
package com.ralriren.views;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.db.AppDatabase;

import app.dao2.AddSongsToPlaylistTask;
import app.dao2.PlaylistRepository;
import app.dao2.ResultCallback;

import java.util.List;

import app.util.AppExecutors;

public class AddToPlayListViewModel extends AndroidViewModel {
    public List<MusicEntity> musicsToAdd;
    public LiveData<List<PlayListDir>> playListDirs;

    public AddToPlayListViewModel(@NonNull Application application) {
        super(application);
        PlaylistRepository playlistRepository;
        // Uses the app's own repository when running under MusiXApp, and otherwise builds one from
        // the database singleton.
        if (application instanceof MusiXApp) {
            playlistRepository = ((MusiXApp) application).getCloudDataRepository();
        } else {
            playlistRepository = PlaylistRepository.getInstance(AppDatabase.getInstance(application));
        }
        playListDirs = playlistRepository.loadPlayListDirList();
    }

    public LiveData<List<PlayListDir>> getPlayListLiveData() {
        return playListDirs;
    }

    public void setNeedAddToPlayListMusic(List<MusicEntity> musics) {
        this.musicsToAdd = musics;
    }

    /**
     * Uses whatever list setNeedAddToPlayListMusic stored last and identifies the playlist by its
     * name; the callback is handed to the task unchanged.
     */
    public void executeInsertToPlayList(PlayListDir playListDir, ResultCallback callback) {
        AppExecutors.getInstance().localScanIo().execute(
                new AddSongsToPlaylistTask(musicsToAdd, playListDir.getName(),
                        callback));
    }
}
