/*
 * Holds search-screen state that outlives configuration changes: the last search key, the result
 * list, the track now playing and a set of changed row positions. Download states arrive as a map
 * from file id to state, attached through setDownloadStateLiveData. Each change to that map is
 * merged into the result items in place. The positions of rows that changed are published through
 * updateLiveData, so the list value itself is never replaced.
 */
package com.ralriren.ui.downloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.model.MusicPlayModel;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import player.MusicPlayerManager;

public class RecommendSearchViewModel extends AndroidViewModel {
    public String ytLastSearchKey = "";
    public MediatorLiveData<List<YTMusicDownloadInfo>> ytSearchResultLiveData = new MediatorLiveData<>();
    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;
    public MediatorLiveData<Set<Integer>> updateLiveData;

    public MediatorLiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    /**
     * 当前播放的歌曲信息
     */
    public MediatorLiveData<MusicPlayModel> currentPlayMusic;

    public RecommendSearchViewModel(@NonNull Application application) {
        super(application);
        // Starting with an empty set means merges and observers get a non-null value on their
        // first read.
        updateLiveData = new MediatorLiveData<>();
        Set<Integer> set = new HashSet<>();
        updateLiveData.setValue(set);
        currentPlayMusic = new MediatorLiveData<>();
        // Mirrors the player's current model; the reference check skips re-emitting the instance
        // already held.
        currentPlayMusic.addSource(MusicPlayerManager.getInstance().loadCurrentPlayModel(), model -> {
            if (currentPlayMusic.getValue() != model) {
                currentPlayMusic.setValue(model);
            }
        });
    }

    /**
     * The items are changed in place, because tempList is only a shallow copy of the list held by
     * ytSearchResultLiveData. Example: infos [A with file id a and state 0, B with file id b and
     * state 0] merged with states {b: 2} sets B to 2 and adds index 1 to the update set.
     */
    private void mergeDataWithDownloadState(List<YTMusicDownloadInfo> infos, Map<String, Integer> states) {
        if (infos == null) {
            return;
        }
        if (states != null && !states.isEmpty()) {
            Set<String> keys = states.keySet();
            final List<YTMusicDownloadInfo> tempList = new ArrayList<>(infos);
            for (YTMusicDownloadInfo info : tempList) {
                for (String s : keys) {
                    Integer state = states.get(s);
                    if (TextUtils.equals(info.getFile_id(), s)
                            && state != null
                            && info.getDownload_state() != state) {
                        info.setDownload_state(state);
                        // The existing set is extended rather than replaced, so earlier indices
                        // stay in it unless an observer clears them. Each setValue notifies
                        // observers again.
                        Set<Integer> value = updateLiveData.getValue();
                        if (value == null) {
                            value = new HashSet<>();
                        }
                        // indexOf matches by equals, so when items are equal the first position is
                        // reported.
                        value.add(tempList.indexOf(info));
                        updateLiveData.setValue(value);
                    }
                }
            }
        }
    }

    public void changeDownloadState(String fileId, int state) {
        // Does nothing until setDownloadStateLiveData has attached a holder. The stored map is
        // modified and then set again, so observers receive the same map instance.
        MediatorLiveData<Map<String, Integer>> downloadStateLiveData = this.downloadStateLiveData;
        if (downloadStateLiveData == null) {
            return;
        }
        Map<String, Integer> map = downloadStateLiveData.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(fileId, state);
        this.downloadStateLiveData.setValue(map);
    }

    public LiveData<MusicPlayModel> getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public String getYtLastSearchKey() {
        return ytLastSearchKey;
    }

    public void setYtLastSearchKey(String ytLastSearchKey) {
        this.ytLastSearchKey = ytLastSearchKey;
    }

    public MediatorLiveData<List<YTMusicDownloadInfo>> getYtSearchResultLiveData() {
        return ytSearchResultLiveData;
    }

    /**
     * Only the first call takes effect, and later holders are ignored. A MediatorLiveData listens
     * to its sources only while it has an active observer, so merges happen only then.
     */
    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        if (this.downloadStateLiveData != null) {
            return;
        }
        this.downloadStateLiveData = downloadStateLiveData;
        ytSearchResultLiveData.addSource(downloadStateLiveData, states -> {
            if (LogUtils.debugEnabled) {
                Log.e("OnlineSearchViewModel", "downloadStateLiveData changed states=" + states);
            }
            if (states != null && !states.isEmpty()) {
                mergeDataWithDownloadState(ytSearchResultLiveData.getValue(), states);
            }
        });
    }
}
