/*
 * Exposes the player's current track, progress and close signals to a player screen. Every
 * emission from the player manager updates progressChange. Only a different model object also
 * updates currentPlayMusic and posts a newSongPlayAction flag. Close strings from the manager are
 * each wrapped in a new ConsumableData before being republished.
 */
package com.ralriren.player.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.model.MusicPlayModel;
import com.xx.videoplayer.util.ConsumableData;

import player.MusicPlayerManager;

import app.prefs.PreferenceManager;

public class MusicPlayerViewModel extends AndroidViewModel {


    public MusicPlayerViewModel(@NonNull Application application) {
        super(application);
        currentPlayMusic.addSource(MusicPlayerManager.getInstance().loadCurrentPlayModel(), musicPlayModel -> {
            // This is an identity check, so a repeated emission of the same object counts as
            // progress only and raises no new-song flag.
            if (currentPlayMusic.getValue() != musicPlayModel) {
                currentPlayMusic.setValue(musicPlayModel);
                newSongPlayAction.setValue(new ConsumableData<>(true));
            }
            progressChange.setValue(musicPlayModel);
        });
        // Each close string gets a fresh wrapper, so identical consecutive values still reach
        // observers as distinct objects.
        closePlayAction.addSource(MusicPlayerManager.getInstance().closePlayModel(), s -> closePlayAction.setValue(new ConsumableData<>(s)));

    }

    public MediatorLiveData<MusicPlayModel> currentPlayMusic = new MediatorLiveData<>();

    public LiveData<MusicPlayModel> getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public MediatorLiveData<ConsumableData<String>> closePlayAction = new MediatorLiveData<>();

    public LiveData<ConsumableData<String>> getClosePlayAction() {
        return closePlayAction;
    }

    public MutableLiveData<MusicPlayModel> progressChange = new MutableLiveData<>();

    public LiveData<MusicPlayModel> getProgressChange() {
        return progressChange;
    }

    public MutableLiveData<ConsumableData<Boolean>> newSongPlayAction = new MutableLiveData<>();

    public LiveData<ConsumableData<Boolean>> getNewSongPlayAction() {
        return newSongPlayAction;
    }

    public MusicPlayModel getCurrentPlayModel() {
        return currentPlayMusic.getValue();
    }

    /**
     * Reads an int preference and falls back to 5 when none is stored.
     */
    public int getPlayTimeShowAnimation() {
        return PreferenceManager.getIntV2("play_time_show_anim", 5);
    }
}
