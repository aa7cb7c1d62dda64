/*
 * Mirrors the player's current track and looks up saved lyrics by path. The constructor forwards
 * each player emission to playProgressChange, and to currentPlayMusic only when it is a different
 * model object. Calling loadLyricByPath sets lyricPath, which makes lyricsResult switch to the
 * database query for that path.
 */
package com.ralriren.player.ui;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.ralriren.dao.entity.SimpleLyricsEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.model.MusicPlayModel;
import app.util.StorageHelper;

import player.MusicPlayerManager;

public class LyricsSearchViewModel extends AndroidViewModel {
    public MutableLiveData<String> lyricPath = new MutableLiveData<>();
    public MediatorLiveData<MusicPlayModel> currentPlayMusic = new MediatorLiveData<>();
    public MutableLiveData<MusicPlayModel> playProgressChange = new MutableLiveData<>();

    public LyricsSearchViewModel(@NonNull Application application) {
        super(application);
        currentPlayMusic.addSource(MusicPlayerManager.getInstance().loadCurrentPlayModel(), musicPlayModel -> {
            // This is a reference comparison, so re-emitting the same model object updates only
            // progress and does not re-fire currentPlayMusic.
            if (currentPlayMusic.getValue() != musicPlayModel) {
                currentPlayMusic.setValue(musicPlayModel);
            }
            playProgressChange.setValue(musicPlayModel);
        });
    }

    public LiveData<MusicPlayModel> getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public LiveData<SimpleLyricsEntity> getLyricsResultLiveData() {
        return lyricsResult;
    }

    /**
     * Java runs field initializers before the constructor body, so this mapping exists despite
     * being declared below. A null or empty path, or any Throwable from getting the database or
     * its query, yields a LiveData holding null.
     */
    public LiveData<SimpleLyricsEntity> lyricsResult = Transformations.switchMap(lyricPath, path -> {
        if (!TextUtils.isEmpty(path)) {
            try {
                return AppDatabase.getInstance(StorageHelper.getInstance()).lyricsDao().queryLyricsBody(path);
            } catch (Throwable e) {
                return new MutableLiveData<>(null);
            }
        } else {
            return new MutableLiveData<>(null);
        }
    });


    public void loadLyricByPath(String path) {
        lyricPath.setValue(path);
    }


    public MutableLiveData<MusicPlayModel> getPlayProgressChange() {
        return playProgressChange;
    }
}
