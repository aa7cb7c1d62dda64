/*
 * Holds PlayListFragment's playlist LiveData, toolbar title and list source, plus the index of the
 * last highlighted row, kept between observer calls. load picks the source, and the LiveData and
 * title getters return null until it runs.
 */
package com.ralriren.player.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.res.StringResources;

import app.util.StorageHelper;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.PlayListEntity;

import java.util.Collections;
import java.util.List;

public class PlayListViewModel extends AndroidViewModel {

    public LiveData<List<PlayListEntity>> playListLiveData;
    public String titleName;
    /**
     * -1 means no row has been highlighted yet; PlayListFragment sets it on each match.
     */
    public int lastUpdateIndex = -1;
    public int listFrom;

    public PlayListViewModel(@NonNull Application application) {
        super(application);
    }


    public LiveData<List<PlayListEntity>> getPlayListLiveData() {
        return playListLiveData;
    }

    public String getTitleName() {
        return titleName;
    }


    public int getLastUpdateIndex() {
        return lastUpdateIndex;
    }

    public void setLastUpdateIndex(int lastUpdateIndex) {
        this.lastUpdateIndex = lastUpdateIndex;
    }

    /**
     * listFrom 1 asks the repository for the playlist named titleName and uses that name as the
     * title; any other value gives a fixed empty list and a title from string resources.
     */
    public void load(int listFrom, String titleName) {
        this.listFrom = listFrom;
        if (listFrom == 1) {
            playListLiveData = ((MusiXApp) getApplication()).getMainDataRepository().getSelectPlayList(titleName);
            this.titleName = titleName;
        } else {
            this.playListLiveData = new MutableLiveData<>(Collections.emptyList());
            this.titleName = StorageHelper.getInstance().getString(StringResources.mx_play_list);
        }
    }

    public int getListFrom() {
        return listFrom;
    }
}
