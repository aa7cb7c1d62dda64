/*
 * Holds the playing-queue screen's state across view recreation: a MediatorLiveData list mirroring
 * the player's current playing-list adapter, a MediatorLiveData mirroring the player's current
 * play model, and the index of the last highlighted row. load binds the list to the adapter, and
 * update later swaps that source when the player reports a different adapter, or falls back to an
 * empty list.
 */
package com.ralriren.player.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.model.MusicPlayModel;

import playlist.PlayListDataAdapter;

import java.util.Collections;
import java.util.List;

import player.MusicPlayerManager;

public class PlayingListViewModel extends AndroidViewModel {

    public MediatorLiveData<List<PlayListEntity>> playListLiveData;
    public MediatorLiveData<MusicPlayModel> currentPlayMusic;
    public PlayListDataAdapter<?,?> dataAdapter;
    /**
     * Row last found holding the playing track, written through the fragment's findPlayingIndex;
     * -1 until one is found.
     */
    public int lastUpdateIndex = -1;

    public PlayingListViewModel(@NonNull Application application) {
        super(application);
        playListLiveData = new MediatorLiveData<>();
        //初始化currentPlayMusic
        currentPlayMusic = new MediatorLiveData<>();
        // Forwards each play model from the player but skips a value that is the same object as
        // the current one, so observers are not notified again for it.
        currentPlayMusic.addSource(MusicPlayerManager.getInstance().loadCurrentPlayModel(), musicPlayModel -> {
            if (currentPlayMusic.getValue() != musicPlayModel) {
                currentPlayMusic.setValue(musicPlayModel);
            }
        });
    }

    public PlayListDataAdapter<?,?> getAdapter() {
        return dataAdapter;
    }

    public LiveData<MusicPlayModel> getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public int getLastUpdateIndex() {
        return lastUpdateIndex;
    }

    public LiveData<List<PlayListEntity>> getPlayListLiveData() {
        return playListLiveData;
    }

    public void load() {
        dataAdapter = MusicPlayerManager.getInstance().getPlayingListDataAdapter();
        if (dataAdapter != null) {
            playListLiveData.addSource(dataAdapter.asLiveData(), playListEntities -> playListLiveData.setValue(playListEntities));
        } else {
            // With no adapter, the field itself is replaced by a LiveData already holding an empty
            // list, so callers must fetch getPlayListLiveData only after this returns.
            playListLiveData = new MediatorLiveData<>(Collections.emptyList());
        }

    }

    public void setLastUpdateIndex(int lastUpdateIndex) {
        this.lastUpdateIndex = lastUpdateIndex;
    }

    public void update() {
        PlayListDataAdapter<?, ?> newAdapter = MusicPlayerManager.getInstance().getPlayingListDataAdapter();
        //更新
        if (dataAdapter != newAdapter) {
            if (dataAdapter != null) {
                // removeSource matches by LiveData object, so this detaches the earlier source
                // only if asLiveData returns the same instance it returned when the source was
                // added.
                playListLiveData.removeSource(dataAdapter.asLiveData());
            }
            dataAdapter = newAdapter;
            if (dataAdapter != null) {
                playListLiveData.addSource(dataAdapter.asLiveData(), playListEntityList -> playListLiveData.setValue(playListEntityList));
            } else {
                // With no adapter left, observers see an empty list instead of the previous
                // adapter's contents.
                playListLiveData.setValue(Collections.emptyList());
            }
        }
    }
}
