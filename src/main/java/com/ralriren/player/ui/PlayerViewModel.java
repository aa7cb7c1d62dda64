/*
 * Bridges the player manager's streams to PlayerDetailFragment. Each model emission updates
 * playProgressChange, and updates currentPlayMusic only when the object differs. Close strings are
 * republished wrapped in a new ConsumableData each time.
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

public class PlayerViewModel extends AndroidViewModel {
    public PlayerViewModel(@NonNull Application application) {
        super(application);
        currentPlayMusic.addSource(MusicPlayerManager.getInstance().loadCurrentPlayModel(), musicPlayModel -> {
            // This is an identity comparison, so an equal but distinct object still counts as a
            // track change.
            if (currentPlayMusic.getValue() != musicPlayModel) {
                currentPlayMusic.setValue(musicPlayModel);
            }
            playProgressChange.setValue(musicPlayModel);
        });
        closePlayAction.addSource(MusicPlayerManager.getInstance().closePlayModel(), s -> closePlayAction.setValue(new ConsumableData<>(s)));
    }

    public LiveData<MusicPlayModel> getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public LiveData<ConsumableData<String>> getClosePlayAction() {
        return closePlayAction;
    }

    public MutableLiveData<MusicPlayModel> getPlayProgressChange() {
        return playProgressChange;
    }

    /**
     * These initializers run before the constructor body even though they are written below it, so
     * addSource never meets a null field.
     */
    public final MediatorLiveData<MusicPlayModel> currentPlayMusic = new MediatorLiveData<>();
    public MutableLiveData<MusicPlayModel> playProgressChange = new MutableLiveData<>();
    public MediatorLiveData<ConsumableData<String>> closePlayAction = new MediatorLiveData<>();
}
