/*
 * Holds the latest parsed playlist and the latest matched track as LiveData, each wrapped in
 * OneShotHolder so observers can tell a value they have already handled. Both setters call
 * setValue, so they must run on the main thread.
 */
package com.ralriren.ui.importexternal;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.util.OneShotHolder;

import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.ThirdPlaylistEntity;

public class ImportExternalViewModel extends AndroidViewModel {

    public MediatorLiveData<OneShotHolder<ThirdPlaylistEntity>> parsedPlaylistData = new MediatorLiveData<>();
    public MediatorLiveData<OneShotHolder<ThirdMusicEntity>> parsedMusicData = new MediatorLiveData<>();

    public ImportExternalViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<OneShotHolder<ThirdPlaylistEntity>> getParsedData() {
        return parsedPlaylistData;
    }

    public MediatorLiveData<OneShotHolder<ThirdMusicEntity>> getParsedMusicData() {
        return parsedMusicData;
    }

    public void setParsedData(ThirdPlaylistEntity thirdPlaylistEntity) {
        parsedPlaylistData.setValue(new OneShotHolder<>(thirdPlaylistEntity));
    }

    /**
     * Each call wraps the value in a new holder, so even a repeated or null track reaches
     * observers as a fresh, unhandled result.
     */
    public void setParsedMusicData(ThirdMusicEntity thirdMusicEntity) {
        parsedMusicData.setValue(new OneShotHolder<>(thirdMusicEntity));
    }

}
